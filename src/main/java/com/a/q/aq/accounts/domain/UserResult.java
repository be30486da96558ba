package com.a.q.aq.accounts.domain;

/**
 * 交给游戏的登录结果：code 0 登录成功，2 关闭登录界面，3 登出
 */
public class UserResult {
    public int code;
    //用户id
    public String username;
    public String token;
    //未绑定账号登录多少次后提醒绑定
    public int number;
    //提醒绑定的起始时间(ms)
    public long time;
}
