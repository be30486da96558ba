/*
 * Shows one bind option for each third-party platform enabled in the init parameters, and starts
 * binding through the shared BindThirdAccountUtil. The FB and Google rows go through onClick to
 * bindAccount with the platform index. The Twitter and Line buttons are set up by the util
 * instead. A bind callback installed on the util closes the dialog on success.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.otherlogin.utils.BindThirdAccountUtil;
import com.a.q.aq.utils.AQUniR;
import com.linecorp.linesdk.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * 绑定账号：每个开启的平台一行，绑定成功后关闭
 */
public class BdAccountDialog extends AccountBaseDialog implements View.OnClickListener {

    public BdAccountDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_bind_account");
    }

    @Override
    protected void initView() {
        InitParam initParam = AQAccountCenter.getInstance().getInitParam();
        BindThirdAccountUtil util = BindThirdAccountUtil.getInstance(mContext);
        // Setting the callback on the shared util replaces any earlier one. bindFail does nothing,
        // so the dialog stays open after a failed bind.
        util.setBindCallBack(new BindAccountCallBack() {
            @Override
            public void bindSuccess(long bindState, boolean isFirstBind) {
                dismiss();
            }

            @Override
            public void bindFail() {
            }
        });
        View fb = find("ll_bind_fb");
        View gg = find("ll_bind_gg");
        TwitterLoginButton twitter = (TwitterLoginButton) find("bt_bind_twitter");
        LoginButton line = (LoginButton) find("bt_bind_line");
        // A platform row is shown only when its open flag is exactly 1; any other value hides it.
        fb.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        gg.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        twitter.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        line.setVisibility(initParam.openLineLogin == 1 ? View.VISIBLE : View.GONE);
        fb.setOnClickListener(this);
        gg.setOnClickListener(this);
        find("iv_bind_close").setOnClickListener(this);
        // The Twitter and Line buttons get no click listener here; the util wires their login
        // flow.
        util.initBindTwitterLoginButton(twitter);
        util.initBindLineLoginButton(line);
    }

    private View find(String name) {
        return rootView.findViewById(AQUniR.getViewID(mContext, name));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AQUniR.getViewID(mContext, "ll_bind_fb")) {
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.FB.index);
        } else if (v.getId() == AQUniR.getViewID(mContext, "ll_bind_gg")) {
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.Google.index);
        } else {
            dismiss();
        }
    }
}
