/*
 * Links a third-party account (Facebook, Google, Twitter or Line) to the account already logged in
 * on this device. One shared instance keeps the latest Activity and an optional
 * BindAccountCallBack. FB and Google logins start from bindAccount, while Twitter and Line logins
 * start from buttons wired by the init methods. Every route hands the platform credentials to
 * bindAuthCallBack, which sends a verify-or-bind request with the stored login uid and token.
 * bindRequestGsonCallback then saves the returned bind state, shows the server message and reports
 * to the callback.
 */
package com.a.q.aq.accounts.otherlogin.utils;

import android.app.Activity;
import android.widget.Toast;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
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
import com.linecorp.linesdk.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 绑定第三方账号
 */
public class BindThirdAccountUtil {
    private static final String TAG = BindThirdAccountUtil.class.getSimpleName();
    private Activity context;
    //绑定第三方授权成功时的结果类型
    public static int authResultTypeBind = 2;
    private static BindThirdAccountUtil instance;
    private BindAccountCallBack bindAccountCallBack;
    private int platFormtype;

    /**
     * Creates the shared instance lazily and replaces its Activity on every call, so toasts and
     * preference writes use the Activity passed in most recently.
     */
    public static BindThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new BindThirdAccountUtil(context);
        }
        instance.context = context;
        return instance;
    }

    private BindThirdAccountUtil(Activity context) {
        this.context = context;
    }

    /**
     * Optional; onBindSuccess and onBindFail do nothing when it was never set.
     */
    public void setBindCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }



    /**
     * Only registers bindAuthCallBack on the button; the login starts when the user taps it.
     */
    public void initBindTwitterLoginButton(TwitterLoginButton twitterLoginButton) {
        AQLogUtil.iT(TAG,"context:"+context);
        TwitterLoginApi.getInstance(context).initTwitterCallBack(twitterLoginButton, bindAuthCallBack);
    }

    /**
     * 初始化line的Login
     */
    public void initBindLineLoginButton(LoginButton lineLoginButton) {
        LineLoginApi.getInstance().init(context, lineLoginButton, bindAuthCallBack);
    }

    /**
     * Only the FB and Google indices start a login; any other value is still stored in
     * platFormtype. The response handler reads that field to choose which SDK to log out of after
     * a rejection.
     */
    public void bindAccount(int platFormtype) {
        this.platFormtype = platFormtype;
        if (platFormtype == ThirdPlatFromType.FB.index)
            FBLoginApi.getInstance(context).login(bindAuthCallBack);
        else if (platFormtype == ThirdPlatFromType.Google.index)
            GoogleLoginApi.getInstance(context).login(bindAuthCallBack);
    }



    AuthCallBack bindAuthCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormType) {
            AQLogUtil.iT(TAG, "authSuccess  platFormType=" + platFormType);
            // Twitter and Line never pass bindAccount, so the authorised platform is stored here.
            platFormtype = platFormType;
            // optString returns an empty string for a missing key, so the request is still sent
            // rather than failing here.
            String thirdId = jsonObject.optString("thirdId");
            String thirdToken = jsonObject.optString("thirdToken");
            // Binding needs an existing session: the uid and token saved by an earlier login name
            // the account that receives the link.
            String uid = SPAccountUtils.getLoginUid(context);
            String token = SPAccountUtils.getLoginToken(context);
            //判断是否需要校验
            if (AQCommonUtils.isNeedVerify(platFormType)) {
                // Both endpoints report to the same bindRequestGsonCallback, so the response is
                // handled the same way whichever one isNeedVerify selects.
                NetApiClient.verifyThirdBind(platFormType, uid, token, thirdId, thirdToken, bindRequestGsonCallback);

            } else {
                NetApiClient.bindThirdAccount(platFormType, uid, token, thirdId, thirdToken, bindRequestGsonCallback);

            }
        }

        @Override
        public void authFailed() {
            AQLogUtil.iT(TAG, "authFailed绑定失败");
            // Only a toast is shown; bindAccountCallBack hears only about server responses, not
            // about authorisation failures.
            String bindFail = context.getString(AQUniR.getStringId(context, "account_bind_fail"));
            Toast.makeText(context, bindFail, Toast.LENGTH_SHORT).show();
        }
    };
    /*绑定账号，接口请求回调*/
    GsonCallback bindRequestGsonCallback = new GsonCallback() {

        @Override
        public void onResponse(ResponseResult response, int id) {
            // 2000 is the only code treated as success; every other code takes the rejection
            // branch.
            if (response.result.a == 2000) {
                AQLogUtil.iT(TAG, "response.user.o:" + response.user.o + ",SPAccountUtils.getBindState(context):" + SPAccountUtils.getBindState(context));
                boolean isFirstBind = false;
                /*绑定状态大于0且本地绑定状态为0才触发*/
                if (response.user.o > 0 && SPAccountUtils.getBindState(context) == 0) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                    isFirstBind = true;
                }
                AQSDK.getInstance().onBindResult(response.user.o);
                SPAccountUtils.setBindState(context, response.user.o);
                // The same bind state is written to two stores: SPAccountUtils, and the
                // "bindstate" long in SPStoreUtil.
                SPStoreUtil.setLong(context, "bindstate", response.user.o);
                Toast.makeText(context, response.result.b, Toast.LENGTH_SHORT).show();

                /*回调绑定结果*/
                onBindSuccess(response.user.o, isFirstBind);
            } else {
                /*绑定失败调用退出*/
                if (platFormtype == ThirdPlatFromType.Google.index) {
                    GoogleLoginApi.getInstance(context).logout();
                } else if (platFormtype == ThirdPlatFromType.FB.index) {
                    FBLoginApi.getInstance(context).logout();
                }
                AQLogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.b);
                Toast.makeText(context, response.result.b, Toast.LENGTH_SHORT).show();
                onBindFail();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Unlike a server rejection, a transport error shows no toast; only the callback hears
            // of it.
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            onBindFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }
    };

    /**
     * bindstate is the server value that was already saved before this call.
     */
    private void onBindSuccess(long bindstate, boolean isFirstBind) {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindSuccess(bindstate, isFirstBind);
        }
    }

    private void onBindFail() {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindFail();
        }

    }

}
