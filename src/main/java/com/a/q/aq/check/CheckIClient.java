/*
 * Sends third-party analytics events to the check service. A bean is filled with the platform, app
 * id, current user and event, serialised to JSON, and posted in the background by
 * UpLoadDataAsyncTask under the "thirdEvent" type. The game Activity from AQSDK serves as the
 * context.
 */
package com.a.q.aq.check;

import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.check.utils.nets.UpLoadDataAsyncTask;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把第三方统计事件同步上报给 check 系统，便于核对各平台的打点
 */
public class CheckIClient {
    private static final String TYPE_THIRD_EVENT = "thirdEvent";

    private static CheckIClient instance;

    private CheckIClient() {
    }

    public static CheckIClient getInstance() {
        if (instance == null) {
            instance = new CheckIClient();
        }
        return instance;
    }

    /**
     * pt 为平台名，appId 为该平台的 app id，type 与 token 为事件名及平台上的事件标识
     */
    public void setThirdEvent(String pt, String appId, String type, String token) {
        CheckDataBean dataBean = new CheckDataBean(pt, appId);
        // uid comes from the stored USER_ID, which is empty when none has been stored.
        dataBean.uid = AQClient.getUserId();
        dataBean.type = type;
        dataBean.token = token;
        setThirdEvent(dataBean);
    }

    public void setThirdEvent(CheckDataBean data) {
        JSONObject json = new JSONObject();
        // A JSONException is only logged; the upload still runs with the keys put so far.
        try {
            json.put("pt", data.pt);
            json.put("app_id", data.app_id);
            json.put("uid", data.uid);
            json.put("type", data.type);
            json.put("token", data.token);
            json.put("currency", data.currency);
            json.put("price", data.price);
            json.put("order_id", data.orderID);
            json.put("content", data.otherContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Needs AQSDK.init to have run, since the context is the game Activity set there.
        new UpLoadDataAsyncTask<JSONObject>(AQSDK.getInstance().getContext(), TYPE_THIRD_EVENT).execute(json.toString());
    }
}
