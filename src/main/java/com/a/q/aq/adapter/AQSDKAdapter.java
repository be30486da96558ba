/*
 * Base for pay plugins that fetches an order from the server and reports each pay outcome twice:
 * first to analytics through AQAppEvents, then to the game through AQSDK.onPayResult. A subclass
 * starts GetOrderHttpAsyncTask with a request bean. Its onPostExecute sends resultCode 0 to
 * parseOrderInfo and everything else to getOrderFail. The task itself is the callback getOrderFail
 * receives, so by default an order failure ends in onPayFail.
 */
package com.a.q.aq.adapter;

import android.content.Context;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.interfaces.ThirdPay;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.net.AQHttpAsyncTask;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付插件的基类：下单请求，以及把支付结果交给游戏和统计
 */
public abstract class AQSDKAdapter implements ThirdPay {
    private static final String TAG = AQSDKAdapter.class.getSimpleName();

    /**
     * 下单成功
     * @param resultMap 服务端返回的 json，短 key 另存为 orderId、payCode 等
     */
    public abstract void parseOrderInfo(AQRequestBean bean, HashMap<String, String> resultMap);

    /**
     * 下单失败（服务端错误码或请求失败），默认交给 callback
     */
    protected void getOrderFail(AQRequestBean bean, int errorCode, String errorMsg, Context mactivity, ThirdPay.Callback callback) {
        // Overriding this replaces the default of calling callback.onFail; for
        // GetOrderHttpAsyncTask that becomes onPayFail with the message "code msg".
        callback.onFail(errorCode, errorMsg);
    }

    protected void onPayFail(String msg) {
        // Passes null params, so analytics and the game's listener get a failure with no product
        // or order attached.
        onPayFail(null, msg);
    }

    protected void onPayFail(AQPayParams params, String msg) {
        AQLogUtil.iT(TAG, "onPayFail " + msg);
        // Analytics is called before the game's listener, so the event is recorded even if the
        // listener throws.
        AQAppEvents.getInstance().payFail(params);
        AQSDK.getInstance().onPayResult(AQPay.CODE_PAY_FAIL, params, msg);
    }

    protected void onPaySuccess(AQPayParams params) {
        // params must not be null here, because its order ID is read for the log.
        AQLogUtil.iT(TAG, "onPaySuccess " + params.getOrderID());
        AQAppEvents.getInstance().paySucess(params);
        AQSDK.getInstance().onPayResult(AQPay.CODE_PAY_SUCCESS, params, "success");
    }

    /**
     * 下单：POST 到 bean 的 apiUrl，resultCode 0 时交给 parseOrderInfo，否则交给 getOrderFail
     */
    public class GetOrderHttpAsyncTask extends AQHttpAsyncTask<JSONObject> implements ThirdPay.Callback {
        /**
         * Kept with the task so both outcomes know which request they answer.
         */
        private final AQRequestBean bean;

        public GetOrderHttpAsyncTask(Context context, AQRequestBean bean) {
            super(context);
            this.bean = bean;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            AQLogUtil.iT(TAG, "order result:" + result);
            // A null result is treated as a network failure with code -1.
            if (result == null) {
                getOrderFail(bean, -1, "network error", mContext, this);
            } else if (result.optInt("resultCode", -1) != 0) {
                getOrderFail(bean, result.optInt("resultCode", -1), result.optString("msg"), mContext, this);
            } else {
                // parseJSON2Map fills a fresh map from the reply, and parseOrderInfo receives that
                // map.
                parseOrderInfo(bean, SDKCommonUtil.parseJSON2Map(result, new HashMap<String, String>()));
            }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            // For example, code -1 and "network error" become the message "-1 network error".
            onPayFail(errorCode + " " + errorMsg);
        }
    }
}
