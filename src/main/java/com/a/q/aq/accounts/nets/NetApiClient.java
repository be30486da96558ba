/*
 * Each public method names one account endpoint and passes its fields to post. post builds a form
 * from the four common SDK fields plus the given pairs and sends it asynchronously with one shared
 * OkHttp client. onBefore is posted to the main thread before the call is enqueued, and parsing
 * runs on OkHttp's thread. deliver then calls onResponse or onError, followed by onAfter, on the
 * main thread.
 */
package com.a.q.aq.accounts.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账号接口：表单 POST 到 OLHost + 路径，结果在主线程回调
 */
public class NetApiClient {
    private static final String TAG = "NetApiClient";

    private static final String AUTO_REGISTER = "/account/auto";
    private static final String TOKEN_LOGIN = "/account/token";
    private static final String SWITCH = "/account/switch";
    private static final String REGISTER = "/account/register";
    private static final String FORGET_PASSWORD = "/account/forget";
    private static final String VERIFY_THIRD_LOGIN = "/account/third/verify";
    private static final String BIND = "/account/bind";
    private static final String VERIFY_BIND = "/account/bind/verify";
    private static final String FORCED_BIND = "/account/forced";
    private static final String BIND_GIFT = "/account/gift";

    /**
     * One client serves all requests, so its connection pool and threads are shared instead of
     * being built per call.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback except parseNetworkResponse runs on the UI
     * thread, whatever thread called post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void autoRegisterLogin(Callback<?> callback) {
        post(AUTO_REGISTER, callback);
    }

    public static void loginWithToken(String uid, String token, Callback<?> callback) {
        post(TOKEN_LOGIN, callback, "uid", uid, "token", token);
    }

    /**
     * 游戏账号时 thirdId 是用户名、pwd 是密码 md5；第三方账号时 thirdId/thirdToken 是授权结果
     */
    public static void switchAccount(String thirdId, int type, String thirdToken, String pwd, Callback<?> callback) {
        // type is sent as decimal text; for example, ThirdPlatFromType.FB.index goes out as
        // type=1.
        post(SWITCH, callback, "thirdId", thirdId, "type", type, "thirdToken", thirdToken, "pwd", pwd);
    }

    public static void register(String name, String pwd, String email, Callback<?> callback) {
        post(REGISTER, callback, "name", name, "pwd", pwd, "email", email);
    }

    public static void forgetPassword(String name, String email, Callback<?> callback) {
        post(FORGET_PASSWORD, callback, "name", name, "email", email);
    }

    public static void verifyThirdLogin(int type, String thirdId, String thirdToken, Callback<?> callback) {
        post(VERIFY_THIRD_LOGIN, callback, "type", type, "thirdId", thirdId, "thirdToken", thirdToken);
    }

    public static void verifyThirdBind(int type, String uid, String token, String thirdId, String thirdToken, Callback<?> callback) {
        post(VERIFY_BIND, callback, "type", type, "uid", uid, "token", token, "thirdId", thirdId, "thirdToken", thirdToken);
    }

    public static void bindThirdAccount(int type, String uid, String token, String thirdId, String thirdToken, Callback<?> callback) {
        post(BIND, callback, "type", type, "uid", uid, "token", token, "thirdId", thirdId, "thirdToken", thirdToken);
    }

    public static void isForcedBind(String uid, Callback<?> callback) {
        post(FORCED_BIND, callback, "uid", uid);
    }

    public static void bindGift(String uid, Callback<?> callback) {
        post(BIND_GIFT, callback, "uid", uid);
    }

    /**
     * 服务器错误码对应的提示语：字符串 account_error_<code>，没有时 account_error_unknown
     */
    public static String getErrorMsg(Context context, int code) {
        // Example: code 1003 looks up account_error_1003, and a returned id of 0 means no such
        // string, so the unknown text is used instead.
        int id = AQUniR.getStringId(context, "account_error_" + code);
        if (id == 0) {
            id = AQUniR.getStringId(context, "account_error_unknown");
        }
        return context.getString(id);
    }

    /** keyValues: 名字、值交替；每个请求都带 appId、subAppId、channel、aid */
    private static <T> void post(String path, final Callback<T> callback, Object... keyValues) {
        AQSDK sdk = AQSDK.getInstance();
        FormBody.Builder form = new FormBody.Builder()
                .add("appId", String.valueOf(sdk.getSDKAppID()))
                .add("subAppId", String.valueOf(sdk.getSubSDKAppId()))
                .add("channel", String.valueOf(sdk.getCurrChannel()))
                .add("aid", sdk.getAID());
        // Values are read in pairs. An odd trailing key has no value and is dropped, and a null
        // value is sent as an empty string.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.add(String.valueOf(keyValues[i]), keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]));
        }
        // The url is AQSDK's host string with the path appended, and it is read when post runs.
        final Request request = new Request.Builder().url(sdk.getOLHost() + path).post(form.build()).build();
        AQLogUtil.iT(TAG, "post " + path);
        // Posted rather than called directly, so onBefore runs on the main thread. Because it is
        // queued before enqueue, it comes ahead of this call's deliver on the main queue.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, 0);
            }
        });
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException, so it reaches onError like a
                    // network failure and its body is never parsed.
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    deliver(callback, call, null, callback.parseNetworkResponse(response, 0));
                } catch (Exception e) {
                    deliver(callback, call, e, null);
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
            }
        });
    }

    /**
     * A non-null e selects onError. Otherwise result goes to onResponse, even when it is null.
     * onAfter follows in both cases.
     */
    private static <T> void deliver(final Callback<T> callback, final Call call, final Exception e, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.onError(call, e, 0);
                } else {
                    callback.onResponse(result, 0);
                }
                callback.onAfter(0);
            }
        });
    }
}
