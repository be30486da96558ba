package com.a.q.aq.interfaces;

import android.app.Activity;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;

/**
 * 支付插件：plugin_config.xml 里 type 为 PLUGIN_TYPE 的类，SDK 初始化时由 SDKPluginFactory 创建
 */
public interface ThirdPay {
    int PLUGIN_TYPE = 1;

    void initSDK(Activity activity, AQSDKParams aqSDKParams);

    void pay(AQPayParams aqPayParams);

    /**
     * 下单失败的处理结果
     */
    interface Callback {
        void onFail(int errorCode, String errorMsg);
    }
}
