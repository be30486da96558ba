package com.a.q.aq.accounts.utils;

public class AQConstants {
    //Google 登录 startActivityForResult 的请求码
    public static final int GG_REQUEST_CODE = 9001;
}
