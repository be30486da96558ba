/*
 * Routes game pay requests to the single pay plugin created at SDK init. Results reach the game
 * through AQSDK.onPayResult with code 0 or 1. Local product prices reach the game through onResult
 * code 23. Also holds an optional listener for point redemption.
 */
package com.a.q.aq.plugins;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.interfaces.ThirdPay;
import com.a.q.aq.utils.AQLogUtil;

import org.json.JSONObject;

/**
 * 游戏调用的支付接口：支付交给支付插件；结果经 AQSDK 的 onPayResult 回到游戏
 */
public class AQPay {
    private static final String TAG = AQPay.class.getSimpleName();

    /** onPayResult 的 code */
    public static final int CODE_PAY_SUCCESS = 0;
    public static final int CODE_PAY_FAIL = 1;
    /** onResult 的 code：商品的本地价格和币种（json） */
    public static final int CODE_CURRENCY = 23;

    private static AQPay instance;

    /**
     * Null when no pay plugin is configured; pay then fails at once.
     */
    private ThirdPay payPlugin;
    private ObtainPointListener obtainPointListener;

    /** 节分兑换完成 */
    public interface ObtainPointListener {
        void obtainPoint();
    }

    public static AQPay getInstance() {
        if (instance == null) {
            instance = new AQPay();
        }
        return instance;
    }

    /**
     * SDK 初始化时调用：plugin 为插件工厂创建的支付插件，没有配置时为 null
     */
    public void init(ThirdPay plugin) {
        this.payPlugin = plugin;
        if (plugin != null) {
            // Uses the game Activity from AQSDK, so AQSDK.init must have set it before this call.
            plugin.initSDK(AQSDK.getInstance().getContext(), AQSDK.getInstance().getSDKParams());
        }
    }

    public void pay(AQPayParams params) {
        if (payPlugin == null) {
            AQLogUtil.iT(TAG, "no pay plugin");
            // The game hears of the failure, but analytics receives neither payStart nor payFail.
            AQSDK.getInstance().onPayResult(CODE_PAY_FAIL, params, "no pay plugin");
            return;
        }
        // payStart is recorded before the plugin runs, so analytics sees the start even if the
        // plugin then fails.
        AQAppEvents.getInstance().payStart(params);
        payPlugin.pay(params);
    }

    public void onCurrencySuccess(JSONObject productsInfo) {
        AQSDK.getInstance().onResult(CODE_CURRENCY, productsInfo.toString());
    }

    public void setObtainPointListener(ObtainPointListener listener) {
        this.obtainPointListener = listener;
    }

    public ObtainPointListener getObtainPointListener() {
        return obtainPointListener;
    }
}
