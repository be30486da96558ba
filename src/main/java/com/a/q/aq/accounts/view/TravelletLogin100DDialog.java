/*
 * Logs in with a 100D account in two steps. First the entered credentials go to the 100D member
 * login service through TRHttpAsyncTask. On its success code, the returned memberNo goes to
 * NetApiClient.switchAccount as a VI100D login. A 2000 reply to that switch closes the dialog and
 * runs AQAccountUtils.loginSuccess.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.SPVI100DAccountUtils;
import com.a.q.aq.accounts.utils.TRHttpAsyncTask;
import com.a.q.aq.accounts.utils.TravelletUtil;
import com.a.q.aq.utils.AQUniR;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 100D 账号登录：100D 会员服务验证后用 memberNo 切换账号；可去注册，返回回到选择登录方式
 */
public class TravelletLogin100DDialog extends AccountBaseDialog implements View.OnClickListener {
    /**
     * Set in the constructor and cleared in dismiss; hide() leaves it set.
     */
    public static TravelletLogin100DDialog INSTANCE;
    private EditText et_tr_login_username;
    private EditText et_tr_login_password;

    public TravelletLogin100DDialog(Activity context) {
        super(context);
        INSTANCE = this;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "dialog_100d_login");
    }

    @Override
    protected void initView() {
        et_tr_login_username = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_login_username"));
        et_tr_login_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_login_password"));
        // Filled with the last credentials the 100D service accepted.
        et_tr_login_username.setText(SPVI100DAccountUtils.getTlUsername(mContext));
        et_tr_login_password.setText(SPVI100DAccountUtils.getTlPassword(mContext));
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_tr_login")).setOnClickListener(this);
        rootView.findViewById(AQUniR.getViewID(mContext, "tv_tr_register")).setOnClickListener(this);
        rootView.findViewById(AQUniR.getViewID(mContext, "iv_tr_login_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AQUniR.getViewID(mContext, "bt_tr_login")) {
            login();
        } else if (id == AQUniR.getViewID(mContext, "tv_tr_register")) {
            // hide() rather than dismiss keeps this dialog and INSTANCE alive while the register
            // dialog is on screen.
            hide();
            new TravelletRegister100DDialog(mContext).show();
        } else {
            // Back closes this dialog for good and opens a new LoginAccountDialog.
            dismiss();
            new LoginAccountDialog(mContext).show();
        }
    }

    private void login() {
        final String username = et_tr_login_username.getText().toString().trim();
        final String password = et_tr_login_password.getText().toString().trim();
        // There is no local validation here; the service's resCode decides. The url key travels
        // inside the same object that TRHttpAsyncTask posts.
        JSONObject json = new JSONObject();
        try {
            json.put("loginId", username);
            json.put("loginPwd", password);
            json.put("url", "http://auth.sample-accounts.example/member/login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TRHttpAsyncTask<JSONObject> task = new TRHttpAsyncTask<JSONObject>(mContext);
        task.setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject response) {
                String resCode = response.optString("resCode");
                // Only this exact resCode counts as success. Any other code becomes a toast
                // through TravelletUtil.getErrorMsg.
                if ("C502570000000".equals(resCode)) {
                    // Credentials are saved before the switch request, so they are filled in next
                    // time even if the switch fails.
                    SPVI100DAccountUtils.setTlUsername(mContext, username);
                    SPVI100DAccountUtils.setTlPassword(mContext, password);
                    String memberNo = response.optJSONObject("memberInfo").optString("memberNo");
                    // memberNo serves as the account id for the switch; the two other string
                    // arguments are passed empty.
                    NetApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index, "", "", gsonCallback);
                } else {
                    Toast.makeText(mContext, TravelletUtil.getErrorMsg(mContext, resCode), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String errorInfo) {
                showNetworkErrToast();
            }
        });
        task.execute(json);
    }

    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            // Only 2000 finishes the login. Other codes show NetApiClient's message and leave the
            // dialog open.
            if (response.result.a == 2000) {
                dismiss();
                AQAccountUtils.loginSuccess(mContext, response);
            } else {
                Toast.makeText(mContext, NetApiClient.getErrorMsg(mContext, response.result.a), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            showNetworkErrToast();
        }
    };

    @Override
    public void dismiss() {
        // Clearing INSTANCE after super.dismiss leaves no dialog for later code to reuse.
        super.dismiss();
        INSTANCE = null;
    }
}
