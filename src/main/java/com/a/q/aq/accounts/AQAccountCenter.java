/*
 * Drives the account login flow for the host game. init stores the activity and parameters,
 * optionally creates the floating view and Twitter login, builds the progress dialog and reports
 * init to AQSDK. login picks one path from stored preferences: show the login dialog after a
 * logout, re-login with a saved uid and token, switch to a saved username and password, or
 * auto-register once the terms are agreed. Each request answers through one of two GsonCallback
 * fields; successes funnel into sendDataTocp, which persists the session and hands a UserResult to
 * the caller's UserCallback, and failures go through loginFailTips.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IBindCallback;
import com.a.q.aq.accounts.iCallback.UserCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AccountSDKVersion;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.BdAccountTipsDialog;
import com.a.q.aq.accounts.view.LoginAccountDialog;
import com.a.q.aq.accounts.view.LoginAccountFailTipsDialog;
import com.a.q.aq.accounts.view.TermsDialog;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountCenter {
    protected static final String TAG = "AQAccountCenter";

    /**
     * Lazily created by getInstance; CKAccountManager delivers logout results through this same
     * instance.
     */
    private static AQAccountCenter instance;

    private InitParam initParam;

    private Activity mActivity;

    private AQProgressDialog progressDialog;

    FloatPresentImpl floatPresent;

    private int loginType;

    private UserCallback userCallback;

    /**
     * Set when a saved uid/token login starts and cleared only on a successful gsonCallback
     * response; loginFailTips reads it to decide whether to offer a retry.
     */
    private boolean isUidTokenLogin = false;
    /**
     * Set just before autoRegisterLogin and consumed once on success to report a register event
     * with the new uid.
     */
    private boolean isregister = false;

    private String currentUsername;

    public LoginAccountDialog loginDailog;

    private AQAccountCenter() {

    }

    /**
     * Builds an object separate from the one getInstance returns, so callbacks sent via
     * getInstance never reach an instance made here.
     */
    public AQAccountCenter(InitParam initparam) {
        initParam = initparam;
    }

    static String username;
    static String token;

    public static AQAccountCenter getInstance() {
        if (instance == null) {
            instance = new AQAccountCenter();
        }
        return instance;
    }

    public void init(Activity activity, InitParam initParam) {
        this.mActivity = activity;
        this.initParam = initParam;

        // initFloatView reads the field initParam, so the assignment above must come first.
        initFloatView();

        if (initParam.getOpenTwitterLogin() == 1) {
            TwitterLoginApi.getInstance(AQSDK.getInstance().getApplication());
        }
        AQGameState.sdkVersionAccount = AccountSDKVersion.SDK_VERSION;

        // 初始化 Progressdialog
        progressDialog = new AQProgressDialog(mActivity, AQUniR.getStyleId("AQProgressDialog"));
        // An empty AQInitResult is reported to AQSDK as the init outcome.
        AQInitResult initResult = new AQInitResult();
        AQSDK.getInstance().onInitResult(initResult);
    }

    private void initFloatView() {
        // Only a value of 1 creates the float; otherwise floatPresent stays null and the show,
        // hide and destroy methods do nothing.
        if (initParam.openFloatView == 1) {
            floatPresent = FloatPresentImpl.getInstance();
            floatPresent.CreateFloat(mActivity);
        }
    }

    public void login(UserCallback userCallback) {
        this.userCallback = userCallback;
        AQLogUtil.iT(TAG, "login");
        // Without a network the user only sees a toast; userCallback is stored but never called
        // for this attempt.
        if (!AQDeviceUtil.isNetWorkAvailable(mActivity)) {
            String tips = mActivity.getString(AQUniR.getStringId(mActivity, "account_network_anomaly"));
            Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();
            return;
        }
        AQLogUtil.iT(TAG, "login：" + SPStoreUtil.getBoolean(mActivity, "isLogoutSucc", false));
        // isLogoutSucc is set true by CKAccountManager.switchAccount, so after a switch the saved
        // credentials are ignored and the user chooses in the login dialog.
        if (SPStoreUtil.getBoolean(mActivity, "isLogoutSucc", false)) {
            AQLogUtil.iT(TAG, "登出：");
            loginDailog = new LoginAccountDialog(mActivity);
            loginDailog.show();
            return;
        } else {
            AQLogUtil.iT(TAG, "登录");
            String loginUid = SPAccountUtils.getLoginUid(mActivity);
            String loginToken = SPAccountUtils.getLoginToken(mActivity);
            // The saved uid/token pair takes priority over a saved username; both must be
            // non-empty.
            if (!TextUtils.isEmpty(loginUid) && !TextUtils.isEmpty(loginToken)) {
                AQLogUtil.iT(TAG, "loginUid：" + loginUid);
                AQLogUtil.iT(TAG, "loginToken：***");
                // Marked before the request so a failure can offer the retry dialog in
                // loginFailTips.
                isUidTokenLogin = true;
                SubmitEventUtil.submitOrSaveData(111);
                NetApiClient.loginWithToken(loginUid, loginToken, gsonCallback);
                return;
            } else {
                String name = SPAccountUtils.getUsername(mActivity);
                String password = SPAccountUtils.getPassword(mActivity);
                AQLogUtil.iT(TAG, "name:" + name);
                AQLogUtil.iT(TAG, "password:" + (TextUtils.isEmpty(password) ? "" : "***"));
                // A saved username without a password falls back to the manual login dialog.
                if (!TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(password)) {
                        currentUsername = name;
                        // The stored password is passed through MD5.savedMd5 and sent with the
                        // GAME platform index; the answer goes to ckGsonCallback, not
                        // gsonCallback.
                        String pwdMd5 = MD5.savedMd5(password);
                        SubmitEventUtil.submitOrSaveData(210);
                        NetApiClient.switchAccount(name, ThirdPlatFromType.GAME.index, "", pwdMd5, ckGsonCallback);
                    } else {
                        loginDailog = new LoginAccountDialog(mActivity);
                        loginDailog.show();
                    }
                    return;
                } else {
                    // With no saved credentials at all, auto-registration runs only once the terms
                    // are agreed; agreeing persists isAgree so the terms dialog is not shown on
                    // later logins.
                    boolean isAgree = SPStoreUtil.getBoolean(mActivity, "isAgree", false);
                    if (isAgree) {
                        AQLogUtil.iT(TAG, "同意了条款，但没有loginUid和loginToken "
                                + "，isAgree:" + isAgree);
                        isregister = true;
                        SubmitEventUtil.submitOrSaveData(111);
                        NetApiClient.autoRegisterLogin(gsonCallback);
                    } else {
                        TermsDialog termsDialog = new TermsDialog(mActivity);
                        termsDialog.show();
                        termsDialog.setOnAgreeClickListener(new TermsDialog.OnAgreeClickListener() {
                            @Override
                            public void onAgree(Dialog dialog) {
                                SPStoreUtil.setBoolean(mActivity, "isAgree", true);
                                isregister = true;
                                AQLogUtil.iT(TAG, "第一次进，同意条款，拿loginUid和loginToken");
                                SubmitEventUtil.submitOrSaveData(111);
                                NetApiClient.autoRegisterLogin(gsonCallback);
                            }
                        });
                    }

                }
            }
        }
    }


    public void logout() {
        CKAccountManager.getInstance().logout(mActivity);
    }


    /**
     * Handles answers to the saved username/password switch; unlike gsonCallback it does not clear
     * isUidTokenLogin or fire the bind and register events, and it reports its own event codes.
     */
    GsonCallback ckGsonCallback = new GsonCallback() {


        @Override
        public void onError(Call call, Exception e, int id) {
            SubmitEventUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onResponse(ResponseResult result, int id) {
            int resultCode = result.result.a;
            // 2000 is the only result code either callback treats as success; any other code is
            // turned into a message and routed to loginFailTips.
            if (resultCode == 2000) {
                AQLogUtil.iT(TAG, "GsonCallback,response.user.a:"
                        + result.user.a + ",user.b:" + result.user.b +
                        ",session.d：***" + "user.n:" + result.user.n +
                        ",user.o:" + result.user.o);
                SubmitEventUtil.submitOrSaveData(212);
                sendDataTocp(result);
            } else {
                String msg = NetApiClient.getErrorMsg(mActivity, resultCode);
                AQLogUtil.iT(TAG, "登陆错误信息：" + msg);
                SubmitEventUtil.submitOrSaveData(null, 214, null, resultCode + "", msg, null);
                loginFailTips();
            }
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // progressDialog is null until init runs, hence the check; onBefore and onAfter
            // bracket every request with show and dismiss.
            if (progressDialog != null) {
                progressDialog.show();
            }
        }


        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Shared by token login, auto-registration and the retry button in loginFailTips.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int i) {
            int errorCode = response.result.a;
            if (errorCode == 2000) {
                isUidTokenLogin = false;
                // Compares the server's bind state with the stored one before sendDataTocp
                // overwrites it, so First_BindAccount fires only on the first successful login
                // after binding.
                if (response.user.o > 0 && SPAccountUtils.getBindState(mActivity) == 0) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                }
                SubmitEventUtil.submitOrSaveData(113);
                AQLogUtil.iT(TAG, "onResponse(),response.user.a:"
                        + response.user.a + ",user.b:" + response.user.b +
                        ",session.d：***" + "user.n:" + response.user.n +
                        ",user.o:" + response.user.o);
                sendDataTocp(response);

                // Checked after sendDataTocp so the register event follows the stored session and
                // login event.
                if (isregister) {
                    isregister = false;
                    AQAppEvents.getInstance().register(response.user.n);
                }


            } else {
                String msg = NetApiClient.getErrorMsg(mActivity, errorCode);
                AQLogUtil.iT(TAG, "登陆错误信息：" + msg);
                SubmitEventUtil.submitOrSaveData(null, 115, null, errorCode + "", msg, null);
                loginFailTips();
            }
        }

        @Override
        public void onError(Call call, Exception e, int i) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitEventUtil.submitOrSaveData(null, 115, null, "", "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }


        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };


    /**
     * 将用户数据存cp
     */
    private void sendDataTocp(ResponseResult response) {

        // The uid, session token and bind state are saved first; later logins read them back, and
        // the bind state is also written under the plain key bindstate.
        SPAccountUtils.setLoginUid(mActivity, response.user.n);
        SPAccountUtils.setLoginToken(mActivity, response.session.d);
        SPAccountUtils.setBindState(mActivity, response.user.o);
        SPStoreUtil.setLong(mActivity, "bindstate", response.user.o);
        String username = response.user.a;

        // Username and password are remembered only for a non-empty username whose bind state
        // passes isBindGAME; the uid-to-username entry is what CKAccountManager.switchAccount
        // reads to decide whether to clear the token.
        if (!TextUtils.isEmpty(username) && AQCommonUtils.isBindGAME(response.user.o)) {
            SPAccountUtils.setUsername(mActivity, username);
            SPAccountUtils.setPassword(mActivity, AQAccountUtils.getPassWord(mActivity, username));
            SPAccountUtils.setString(mActivity, response.user.n, response.user.a);
        }

        SPAccountUtils.setEmail(mActivity, response.user.d);
        SPAccountUtils.setToken(mActivity, response.session.a);
        // Code 0 marks a login; username carries the uid user.n, not user.a, while number and time
        // are the thresholds for the bind prompt below.
        final UserResult userResult = new UserResult();
        userResult.code = 0;
        userResult.username = response.user.n;
        userResult.token = response.session.a;
        userResult.number = response.user.q;
        userResult.time = response.user.r;

        AQLogUtil.iT(TAG, "userResult.username:" + userResult.username);
        AQAppEvents.getInstance().login(userResult.username);

        if (SPAccountUtils.getBindState(mActivity) <= 0) {
            // Counts logins of an unbound account under the key uid_username; since username holds
            // the uid, uid 123 gives key 123_123, and the third unbound login stores 3.
            int times = SPAccountUtils.getInt(mActivity, SPAccountUtils.getLoginUid(mActivity) + "_" + userResult.username, 0) + 1;

            SPAccountUtils.setInt(mActivity, SPAccountUtils.getLoginUid(mActivity) + "_" + userResult.username, times);
        }


        // The bind prompt appears only when unbound, the count has reached number and
        // isTimeReached(time) holds; with number 3, logins one and two call back at once, while
        // the third waits for the dialog's onFinish before calling back.
        if (SPAccountUtils.getBindState(mActivity) <= 0 && SPAccountUtils.getInt(mActivity, SPAccountUtils.getLoginUid(mActivity) + "_" + userResult.username, 0) >= userResult.number
                && (AQCommonUtils.isTimeReached(userResult.time))) {
            BdAccountTipsDialog bdAccountTipsDialog = new BdAccountTipsDialog(mActivity, new IBindCallback() {
                @Override
                public void onFinish() {
                    senduserCallback(userResult);
                }
            });
            bdAccountTipsDialog.show();
        } else {
            senduserCallback(userResult);
        }
    }


    /**
     * Public so CKAccountManager can send its code 3 logout result; without a prior login call
     * there is no callback and the result is only logged.
     */
    public void senduserCallback(UserResult userResult) {
        if (userCallback != null) {
            userCallback.onFinish(userResult);
        } else {
            AQLogUtil.iT(TAG, "userCallback 登陆回调为空");
        }
    }

    public void showFloatingView() {
        if (floatPresent != null && floatPresent.isCreateFloat()) {
            floatPresent.showFloat();
        }
    }


    public void hideFloatingView() {

        if (floatPresent != null && floatPresent.isCreateFloat()) {
            floatPresent.hideFloat(mActivity);
        }
    }


    public void onDestroy() {
        if (floatPresent != null) {
            floatPresent.destroyFloat();
        }
    }

    public InitParam getInitParam() {
        return initParam;
    }


    public void showAccountCenter() {
        AQLogUtil.iT(TAG, "AccountCentershowAccountCenter called");
        Intent intent = new Intent(mActivity, UserCenterActivity.class);
        // The new-task flag is set on the launch intent so UserCenterActivity starts in a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * 有用户授权信息且没有绑定成功是，显示tips
     */
    private void loginFailTips() {
        // A retry is offered only after a saved uid/token attempt while the stored bind state is
        // not positive; retry reuses the stored pair through gsonCallback, and every other case,
        // or choosing backLogin, opens the login dialog.
        if (isUidTokenLogin && SPAccountUtils.getBindState(mActivity) <= 0) {
            LoginAccountFailTipsDialog loginFailTipsDialog = new LoginAccountFailTipsDialog(mActivity);
            loginFailTipsDialog.show();
            loginFailTipsDialog.setiLoginFailed(new LoginAccountFailTipsDialog.ILoginFailed() {
                @Override
                public void loginTryAgain() {
                    NetApiClient.loginWithToken(SPAccountUtils.getLoginUid(mActivity), SPAccountUtils.getLoginToken(mActivity), gsonCallback);
                }

                @Override
                public void backLogin() {
                    loginDailog = new LoginAccountDialog(mActivity);
                    loginDailog.show();
                }
            });
        } else {
            loginDailog = new LoginAccountDialog(mActivity);
            loginDailog.show();
        }
    }

    /**
     * Delegates to CKAccountManager, which requests the gift only for bound accounts.
     */
    public void bindGift() {
        AQLogUtil.iT(TAG, "bindGift");
        CKAccountManager.getInstance().bindGift(mActivity);
    }
}
