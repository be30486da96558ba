/*
 * Wraps Facebook login as a lazily created singleton. The first getInstance runs init, which sets
 * the app id from the SDK parameters, initializes the Facebook SDK, registers a FacebookCallback
 * on a new CallbackManager and installs an activity-result adapter that forwards results to that
 * manager. login stores the caller's AuthCallBack, clears loginCallbackDone and starts a
 * read-permission login. The result comes back through onActivityResult to the CallbackManager and
 * then to the registered callback, which sends a JSON object with thirdId and thirdToken, or a
 * failure, to the stored AuthCallBack.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.FBCheckInvite;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginApi {
    protected static final String TAG = FBLoginApi.class.getSimpleName();

    /**
     * Replaced on every getInstance call, so login always uses the most recently passed Activity.
     */
    private Activity context;

    /**
     * Recreated each time init runs, including the retry in login's else branch.
     */
    CallbackManager callbackManager;
    private static FBLoginApi instance;
    /**
     * Holds the latest caller of login; a later login replaces it, so only that caller hears the
     * result.
     */
    private AuthCallBack fbAuthCallback;
    /**
     * Cleared at the start of each login and set on the first success, so repeated onSuccess calls
     * for one attempt are ignored.
     */
    private boolean loginCallbackDone;

    AppEventsLogger logger;

    private static final String PERMISSION = "public_profile";

    /**
     * Only the first call constructs and runs init; later calls keep the instance and just swap in
     * the new Activity.
     */
    public static FBLoginApi getInstance(Activity context) {
        if (instance == null) {
            instance = new FBLoginApi(context);
        }
        instance.context = context;
        return instance;

    }

    private FBLoginApi(Activity context) {
        this.context = context;
        init();
    }

    /**
     * Every activity result goes to the CallbackManager, which acts only on results from
     * Facebook's own login request.
     */
    ActivityCallbackAdapter activityCall = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AQLogUtil.iT(TAG,"onActivityResult requestCode："+requestCode+";resultCode:"+resultCode);
            super.onActivityResult(requestCode, resultCode, data);
            // Relies on callbackManager being set, which init does before it installs this
            // adapter.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

    private void setActivityCallBack() {

        AQSDK.getInstance().setActivityCallback(activityCall);
    }

    /**
     * An entry point for hosts that receive onActivityResult themselves and forward it here
     * instead of through AQSDK.
     */
    public void onFBActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG,"onFBActivityResult requestCode："+requestCode+";resultCode:"+resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        AQLogUtil.iT(TAG,"FB登陆初始化");
        // The app id is read from the SDK parameters under exactly this key name.
        String facebookAppId = AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
        AQLogUtil.iT(TAG, "facebookAppId ==" + facebookAppId);
        // The app id is set before sdkInitialize so that initialization picks it up.
        FacebookSdk.setApplicationId(facebookAppId);
        FacebookSdk.sdkInitialize(AQSDK.getInstance().getApplication());
        initCallbackManager();
        setActivityCallBack();
    }


    public void initCallbackManager() {
        AQLogUtil.iT(TAG,"initCallbackManager");
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton against the newly created
        // CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                AccessToken accessToken = loginResult.getAccessToken();
                final String userId = accessToken.getUserId();
                final String token = accessToken.getToken();
                AQLogUtil.iT(TAG,"loginCallbackDone ="+loginCallbackDone);

                // Only the first success after a login call reaches fbAuthCallback; later ones are
                // only logged.
                if(!loginCallbackDone) {
                    loginCallbackDone = true;
                    AQLogUtil.iT(TAG, "FB登录回调 userId = " + userId);
                    SubmitEventUtil.submitOrSaveData(132);

                    // Google login uses the same thirdId and thirdToken keys, so AuthCallBack can
                    // tell the platforms apart by the index argument.
                    JSONObject j = new JSONObject();
                    try {
                        j.put("thirdId", userId);
                        j.put("thirdToken", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (fbAuthCallback != null) {
                        fbAuthCallback.authSuccess(j, ThirdPlatFromType.FB.index);
                    }

                    // The invite check runs after the caller has already been told of the success.
                    FBCheckInvite.getInvite(token);
                }
            }

            @Override
            public void onCancel() {

                AQLogUtil.iT(TAG, "FB登录回调 onCancel");
                // On cancel, event 134 is submitted with code -1 and loginCallbackDone stays
                // false.
                SubmitEventUtil.submitOrSaveData(null, 134, null,"-1", "FB授权取消", null);


                if (fbAuthCallback != null) {
                    fbAuthCallback.authFailed();
                }

            }

            @Override
            public void onError(FacebookException e) {
                AQLogUtil.iT(TAG, "FB登录回调 onError exception=" + e.toString());
                SubmitEventUtil.submitOrSaveData(null, 134,null,"-1", "FB授权失败_"+e.getMessage(), null);
                if (fbAuthCallback != null) {
                    fbAuthCallback.authFailed();
                }

                // After an authorization error the cached Facebook session is cleared, so the next
                // attempt starts from a logged-out state.
                if (e instanceof FacebookAuthorizationException) {
                    LoginManager.getInstance().logOut();
                }
            }
        });

    }


    public void login(AuthCallBack callback) {
        AQLogUtil.iT(TAG,"FB登录 context:"+context);
        fbAuthCallback = callback;
        // If the SDK is not ready or has no app id, the attempt is dropped: a toast is shown, init
        // runs again and the stored callback gets no result, so the caller must call login again.
        if (FacebookSdk.isInitialized() && !TextUtils.isEmpty(FacebookSdk.getApplicationId())) {
            try {
                loginCallbackDone = false;
                SubmitEventUtil.submitOrSaveData(130);
                LoginManager loginManager = LoginManager.getInstance();
                // Both setters reapply the manager's current values, so audience and behavior do
                // not change.
                loginManager.setDefaultAudience(loginManager.getDefaultAudience());
                loginManager.setLoginBehavior(loginManager.getLoginBehavior());
                loginManager.logInWithReadPermissions(context, Arrays.asList(PERMISSION));
            } catch (Exception e) {
                // An exception while starting the login is only logged; fbAuthCallback is not
                // notified.
                AQLogUtil.iT(TAG, "FB登录:" + e.getMessage());
            }

        } else {

            Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
            init();
            return;
        }
    }

    public void logout() {
        AQLogUtil.iT(TAG,"FBlogOut:");
        LoginManager.getInstance().logOut();
    }


    /**
     * Reports success the same way as onSuccess, but sets loginCallbackDone without first checking
     * it.
     */
    private void loginFbSuccess(AccessToken accessToken) {
        loginCallbackDone = true;
        AQLogUtil.iT(TAG, "FB登录回调 userId = " + accessToken.getUserId());
        SubmitEventUtil.submitOrSaveData(132);
        JSONObject j = new JSONObject();
        try {
            j.put("thirdId", accessToken.getUserId());
            j.put("thirdToken", accessToken.getToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fbAuthCallback != null) {
            fbAuthCallback.authSuccess(j, ThirdPlatFromType.FB.index);
        }

        FBCheckInvite.getInvite(accessToken.getToken());
    }

}
