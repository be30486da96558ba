/*
 * Builds the JSON body of a point exchange request from the SDK app id, the given user id, and the
 * role and server ids in the supplied role data.
 */
package com.a.q.aq;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayUtil {

    /**
     * 节分兑换请求的角色数据：a 应用 id，b 用户 id，c 角色 id，d 区服 id
     */
    public static JSONObject getPointRequest(ReloInfoData extraData, String uid) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("a", AQSDK.getInstance().getSDKAppID());
        data.put("b", uid);
        data.put("c", extraData.getRoleID());
        data.put("d", extraData.getServerID());
        return data;
    }
}
