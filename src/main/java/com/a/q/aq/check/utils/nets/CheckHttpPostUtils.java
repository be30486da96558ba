package com.a.q.aq.check.utils.nets;

import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.utils.AQLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * check 系统的 POST 请求，请求体为 JSON 文本
 */
public class CheckHttpPostUtils {
    private static final String TAG = CheckHttpPostUtils.class.getSimpleName();

    /**
     * 返回服务器应答的 JSON；网络错误、非 200 或应答不是 JSON 时返回 null
     */
    public static JSONObject doHttpPostReturnJsonObject(Context context, String url, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                AQLogUtil.iT(TAG, url + " response code: " + code);
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            String result = sb.toString();
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            return new JSONObject(result);
        } catch (Exception e) {
            AQLogUtil.iT(TAG, url + " post fail: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
