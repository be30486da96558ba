/*
 * Posts a body as application/json in UTF-8 through the library HttpPost and returns the reply
 * text. A null result or an encoding failure becomes an empty string.
 */
package com.a.q.aq.utils.net;

import com.xm.paoyou.library_base.http.entity.StringEntity;
import com.xm.paoyou.library_base.http.methods.HttpPost;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 发送 json 的 POST 请求（经 HttpPost）
 */
public class PostHttp {

    /**
     * @return 服务器返回的内容，请求失败时为空字符串
     */
    public static String sendPost(String url, JSONObject json) {
        return post(url, json.toString());
    }

    /**
     * Package-private; AQHttpPostUtil calls it directly with an already serialised body.
     */
    static String post(String url, String data) {
        try {
            String result = new HttpPost(url, new StringEntity(data, "application/json", "UTF-8")).execute();
            return result == null ? "" : result;
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
