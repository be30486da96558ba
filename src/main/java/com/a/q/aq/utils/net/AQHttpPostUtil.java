/*
 * Sends a string body with PostHttp and parses the reply into a JSONObject, mapping an empty reply
 * or non-JSON text to null. The Context parameter isn't read here.
 */
package com.a.q.aq.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.utils.AQLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AQHttpPostUtil {
    private static final String TAG = AQHttpPostUtil.class.getSimpleName();

    /**
     * POST data 到 url，返回的 json；请求失败或返回的不是 json 时为 null
     */
    public static JSONObject doHttpPostReturnJsonObjects(Context context, String url, String data) {
        String result = PostHttp.post(url, data);
        // PostHttp.post returns "" on failure, so empty here means the request itself failed.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // The raw body is logged, so a non-JSON reply such as an error page can be seen in the
            // log.
            AQLogUtil.iT(TAG, "not json:" + result);
            return null;
        }
    }
}
