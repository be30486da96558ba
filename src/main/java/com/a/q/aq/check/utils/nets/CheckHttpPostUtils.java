package com.a.q.aq.check.utils.nets;

import android.content.Context;

import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONObject;

/**
 * check 系统的 POST 请求，请求体为 JSON 文本
 */
public class CheckHttpPostUtils {

    /**
     * 返回服务器应答的 JSON；网络错误、非 200 或应答不是 JSON 时返回 null
     */
    public static JSONObject doHttpPostReturnJsonObject(Context context, String url, String data) {
        return AQHttpPostUtil.doHttpPostReturnJsonObjects(context, url, data);
    }
}
