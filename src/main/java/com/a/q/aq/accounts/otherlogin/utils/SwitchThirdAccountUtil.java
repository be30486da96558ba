/*
 * Signs the user in as a different account through a third-party platform and replaces the stored
 * session with that account's data. One shared instance keeps the latest Activity, and a static
 * progress dialog is rebuilt on every getInstance call. FB and Google logins start from
 * switchAccount; Twitter and Line logins start from buttons wired by the init methods.
 * switchCallBack submits a platform event and sends a verify-login or switch request.
 * switchRequestGsonCallback shows the dialog during the request, then either saves the session,
 * fires events and passes a UserResult to AQAccountCenter, or shows the server message and reports
 * failure.
 */
package com.a.q.aq.accounts.otherlogin.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.SwitchAccountCallBack;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.otherlogin.LineLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;
import com.linecorp.linesdk.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 切换第三方账号类
 *
 */
public class SwitchThirdAccountUtil {
    private  static  final String TAG=SwitchThirdAccountUtil.class.getSimpleName();
    private Activity context;
    private int authPlatFormType;
    //切换第三方授权成功时的结果类型
    public static int authResultTypeSwitch = 1;
    private static SwitchThirdAccountUtil instance;
    private SwitchAccountCallBack switchAccountCallBack;
    /**
     * The dialog is static and replaced by each getInstance call, so onBefore shows it on the
     * Activity passed in last. getInstance must have run before a request starts.
     */
    private static AQProgressDialog progressDialog;


    /**
     * Reuses one instance but swaps its Activity and builds a new progress dialog on every call.
     */
    public static SwitchThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new SwitchThirdAccountUtil(context);
        }
        instance.context = context;
        progressDialog = new AQProgressDialog(context, AQUniR.getStyleId("AQProgressDialog"));
        AQLogUtil.iT(TAG,"SwitchThirdAccountUtil instance.context:"+context);
        return instance;

    }


    private SwitchThirdAccountUtil(Activity context) {
        this.context = context;

    }

    public void setSwitchAccountCallBack(SwitchAccountCallBack switchAccountCallBack) {
        this.switchAccountCallBack = switchAccountCallBack;
    }

    public void initSwitchTwitterLoginButton(TwitterLoginButton twitterLoginButton) {
        TwitterLoginApi.getInstance(context).initTwitterCallBack(twitterLoginButton, switchCallBack);
    }

    public void initSwitchLineLogin(LoginButton lineButton) {
        LineLoginApi.getInstance().init(context, lineButton, switchCallBack);
    }


    /**
     * Only the FB and Google indices start a login here; Twitter and Line start from the buttons
     * wired above, and any other value does nothing.
     */
    public void switchAccount(int platFormType) {
        if (platFormType == ThirdPlatFromType.FB.index)
            FBLoginApi.getInstance(context).login(switchCallBack);
        else if (platFormType == ThirdPlatFromType.Google.index)
            GoogleLoginApi.getInstance(context).login(switchCallBack);
    }
    AuthCallBack switchCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormType) {
            AQLogUtil.iT(TAG, "switchCallBack");

            String thirdId = jsonObject.optString("thirdId");
            String thirdToken = jsonObject.optString("thirdToken");
            // The event is submitted as soon as authorisation succeeds, before the server accepts
            // the switch, so it is recorded even when the switch later fails.
            submitLogInEvent(platFormType);
            authPlatFormType = platFormType;
            //判断是否需要校验
            if (AQCommonUtils.isNeedVerify(platFormType)) {
                NetApiClient.verifyThirdLogin(platFormType, thirdId, thirdToken, switchRequestGsonCallback);
            } else {

                NetApiClient.switchAccount(thirdId, platFormType, thirdToken, "", switchRequestGsonCallback);
            }

        }

        @Override
        public void authFailed() {

        }


    };

    /*切换账号，接口请求回调*/
    GsonCallback switchRequestGsonCallback = new GsonCallback() {

        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.a == 2000) {
                /*切换成功回调*/
                onSwitchSuccess();
                // The username is saved only when the server returns a non-empty name and
                // isBindGAME accepts the bind state. It is stored both under the uid key and as
                // the current username.
                if (!TextUtils.isEmpty(response.user.a) &&
                        AQCommonUtils.isBindGAME(response.user.o)) {
                    //真实账号登录
                    SPAccountUtils.setString(context, response.user.n, response.user.a);
                    SPAccountUtils.setUsername(context, response.user.a);
                }
                // First-bind check: the event fires only when the server reports a positive state
                // while the local state is still 0. It must stay before setBindState below, which
                // overwrites that local state.
                if (response.user.o > 0 && SPAccountUtils.getBindState(context) == 0) {

                    /*设置绑定事件*/
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                }
                // A value of 1 in user.s triggers a register event for the uid in user.n.
                if (response.user.s == 1) {
                    AQAppEvents.getInstance().register(response.user.n);
                }


                // Clears the isLogoutSucc flag now that a new session is being stored.
                SPStoreUtil.setBoolean(context, "isLogoutSucc", false);
                // The uid and login token saved here are read as the current session by later bind
                // requests.
                SPAccountUtils.setLoginUid(context, response.user.n);//记得保存账号id

                SPAccountUtils.setLoginToken(context, response.session.d);
                SPAccountUtils.setBindState(context, response.user.o);
                SPStoreUtil.setLong(context, "bindstate", response.user.o);
                SPAccountUtils.setEmail(context, response.user.d);
                // Two session values are kept: session.d as the login token and session.a as the
                // token, which is also passed on in the UserResult.
                SPAccountUtils.setToken(context, response.session.a);
                //执行更新绑定状态
                AQSDK.getInstance().onBindResult(response.user.o);
                //一系列回调
                UserResult userResult = new UserResult();
                // code is 0 on this success path, and username carries the uid from user.n rather
                // than the display name saved above.
                userResult.code = 0;
                userResult.username = response.user.n;
                userResult.token = response.session.a;
                userResult.number = response.user.q;
                userResult.time = response.user.r;
                AQLogUtil.iT("userResult.username", userResult.username);

                AQAppEvents.getInstance().login(userResult.username);
                AQAccountCenter.getInstance().senduserCallback(userResult);


            } else {
                // errorMsg, looked up from the result code, is only logged; the toast shows the
                // server's own message b.
                String errorMsg = NetApiClient.getErrorMsg(context, response.result.a);
                AQLogUtil.iT(TAG, "switchRequestGsonCallback 错误信息：" + errorMsg);
                Toast.makeText(context, response.result.b, Toast.LENGTH_SHORT).show();
                onSwitchFail();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A network error shows no toast; only the callback hears of it.
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            onSwitchFail();

        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // The dialog stays up for the whole request and is dismissed in onAfter.
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    /**
     * 平台提交参数
     */
    protected void submitLogInEvent(int platFormType) {

        // Maps each of the four platforms to its own event number; any other platform submits
        // nothing.
        if (ThirdPlatFromType.FB.index == platFormType) {
            //FB三方登录
            SubmitEventUtil.submitOrSaveData(230);
        } else if (ThirdPlatFromType.Google.index == platFormType) {
            //google三方登录
            SubmitEventUtil.submitOrSaveData(231);
        } else if (ThirdPlatFromType.Twitter.index == platFormType) {
            //Twitter三方登录
            SubmitEventUtil.submitOrSaveData(236);
        } else if (ThirdPlatFromType.line.index == platFormType) {
            //line三方登录
            SubmitEventUtil.submitOrSaveData(243);
        }
    }

    /**
     * The listener is optional; success is simply not reported when none was set.
     */
    private void onSwitchSuccess() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchSuccess();
        }
    }

    private void onSwitchFail() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchFail();
        }
    }
}
