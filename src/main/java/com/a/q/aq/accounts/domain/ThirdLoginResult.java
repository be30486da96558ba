/*
 * Plain holder for a third-party login outcome: a numeric code and an error text.
 */
package com.a.q.aq.accounts.domain;

/**
 * 第三方登录接口的结果
 */
public class ThirdLoginResult {
    public int resultCode;
    public String errMsg;
}
