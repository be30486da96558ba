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
    }

    public static class Result {
        //状态码
        public int code;
        //结果信息
        public String message;
    }

    public static class Session {
        //会话刷新key
        public String refreshToken;
        //会话key
        public String token;
        //会话所属用户
        public String userId;
    }
}
