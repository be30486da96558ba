/*
 * Login dialog built entirely in code: two text fields, plus register and login buttons, in a
 * full-window dialog. show fills the fields with the saved username and stored password hash.
 * Login posts a JSON body with "user" and "version" objects to URL_LOGIN on an AsyncTask. When
 * result.a is 2000, it saves the user id, username and hash, hands an AQLoginResult to AQSDK and
 * closes. Any other code shows a toast. Register swaps this dialog for TeRegisterDialog, and Back
 * reports code 5 to AQSDK.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeLoginDialog extends Dialog {
    private static final String TAG = "test";
    /**
     * These static fields are computed once, when the class is first loaded. AQSDK must already
     * return its host and AID then, and a later change to HOST does not alter BASE_URL or
     * URL_LOGIN.
     */
    private static final String IMEI = AQSDK.getInstance().getAID();
    public static String HOST = AQSDK.getInstance().getOLHost();
    private static final String BASE_URL = HOST + "/z/c/";
    public static final String URL_LOGIN = BASE_URL + "1";
    private EditText etUserName;
    private EditText etPassword;
    private final Activity mContext;

    public TeLoginDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = display.getWidth();
        wl.height = display.getHeight();
        getWindow().setAttributes(wl);
        setCanceledOnTouchOutside(false);
        LinearLayout linearLayout = new LinearLayout(mContext);
        etUserName = new EditText(mContext);
        etPassword = new EditText(mContext);
        etUserName.setHint("请输入账号");
        etPassword.setHint("请输入密码");
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 20;
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        // The field width is 80% of the display, for example 864 px on a 1080 px wide screen. The
        // same params object also places the button row.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        linearLayout.addView(etUserName, layoutParams);
        linearLayout.addView(etPassword, layoutParams);


        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.bottomMargin = 20;
        buttonParams.leftMargin = 20;
        buttonParams.rightMargin = 20;
        // Both buttons get the same weight, so they split the row's spare width equally.
        buttonParams.weight = 2;
        Button btnRegister = new Button(mContext);
        Button btnLogin = new Button(mContext);
        btnRegister.setText("注册");
        btnLogin.setText("登录");
        buttonLayout.addView(btnRegister, buttonParams);
        buttonLayout.addView(btnLogin, buttonParams);
        linearLayout.addView(buttonLayout, layoutParams);

        setContentView(linearLayout);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register dialog is shown before this one is dismissed, so one dialog is
                // always on screen.
                TeRegisterDialog teRegisterDialog = new TeRegisterDialog(mContext);
                teRegisterDialog.show();
                dismiss();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                loginAccount(username, password);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        AQLogUtil.iT(TAG, "关闭登录界面");
        // Code 5 tells AQSDK that the user closed the login screen without logging in.
        AQSDK.getInstance().onResult(5,"关闭登录界面");
    }

    @Override
    public void show() {
        super.show();
        // The fields are filled after super.show because show runs onCreate on first display,
        // which is where etUserName and etPassword are created.
        etUserName.setText(TeSPUtil.getUsername(mContext));
        etPassword.setText(TeSPUtil.getPassword(mContext));
    }

    private void loginAccount(final String username, final String password) {
        // 保存的是密码的 md5，从登录框带出时原样发送
        final String pwdMd5 = password.equals(TeSPUtil.getPassword(mContext)) ? MD5.savedMd5(password) : MD5.md5(password);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("a", username);
            user.put("b", pwdMd5);
            user.put("h", AQSDK.getInstance().getSDKAppID());

            JSONObject version = new JSONObject();
            version.put("a", "1.2.0");
            version.put("e", AQSDK.getInstance().getSubSDKAppId());
            version.put("c", IMEI);
            version.put("f", AQSDK.getInstance().getCurrChannel());

            jsonObject.put("user", user);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            // On a JSONException, the request still goes out with whatever fields were added
            // before the failure.
            e.printStackTrace();
        }
        // doInBackground runs the blocking POST on a worker thread. onPostExecute runs on the main
        // thread, so it can show toasts and dismiss the dialog.
        new AsyncTask<JSONObject, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                return AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_LOGIN, params[0].toString());
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // A null response is treated as a network failure, and the dialog stays open for
                // another try.
                if(jsonObject == null){
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 只记录结果部分，不把会话信息写进日志
                Log.i(TAG, "onPostExecute: result:" + jsonObject.optJSONObject("result"));
                JSONObject result = jsonObject.optJSONObject("result");
                // Without a "result" object, the top-level resultCode and errMsg are shown
                // instead.
                if (result == null) {
                    Toast.makeText(mContext, "resultCode:" + jsonObject.optInt("resultCode") + ",errMsg:" + jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                int resultCode = result.optInt("a");
                // The user id and session are read from the top-level "user" and "session"
                // objects, not from "result".
                if (resultCode == 2000) {
                    //保存用户id
                    String uid = jsonObject.optJSONObject("user").optString("a");
                    String sdksession = jsonObject.optJSONObject("session").optString("a");
                    SPStoreUtil.setString(AQSDK.getInstance().getContext(), "USER_ID", uid);
                    //保存账号和密码的 md5
                    TeSPUtil.setUsername(mContext, username);
                    TeSPUtil.setPassword(mContext, pwdMd5);
                    AQLoginResult loginResult = new AQLoginResult(uid, "" + AQSDK.getInstance().getCurrChannel(),
                            sdksession, "" + AQSDK.getInstance().getSDKAppID());
                    // The login result is reported to AQSDK before the dialog closes.
                    AQSDK.getInstance().onLoginResult(loginResult);
                    dismiss();

                } else {
                    String errMsg = result.optString("b");
                    // The toast reads as code_message, for example 4001_ followed by the server's
                    // "b" text.
                    Toast.makeText(mContext, resultCode + "_" + errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(jsonObject);

    }
}
