/*
 * Shared flow for button-started third-party logins. The constructor registers the instance with
 * AQSDK as its activity callback. bind sets a click listener through the subclass's setCallback,
 * and a click stores the AuthCallBack and starts an activity for the configured action and request
 * code. onActivityResult turns the returned extras into a JSON of thirdId and thirdToken.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

import org.json.JSONObject;

/**
 * 由登录按钮发起的第三方登录（Twitter、LINE）：点击时 startActivityForResult，
 * 宿主 onActivityResult 交回 RESULT_OK 和 extras EXTRA_ID、EXTRA_TOKEN 时授权成功，否则失败
 */
abstract class ButtonLoginApi extends ActivityCallbackAdapter {
    public static final String EXTRA_ID = "third_user_id";
    public static final String EXTRA_TOKEN = "third_token";

    private final int requestCode;
    private final String action;
    private final int platFormType;
    private AuthCallBack authCallBack;

    ButtonLoginApi(int requestCode, String action, int platFormType) {
        this.requestCode = requestCode;
        this.action = action;
        this.platFormType = platFormType;
        AQSDK.getInstance().setActivityCallback(this);
    }

    /** 按钮点击时用 activity（为空时用游戏 Activity）发起登录，结果交给 callBack */
    void bind(final Activity activity, Button button, final AuthCallBack callBack) {
        setCallback(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is stored at click time, so the most recent click's callback
                // receives the result.
                authCallBack = callBack;
                Activity host = activity != null ? activity : AQSDK.getInstance().getContext();
                host.startActivityForResult(new Intent(action), requestCode);
            }
        });
    }

    abstract void setCallback(Button button, View.OnClickListener listener);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one that arrives before any click stored a
        // callback, is ignored.
        if (requestCode != this.requestCode || authCallBack == null) {
            return;
        }
        AQLogUtil.iT("ButtonLoginApi", "onActivityResult " + action + " resultCode:" + resultCode);
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        // A non-OK result or a missing id fails. A missing token alone does not fail, and the JSON
        // then simply lacks thirdToken.
        if (resultCode != Activity.RESULT_OK || id == null) {
            authCallBack.authFailed();
            return;
        }
        JSONObject j = new JSONObject();
        try {
            j.put("thirdId", id);
            j.put("thirdToken", data.getStringExtra(EXTRA_TOKEN));
        } catch (Exception e) {
            e.printStackTrace();
        }
        authCallBack.authSuccess(j, platFormType);
    }
}
