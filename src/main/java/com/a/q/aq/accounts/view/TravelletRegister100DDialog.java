/*
 * Runs an account registration dialog. It reads the form, checks it locally, and sends the fields
 * as JSON through TRHttpAsyncTask. If the reply carries the expected success code, it stores the
 * credentials in SPVI100DAccountUtils and calls NetApiClient.switchAccount with the returned
 * memberNo. That call's result goes to gsonCallback, which saves session values, fires app events,
 * hands a UserResult to AQAccountCenter and then closes this dialog and the login dialog. Saved
 * account and password pairs are loaded from a JSON array into usersMap when the views are set up,
 * and saveUsers writes them back.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.utils.SPVI100DAccountUtils;
import com.a.q.aq.accounts.utils.TRHttpAsyncTask;
import com.a.q.aq.accounts.utils.TravelletUtil;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelletRegister100DDialog extends AccountBaseDialog {
    private static final String TAG = TravelletRegister100DDialog.class.getSimpleName();
    private EditText et_re_username;
    private EditText et_re_password;
    private EditText et_re_confirm_password;
    private EditText et_re_email;
    private EditText et_re_phone;
    private EditText et_re_fullname;
    private Button bt_re_register;
    private TextView tv_re_back_login;
    private ImageView iv_tr_re_back;
    /**
     * Maps account name to password. initUsers fills it from stored JSON, and saveUsers serializes
     * it again. A Hashtable rejects null keys and values, but optString never returns null here.
     */
    private Hashtable<String ,String > usersMap = new Hashtable<String, String>();
    /**
     * Set on each register click and read later by the async success callback and by saveUsers, so
     * a later click overwrites what an earlier request stored.
     */
    private String username;
    private String password;

    public TravelletRegister100DDialog(Activity mContext) {
        super(mContext);
    }

    /**
     * The layout and every view id below are looked up by resource name at runtime through AQUniR,
     * so renaming a resource breaks the lookup without a compile error.
     */
    @Override protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "dialog_100d_register");
    }

    /**
     * Binds the form views. Both the back text and the back image lead to BackLogin. It ends by
     * loading saved users into usersMap.
     */
    @Override protected void initView() {
        AQLogUtil.iT(TAG, "initView");
        et_re_username = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_username"));
        et_re_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_password"));
        et_re_confirm_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_confirm_password"));
        et_re_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_email"));
        et_re_phone = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_phone"));
        et_re_fullname = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_fullname"));
        bt_re_register = rootView.findViewById(AQUniR.getViewID(mContext, "bt_tr_re_register"));
        tv_re_back_login = rootView.findViewById(AQUniR.getViewID(mContext, "tv_tr_re_back_login"));
        iv_tr_re_back = rootView.findViewById(AQUniR.getViewID(mContext, "iv_tr_re_back"));
        bt_re_register.setText(mContext.getString(AQUniR.getStringId(mContext,"account_login_register")));
        bt_re_register.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                registerAccount();
            }
        });
        tv_re_back_login.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BackLogin();
            }
        });
        iv_tr_re_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BackLogin();
            }
        });
        initUsers();
    }

    /**
     * Dismisses this dialog first, then shows the existing static login dialog instance if one
     * exists, or creates a new one.
     */
    protected void BackLogin() {
        dismiss();
        if (TravelletLogin100DDialog.INSTANCE != null) {
            TravelletLogin100DDialog.INSTANCE.show();
        } else {
            new TravelletLogin100DDialog(mContext).show();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows one toast and returns. For example,
     * "  abc12 " trims to five characters, passes the empty check and fails the length check.
     * Phone and full name are never checked and may be sent empty.
     */
    protected void registerAccount() {
        username = et_re_username.getText().toString().trim();
        password = et_re_password.getText().toString().trim();
        String cPwd = et_re_confirm_password.getText().toString().trim();
        String email = et_re_email.getText().toString().trim();
        String phone = et_re_phone.getText().toString().trim();
        String fullname = et_re_fullname.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        }
        if(!TravelletUtil.checkUserName(username)){
            int stringId = AQUniR.getStringId("tr_account_register_username_tips");
            Toast.makeText(mContext, mContext.getResources().getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is measured after trimming, so surrounding spaces do not count toward the
        // six-character minimum.
        if(password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(cPwd)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("tr_account_input_pwd_again")), Toast.LENGTH_SHORT).show();
            return;
        }
        if(cPwd.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }
        // Equality is checked only after both passwords have passed the empty and length checks,
        // so the mismatch toast appears only for two otherwise acceptable values.
        if(!password.equals(cPwd)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_same_new_passwords")), Toast.LENGTH_SHORT).show();
            return;
        }
        if(!TravelletUtil.checkEmail(email)) {
            int stringId = AQUniR.getStringId(mContext, "account_email_incorrect");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
        // A JSONException here is only printed. The request still goes out with whichever fields
        // were added. The url entry travels inside the same object that TRHttpAsyncTask receives.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginId", username);
            jsonObject.put("loginPwd", password);
            jsonObject.put("fullName", fullname);
            jsonObject.put("email", email);
            jsonObject.put("telphone", phone);
            jsonObject.put("url", "http://auth.sample-accounts.example/member/reg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Event 1110 is submitted before the request. The callbacks below submit 1111 on success
        // and 1112 on either kind of failure.
        SubmitEventUtil.submitOrSaveData(1110);
        AQLogUtil.iT(TAG,"jsonObject loginId:"+username);
        ((TRHttpAsyncTask) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject)).setListener(new IResponseListener<JSONObject>() {
            // Only this exact resCode counts as success. Any other value, including a missing one,
            // takes the else branch and shows the raw code next to the message TravelletUtil maps
            // from it.
            @Override public void success(JSONObject response) {
                String resCode = response.optString("resCode");
                if ("C502570000000".equals(resCode)) {
                    SubmitEventUtil.submitOrSaveData(1111);
                    SPVI100DAccountUtils.setTlUsername(mContext, username);
                    SPVI100DAccountUtils.setTlPassword(mContext, password);
                    // The memberNo from memberInfo is passed with the VI100D platform index and
                    // two empty strings. The outcome arrives in gsonCallback, not here.
                    JSONObject memberInfo = response.optJSONObject("memberInfo");
                    String memberNo = memberInfo.optString("memberNo");
                    NetApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index, "", "", gsonCallback);
                } else {
                    String resMsg = response.optString("resMsg");
                    String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                    SubmitEventUtil.submitOrSaveData(null, 1112, null, ""+resCode, resMsg, null);
                    Toast.makeText(mContext, "resCode:" + resCode + ",errorMsg:" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            // Reached when the task reports a failure instead of a parsed response. Only a generic
            // network error toast is shown.
            @Override public void fail(String errorInfo) {
                SubmitEventUtil.submitOrSaveData(1112);
                Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("strings_common_network_err")), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * onBefore shows progressDialog and onAfter dismisses it, so the spinner covers the whole
     * switchAccount request, whatever the outcome.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override public void onResponse(ResponseResult resultUser,int id) {
            int resultCode = resultUser.result.a;
            // Only 2000 takes the success path. Any other code is mapped to a message, reported as
            // event 214 and shown as a toast.
            if(resultCode == 2000){
                //关闭对话框
                dismissDialogs();

                // The stored value is read before setBindState overwrites it below. So
                // First_BindAccount fires only when user.o is positive and the stored value was
                // still 0. Moving the writes above this check would stop the event.
                if (resultUser.user.o > 0) {
                    long bindingState = SPAccountUtils.getBindState(mContext);
                    if (bindingState == 0L) {//绑定状态
                        AQAppEvents.getInstance().setEvent("First_BindAccount");
                    }
                }
                // Clears the "ravelletLoginId" key, then stores the email, token, uid and login
                // token from the response. The same user.o value goes both through setBindState
                // and under the "bindstate" key.
                SPStoreUtil.setString(mContext, "ravelletLoginId", "");
                SPAccountUtils.setEmail(mContext, resultUser.user.d);
                SPAccountUtils.setToken(mContext, resultUser.session.a);
                SPAccountUtils.setLoginUid(mContext, resultUser.user.n);
                SPAccountUtils.setLoginToken(mContext, resultUser.session.d);
                SPAccountUtils.setBindState(mContext, resultUser.user.o);
                SPStoreUtil.setLong(mContext, "bindstate", resultUser.user.o);
                AQSDK.getInstance().onBindResult(resultUser.user.o);
                SPStoreUtil.setBoolean(mContext, "isLogoutSucc", false);
                // The UserResult always carries code 0 on this path. The register and login events
                // are both logged with the same username before the account center callback runs.
                UserResult userResult = new UserResult();
                userResult.code = 0;
                userResult.username = resultUser.user.n;
                userResult.token = resultUser.session.a;
                userResult.number = resultUser.user.q;
                userResult.time = resultUser.user.r;
                AQLogUtil.iT(TAG, "userResult.username:" + userResult.username);
                AQAppEvents.getInstance().register(userResult.username);
                AQAppEvents.getInstance().login(userResult.username);
                AQAccountCenter.getInstance().senduserCallback(userResult);
            }else{
                String errorMsg = NetApiClient.getErrorMsg(mContext, resultCode);
                AQLogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                SubmitEventUtil.submitOrSaveData(null, 214, null, ""+resultCode, errorMsg, null);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        // Transport errors are reported as event 214 with no result code, unlike the result-code
        // failures above.
        @Override public void onError(Call call, Exception e,int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitEventUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            showNetworkErrToast();
        }

        @Override public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.show();
        }

        @Override public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    /**
     * Posts to the main looper after 100 ms, so both dismissals run on the UI thread. The login
     * dialog instance is closed too, so neither dialog remains after a successful switch.
     */
    protected void dismissDialogs() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() {
                AQLogUtil.iT(TAG, "dismiss");
                dismiss();
                if (TravelletLogin100DDialog.INSTANCE != null) {
                    TravelletLogin100DDialog.INSTANCE.dismiss();
                }
            }
        }, 100);
    }

    /**
     * Expects a JSON array of objects holding "a" for the account and "p" for the password. A
     * duplicate account keeps its last password. A parse error stops the loop, but entries read
     * before it stay in the map. An empty stored string skips parsing.
     */
    private synchronized void initUsers(){
        String tlUserList = SPVI100DAccountUtils.getTlUserList(mContext);
        if(!TextUtils.isEmpty(tlUserList)){
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(tlUserList);
                for(int i = 0 ; i < jsonArray.length() ; i ++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String account = jsonObject.optString("a");
                    String pwd = jsonObject.optString("p");
                    usersMap.put(account,pwd);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges the current username and password into usersMap, then rewrites the whole stored list.
     * Both this method and initUsers lock the same dialog instance, so a save and a load cannot
     * interleave.
     */
    protected synchronized void saveUsers() {
        if(!TextUtils.isEmpty(username)) {
            usersMap.put(username, password);
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            Set<Map.Entry<String, String>> entries = usersMap.entrySet();
            // Hashtable iteration order is unspecified, so the stored array order may differ from
            // the order the accounts were added.
            for(Map.Entry<String,String> entry:entries){
                String account = entry.getKey();
                String pwd = entry.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a",account);
                jsonObject.put("p",pwd);
                jsonArray.put(jsonObject);
            }
            AQLogUtil.iT(TravelletRegister100DDialog.TAG,"array size:"+jsonArray.length());
            // Replaces the previous stored list entirely with this array. If a JSONException
            // interrupts building it, nothing is written and the old list remains.
            SPVI100DAccountUtils.setTlUserList(mContext, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
