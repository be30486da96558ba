/*
 * Shows a login-failure dialog with two buttons, each of which calls one method of an optional
 * ILoginFailed listener and then closes the dialog. The listener is read at click time, so it can
 * be set before or after the dialog is shown.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.utils.AQUniR;

/**
 * aq 登录失败 提示 dialog
 */

public class LoginAccountFailTipsDialog extends AccountBaseDialog {

    public LoginAccountFailTipsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext,"aq_dialog_account_login_fail");
    }
    /**
     * May stay null, in which case both buttons only dismiss.
     */
    ILoginFailed iLoginFailed;
    @Override
    protected void initView() {
        Button bt_login_fail = rootView.findViewById(AQUniR.getViewID(mContext,"bt_login_fail"));
        Button bt_login_fail_login = rootView.findViewById(AQUniR.getViewID(mContext,"bt_login_fail_login"));

        // The listener runs before dismiss, so it can open another screen while this dialog is
        // still showing.
        bt_login_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iLoginFailed!=null){
                    iLoginFailed.loginTryAgain();
                }
                dismiss();
            }
        });
        bt_login_fail_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iLoginFailed!=null){
                    iLoginFailed.backLogin();
                }
                dismiss();
            }
        });
    }

    /**
     * loginTryAgain is called by bt_login_fail and backLogin by bt_login_fail_login.
     */
    public interface  ILoginFailed{
        void loginTryAgain();
        void backLogin();
    }

    public ILoginFailed getiLoginFailed() {
        return iLoginFailed;
    }

    public void setiLoginFailed(ILoginFailed iLoginFailed) {
        this.iLoginFailed = iLoginFailed;
    }
}
