/*
 * Test-server registration dialog built in code from a name field, a password field and a register
 * button. Register posts a JSON body with user and version objects to URL_REGISTER on an
 * AsyncTask. On result code 2000 it saves the name and password hash through TeSPUtil and swaps
 * back to a new TeLoginDialog; otherwise it shows a toast. Back also returns to login.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试服注册：成功后保存账号密码，回到 TeLoginDialog
 */
public class TeRegisterDialog extends Dialog {
    /**
     * Built from TeLoginDialog.HOST, so registration and login target the same server.
     */
    public static final String URL_REGISTER = TeLoginDialog.HOST + "/z/c/2";
    private final Activity mContext;
    private EditText etUserName;
    private EditText etPassword;

    public TeRegisterDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before any content is set, or Android throws, so it comes ahead
        // of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        etUserName = new EditText(mContext);
        etPassword = new EditText(mContext);
        etUserName.setHint("请输入账号");
        etPassword.setHint("请输入密码");
        Button btnRegister = new Button(mContext);
        btnRegister.setText("注册");
        linearLayout.addView(etUserName);
        linearLayout.addView(etPassword);
        linearLayout.addView(btnRegister);
        setContentView(linearLayout);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so leading and trailing spaces never reach the server; empty
                // values are still sent.
                register(etUserName.getText().toString().trim(), etPassword.getText().toString().trim());
            }
        });
    }

    @Override
    public void onBackPressed() {
        backToLogin();
    }

    private void backToLogin() {
        dismiss();
        new TeLoginDialog(mContext).show();
    }

    private void register(final String username, final String password) {
        // Resulting body:
        // {"user":{"a":name,"b":md5(password),"h":appId},"version":{"e":subAppId,"c":device
        // id,"f":channel}}. The password leaves the device only as its hash.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("a", username);
            user.put("b", MD5.md5(password));
            user.put("h", AQSDK.getInstance().getSDKAppID());
            JSONObject version = new JSONObject();
            version.put("e", AQSDK.getInstance().getSubSDKAppId());
            version.put("c", AQSDK.getInstance().getAID());
            version.put("f", AQSDK.getInstance().getCurrChannel());
            jsonObject.put("user", user);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                return AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_REGISTER, params[0].toString());
            }

            @Override
            protected void onPostExecute(JSONObject answer) {
                // A null reply, or a reply without a result object, is reported as a network
                // error.
                JSONObject result = answer == null ? null : answer.optJSONObject("result");
                if (result == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // optInt gives 0 when a is missing, so such a reply counts as a failure. The toast
                // joins code and message; for example, code 4001 with b "exists" shows
                // "4001_exists".
                if (result.optInt("a") != 2000) {
                    Toast.makeText(mContext, result.optInt("a") + "_" + result.optString("b"), Toast.LENGTH_SHORT).show();
                    return;
                }
                //保存账号和密码的 md5，登录框里带出
                TeSPUtil.setUsername(mContext, username);
                // MD5 is deterministic, so this stores the same hash that was sent as b.
                TeSPUtil.setPassword(mContext, MD5.md5(password));
                backToLogin();
            }
        }.execute(jsonObject);
    }
}
