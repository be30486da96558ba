/*
 * Game-side callbacks that AQSDK forwards to while a listener is set; onResult carries general
 * codes such as deep links, activity pages and currency info.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;

/**
 * 游戏通过它收到 SDK 的结果
 */
public interface IAQSDKListener {

    void onResult(int code, String msg);

    void onInitResult(AQInitResult result);

    void onLoginResult(AQLoginResult result);

    void onBindResult(int bindState);

    void onPayResult(int code, AQPayParams params, String msg);
}
