package com.a.q.aq.accounts.domain;

/**
 * The user and the session each carry their own token. Only the session has a refresh token.
 */
public class ResponseResult {
    
    //结果码
    public Result result;
    
    //返回用户信息
    public User user;
    
    //返回会话信息
    public Session session;
    
    public int userAuthStatus;


    public static class User {
        public long createTime;
        public int level;
        public int sex;
        public int status;
        public int type;


        public String nickName;
        public String phone;
        public String avatar;
        //用户Id
        public String userId;
        //用户名
        public String userName;
        public String password;
        public String email;
        public String token;
        public String region;
        public String remark;

        // 服务器短字段：a 用户名，b 昵称，d 邮箱，n 用户id，o 绑定状态（每平台一位），q 提醒绑定的登录次数，r 提醒绑定的起始时间(ms)，s 1=新注册
        public String a;
        public String b;
        public String d;
        public String n;
        public int o;
        public int q;
        public long r;
        public int s;
    }

    public static class Result {
        //状态码
        public int code;
        //结果信息
        public String message;

        // 服务器短字段：a 状态码（2000 成功），b 信息
        public int a;
        public String b;
    }

    public static class Session {
        //会话刷新key
        public String refreshToken;
        //会话key
        public String token;
        //会话所属用户
        public String userId;

        // 服务器短字段：a 游戏 token，d 登录 token（loginWithToken 用）
        public String a;
        public String d;
    }
}
