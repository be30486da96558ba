/*
 * Collects a user name and an email, sends them to NetApiClient.forgetPassword and shows the
 * server's reply message as a toast. A progress dialog is shown from the request's onBefore to its
 * onAfter. On a reply code of 2000, or on back, it closes and reopens the login dialog, reusing
 * AQAccountLoginDialogAccount.INSTANCE when one exists.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.utils.AQUniR;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 忘记密码：用户名 + 邮箱交给服务器，显示服务器的回答；返回时回到（被隐藏的）登录框
 */
public class AQAccountForgetPasswordDialog extends AccountBaseDialog implements View.OnClickListener {
    //登录框里填的用户名，打开前设置
    public static String username;
    private EditText et_forget_account;
    private EditText et_forget_email;

    public AQAccountForgetPasswordDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_forget_password");
    }

    @Override
    protected void initView() {
        et_forget_account = rootView.findViewById(AQUniR.getViewID(mContext, "et_forget_account"));
        et_forget_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_forget_email"));
        // Copies the static username, so it must be set before this dialog is built and shown.
        et_forget_account.setText(username);
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_forget_submit")).setOnClickListener(this);
        rootView.findViewById(AQUniR.getViewID(mContext, "iv_forget_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than submit comes from the back icon and takes the back path.
        if (v.getId() != AQUniR.getViewID(mContext, "bt_forget_submit")) {
            onBackPressed();
            return;
        }
        String name = et_forget_account.getText().toString().trim();
        String email = et_forget_email.getText().toString().trim();
        // Only emptiness is checked here; neither field gets a format check.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
            Toast.makeText(mContext, mContext.getString(AQUniR.getStringId(mContext, "account_forget_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        NetApiClient.forgetPassword(name, email, gsonCallback);
    }

    @Override
    public void onBackPressed() {
        // Reuses the held login dialog instance if there is one, so its state survives; otherwise
        // a new one is created.
        dismiss();
        if (AQAccountLoginDialogAccount.INSTANCE != null) {
            AQAccountLoginDialogAccount.INSTANCE.show();
        } else {
            new AQAccountLoginDialogAccount(mContext).show();
        }
    }

    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            // The server message is shown for every reply, whether it succeeded or not.
            Toast.makeText(mContext, response.result.b, Toast.LENGTH_LONG).show();
            // Only 2000 closes the dialog; other codes leave it open for another try.
            if (response.result.a == 2000) {
                onBackPressed();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            showNetworkErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            progressDialog.dismiss();
        }
    };
}
