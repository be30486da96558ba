package com.a.q.aq.utils.net;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * HttpURLConnection 发送 json 的 POST 请求
 */
public class PostHttp {
    private static final String TAG = PostHttp.class.getSimpleName();
    private static final int TIMEOUT = 15000;

    /**
     * @return 服务器返回的内容，请求失败时为空字符串
     */
    public static String sendPost(String url, JSONObject json) {
        return post(url, json.toString());
    }

    static String post(String url, String data) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AQLogUtil.iT(TAG, "post " + url + " responseCode:" + conn.getResponseCode());
                return "";
            }
            in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "post " + url + " fail:" + e);
            return "";
        } finally {
            CloseUtils.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
