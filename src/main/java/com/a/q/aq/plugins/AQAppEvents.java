/*
 * Forwards analytics events to AppEventsAllSDK once init has built it. Before that, login,
 * register, role and pay events are logged as not initialised and dropped. AQSDK.init calls init
 * after loading plugin info. Pay flows report start, success and failure here.
 */
package com.a.q.aq.plugins;

import android.app.Activity;

import com.a.q.aq.adapter.impl.AppEventsAllSDK;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.utils.AQLogUtil;

/**
 * 统计入口：SDK 初始化时建立 AppEventsAllSDK，之后的事件都转给它；初始化前的事件只打日志
 */
public class AQAppEvents {

    private static final String TAG = AQAppEvents.class.getSimpleName();

    private static AQAppEvents instance;

    /**
     * Null until init runs; isInit guards every forwarder against this.
     */
    private AppEventsAllSDK appEvents;

    private AQAppEvents() {
    }

    public static AQAppEvents getInstance() {
        if (instance == null) {
            instance = new AQAppEvents();
        }
        return instance;
    }

    /**
     * SDK 参数与插件列表须已加载，AppEventsAllSDK 只在构造时收集插件
     */
    public void init(Activity activity) {
        // Calling init again replaces the previous fan-out object and re-runs its init.
        appEvents = new AppEventsAllSDK(activity);
        appEvents.init();
    }

    private boolean isInit() {
        if (appEvents == null) {
            AQLogUtil.iT(TAG, "AQAppEvents not init");
            return false;
        }
        return true;
    }

    public void login(String userId) {
        if (isInit()) {
            appEvents.login(userId);
        }
    }

    public void register(String userId) {
        if (isInit()) {
            appEvents.register(userId);
        }
    }

    public void setEvent(String event) {
        if (isInit()) {
            appEvents.setEvent(event);
        }
    }

    public void setEvent(ReloInfoData info) {
        if (isInit()) {
            appEvents.setEvent(info);
        }
    }

    public void payStart(AQPayParams pay) {
        if (isInit()) {
            // Called by AQPay.pay just before the plugin's pay, and only when a pay plugin exists.
            appEvents.payStart(pay);
        }
    }

    public void paySucess(AQPayParams pay) {
        if (isInit()) {
            appEvents.paySucess(pay);
        }
    }

    public void payFail(AQPayParams pay) {
        if (isInit()) {
            appEvents.payFail(pay);
        }
    }
}
