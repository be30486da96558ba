/*
 * Handles logout, account switching, the bind dialogs and the bind gift request for the account
 * flow, as a lazily created singleton. logout branches on the stored bind state: bound accounts
 * are switched out at once, while unbound ones first ask the server whether binding is forced and
 * show SwitchAccountTipsDialog with that answer. switchAccount sets the isLogoutSucc flag that
 * AQAccountCenter.login checks, signs out of Google and Facebook, resets the bind state and sends
 * a code 3 UserResult through AQAccountCenter's singleton.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.BdAccountTipsDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CKAccountManager {

    private static final String TAG = "CKAccountManager";
    private static CKAccountManager instance;

    /**
     * Starts true and is overwritten by each checkForcedBind response before the dialog is built.
     */
    private boolean isForcedBind = true;

    private CKAccountManager() {
    }

    public static CKAccountManager getInstance() {
        if (instance == null)
            instance = new CKAccountManager();
        return instance;
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        // The event is submitted on every logout, bound or not.
        SubmitEventUtil.submitOrSaveData(2019);
        if (SPAccountUtils.getBindState(activity) > 0) {
            AQLogUtil.iT(TAG, "已绑定账号，切换账号");
            switchAccount(activity);
        } else {
            checkForcedBind(activity);
        }
    }


    private void checkForcedBind(final Activity context) {
        NetApiClient.isForcedBind(SPAccountUtils.getLoginUid(context), new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; no dialog appears and no logout result is
                // sent.
                Toast.makeText(context, context.getString(AQUniR.getStringId(context, "account_network_anomaly")), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                // Result code 0 means binding is not forced; any other code forces it.
                if (response.result.a == 0) {
                    isForcedBind = false;
                } else {
                    isForcedBind = true;
                }
                new SwitchAccountTipsDialog(context, isForcedBind).show();
            }
        });
    }

    public void switchAccount(Activity context) {

        // Set first so the next login shows the login dialog instead of reusing the stored
        // credentials.
        SPStoreUtil.setBoolean(context, "isLogoutSucc", true);
        AQLogUtil.iT(TAG, "SPAccountUtil.getLoginType(context):" + SPAccountUtils.getLoginType(context));
        // Failures are logged and swallowed so the switch still completes; if the Google logout
        // throws, the Facebook logout is skipped.
        try {
            GoogleLoginApi.getInstance(context).logout();
            FBLoginApi.getInstance(context).logout();
        } catch (Exception e) {
            e.printStackTrace();
            AQLogUtil.iT(TAG, "e：" + e.getMessage());
        }
        SPAccountUtils.setBindState(context, 0L);
        // Reads the username sendDataTocp stored under the uid key; the token is cleared only when
        // no such username exists, and the token lookup here is used only for logging.
        String username = SPAccountUtils.getString(context, SPAccountUtils.getLoginUid(context), "");
        String token = SPAccountUtils.getToken(context);
        AQLogUtil.iT(TAG, "token:" + (TextUtils.isEmpty(token) ? "" : "***"));

        //用户登出回调
        UserResult userResult = new UserResult();
        userResult.code = 3;
        AQAccountCenter.getInstance().senduserCallback(userResult);

        if (TextUtils.isEmpty(username))
            SPAccountUtils.setToken(context, "");
    }


    public void bindAccount(Activity activity) {
        // isShowBindTips is a one-shot flag: the tips dialog appears once and the flag is reset,
        // after which the bind dialog is shown with its event.
        if (SPStoreUtil.getBoolean(activity, "isShowBindTips", false)) {
            BdAccountTipsDialog bdAccountTipsDialog = new BdAccountTipsDialog(activity);
            bdAccountTipsDialog.show();
            SPStoreUtil.setBoolean(activity, "isShowBindTips", false);
        } else {
            BdAccountDialog bindAccountDialog = new BdAccountDialog(activity);
            bindAccountDialog.show();
            SubmitEventUtil.submitOrSaveData(530);
        }
    }

    public void bindGift(Activity activity) {
        AQLogUtil.iT(TAG, "bindGift BindState:" + SPAccountUtils.getBindState(activity));
        // The request is made only for a bound account; the body is parsed into a JSONObject and
        // only logged.
        if (SPAccountUtils.getBindState(activity) > 0)
            NetApiClient.bindGift(SPAccountUtils.getLoginUid(activity), new Callback<JSONObject>() {

                @Override
                public JSONObject parseNetworkResponse(Response response, int i) throws Exception {
                    String json = response.body().string();
                    AQLogUtil.iT(TAG, "bindGift Response:" + json);
                    return new JSONObject(json);
                }

                @Override
                public void onError(Call call, Exception e, int i) {

                }

                @Override
                public void onResponse(JSONObject jsonObject, int i) {
                    AQLogUtil.iT(TAG, "response:" + jsonObject);
                }
            });
    }
}
