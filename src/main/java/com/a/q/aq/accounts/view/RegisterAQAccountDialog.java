/*
 * Validates the register form locally, then posts the user name, the MD5 of the password and an
 * optional email through NetApiClient.register. On a 2000 reply it stores the account and
 * completes the login through AQAccountUtils.loginSuccess. A progress dialog covers the request
 * from onBefore to onAfter. Back always opens a new login dialog.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 注册游戏账号：检查输入，服务器建号成功后直接登录
 */
public class RegisterAQAccountDialog extends AccountBaseDialog implements View.OnClickListener {
    private static final String TAG = RegisterAQAccountDialog.class.getSimpleName();
    private EditText et_register_account;
    private EditText et_register_password;
    private EditText et_register_password_again;
    private EditText et_register_email;
    /**
     * Set by register() and read later in the success branch of gsonCallback, which runs after the
     * reply arrives.
     */
    private String username;
    private String password;

    public RegisterAQAccountDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_register");
    }

    @Override
    protected void initView() {
        et_register_account = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_account"));
        et_register_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_password"));
        et_register_password_again = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_password_again"));
        et_register_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_email"));
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_register")).setOnClickListener(this);
        rootView.findViewById(AQUniR.getViewID(mContext, "iv_register_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AQUniR.getViewID(mContext, "bt_register")) {
            register();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        new AQAccountLoginDialogAccount(mContext).show();
    }

    private void register() {
        username = et_register_account.getText().toString().trim();
        password = et_register_password.getText().toString().trim();
        String again = et_register_password_again.getText().toString().trim();
        String email = et_register_email.getText().toString().trim();
        // Checks run in order, and only the first failure is reported. tips holds a string
        // resource name; user "abc12" fails checkUserName and shows
        // account_register_username_hint.
        String tips = null;
        if (TextUtils.isEmpty(username)) {
            tips = "account_login_username_hint";
        } else if (!AQCommonUtils.checkUserName(username)) {
            tips = "account_register_username_hint";
        } else if (TextUtils.isEmpty(password)) {
            tips = "account_login_password_hint";
        } else if (!AQCommonUtils.checkPassword(password)) {
            tips = "account_modify_password_format_incorrect";
        } else if (!password.equals(again)) {
            tips = "account_same_new_passwords";
        } else if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tips = "account_email_incorrect";
        }
        if (tips != null) {
            Toast.makeText(mContext, mContext.getString(AQUniR.getStringId(mContext, tips)), Toast.LENGTH_SHORT).show();
            return;
        }
        // Sent only after every check passes, right before the request.
        SubmitEventUtil.submitOrSaveData(110);
        // Only the MD5 hash of the password is sent, never the typed text.
        NetApiClient.register(username, MD5.md5(password), email, gsonCallback);
    }

    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.a == 2000) {
                dismiss();
                // The MD5 is stored, matching what AQAccountUtils.getPassWord returns for this
                // name.
                AQAccountUtils.saveUsers(mContext, username, MD5.md5(password));
                // Maps the user id from the reply to the entered name, using the id itself as the
                // key.
                SPAccountUtils.setString(mContext, response.user.n, username);
                SPAccountUtils.setUsername(mContext, username);
                SPAccountUtils.setPassword(mContext, MD5.md5(password));
                // Runs last, so the game callback fires after the account has been saved locally.
                AQAccountUtils.loginSuccess(mContext, response);
            } else {
                // Any code other than 2000 is turned into a message by NetApiClient.getErrorMsg,
                // and the dialog stays open.
                String msg = NetApiClient.getErrorMsg(mContext, response.result.a);
                AQLogUtil.iT(TAG, "注册错误信息：" + msg);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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
