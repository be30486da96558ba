/*
 * One third-party analytics event for the check service. CheckIClient copies each public field
 * into a JSON key, and otherContent travels as the nested "content" object.
 */
package com.a.q.aq.check.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报到 check 系统的一条第三方统计事件：平台、平台 app id、事件及其附加参数
 */
public class CheckDataBean {
    public String pt;
    public String app_id;
    public String uid;
    public String type;
    public String token;
    public String currency;
    public String price;
    public String orderID;
    public JSONObject otherContent = new JSONObject();

    public CheckDataBean(String pt, String app_id) {
        this.pt = pt;
        this.app_id = app_id;
    }

    /**
     * Put errors are only logged; putting an existing key replaces its earlier value.
     */
    public void addOtherContentParams(String key, Object value) {
        try {
            otherContent.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
