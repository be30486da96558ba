/*
 * Twitter variant of the button login: a lazily created singleton with request code 140 and the
 * Twitter login action. initTwitterCallBack binds with a null activity, so a click starts the
 * login from the activity returned by AQSDK's getContext.
 */
package com.a.q.aq.accounts.otherlogin;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Twitter 登录（单例）：结果经宿主 onActivityResult(REQUEST_CODE) 交回
 */
public class TwitterLoginApi extends ButtonLoginApi {
    public static final int REQUEST_CODE = 140;
    private static TwitterLoginApi instance;

    private TwitterLoginApi() {
        super(REQUEST_CODE, "com.twitter.sdk.android.LOGIN", ThirdPlatFromType.Twitter.index);
    }

    public static TwitterLoginApi getInstance(Context context) {
        if (instance == null) {
            instance = new TwitterLoginApi();
        }
        return instance;
    }

    public void initTwitterCallBack(TwitterLoginButton button, AuthCallBack callBack) {
        bind(null, button, callBack);
    }

    /**
     * The button must be a TwitterLoginButton, because the listener is set through that class
     * after a cast.
     */
    @Override
    void setCallback(Button button, View.OnClickListener listener) {
        ((TwitterLoginButton) button).setCallback(listener);
    }
}
