/*
 * LINE variant of the button login: a lazily created singleton using request code 141 and the LINE
 * login action. init binds the given LoginButton, so a click starts the login from the supplied
 * activity, or from AQSDK's activity when that is null.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.linecorp.linesdk.widget.LoginButton;

/**
 * LINE 登录（单例）：结果经宿主 onActivityResult(REQUEST_CODE) 交回
 */
public class LineLoginApi extends ButtonLoginApi {
    /**
     * This code must differ from TwitterLoginApi's 140, since ButtonLoginApi tells results apart
     * only by request code.
     */
    public static final int REQUEST_CODE = 141;
    private static LineLoginApi instance;

    private LineLoginApi() {
        super(REQUEST_CODE, "com.linecorp.linesdk.LOGIN", ThirdPlatFromType.line.index);
    }

    public static LineLoginApi getInstance() {
        if (instance == null) {
            instance = new LineLoginApi();
        }
        return instance;
    }

    public void init(Activity activity, LoginButton button, AuthCallBack callBack) {
        bind(activity, button, callBack);
    }

    /**
     * The button must be a LoginButton, because the listener is set through that class after a
     * cast.
     */
    @Override
    void setCallback(Button button, View.OnClickListener listener) {
        ((LoginButton) button).setCallback(listener);
    }
}
