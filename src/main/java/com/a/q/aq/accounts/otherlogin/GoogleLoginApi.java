/*
 * Wraps Google Sign-In as a lazily created singleton. Construction builds a GoogleSignInClient
 * that requests an ID token for the configured client id plus the email, and installs an
 * activity-result adapter. login stores the AuthCallBack and starts the sign-in intent with
 * GG_REQUEST_CODE. The result arrives through the adapter or through onGGActivityResult, and
 * handleSignInResult sends thirdToken and thirdId as JSON to the stored callback; an ApiException
 * leads to authFailed instead.
 */
package com.a.q.aq.accounts.otherlogin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginApi {

    private static final String TAG = GoogleLoginApi.class.getSimpleName();

    /**
     * Updated on every getInstance call and used to start sign-in and as the lifecycle owner for
     * sign-out.
     */
    private Activity mContext;
    private static GoogleLoginApi instance;
    /**
     * Built only once, with the Activity from the first getInstance call; later calls do not
     * rebuild it.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Replaced by each login, so only the latest caller hears the result.
     */
    private AuthCallBack callback;

    private static final String SDKNAME = "google";

    /**
     * Only the first call runs init and installs the adapter; later calls just replace mContext.
     */
    public static GoogleLoginApi getInstance(Activity context) {
        if (instance == null) {
            instance = new GoogleLoginApi(context);
        }
        instance.mContext = context;

        return instance;
    }

    private GoogleLoginApi(Activity context) {
        this.mContext = context;
        init();
        setActivityCallBack();
    }

    private void init() {
        AQLogUtil.iT(TAG,"google登录初始化");
        // The ID token is requested for this client id, and handleSignInResult sends that token as
        // thirdToken.
        String clientId = AQSDK.getInstance().getSDKParams().getString("GoogleClientId");
        AQLogUtil.iT(TAG,"clientId:"+clientId);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId).requestEmail().build();
        AQLogUtil.iT(TAG,"gso:"+gso);
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
    }

    private void setActivityCallBack(){
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){


            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                AQLogUtil.iT(TAG,"onActivityResult:requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
                // Every result is passed on, and onGGActivityResult ignores any request code other
                // than GG_REQUEST_CODE.
                onGGActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onStart() {
                super.onStart();
                AQLogUtil.iT(TAG,"onStart");
            }
        });
    }

    public void onGGActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG,"onGGActivityResult:requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == AQConstants.GG_REQUEST_CODE) {

            // Request codes other than GG_REQUEST_CODE skip this block, so results meant for other
            // flows are left untouched.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or the user backs out, which
                // leads to event 135 and authFailed.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleSignInResult(account);
            } catch (ApiException e) {
                e.printStackTrace();
                SubmitEventUtil.submitOrSaveData(null, 135, null,"-1", "谷歌授权失败_"+e.getMessage(), null);
                AQLogUtil.iT(TAG,"callback："+callback);
                if (callback != null){
                    callback.authFailed();
                }

            }
        }
    }

    /**
     * Most of the account fields are only logged; just the idToken and userId go to the callback.
     */
    private void handleSignInResult(GoogleSignInAccount googleSignInAccount){
        // Signed in successfully
        Account account = googleSignInAccount.getAccount();
        String email = googleSignInAccount.getEmail();
        String userId = googleSignInAccount.getId();
        String idToken = googleSignInAccount.getIdToken();
        String displayName = googleSignInAccount.getDisplayName();
        String familyName = googleSignInAccount.getFamilyName();

        SubmitEventUtil.submitOrSaveData(133);
        AQLogUtil.iT(TAG,"googleSignInAccount:"+googleSignInAccount);
        AQLogUtil.iT(TAG,"account:"+account);
        AQLogUtil.iT(TAG,"email:"+email);
        AQLogUtil.iT(TAG,"userId:"+userId);
        AQLogUtil.iT(TAG,"displayName:"+displayName);
        AQLogUtil.iT(TAG,"familyName:"+familyName);


        JSONObject j = new JSONObject();
        try {
            j.put("thirdToken", idToken);
            j.put("thirdId", userId);
            // authSuccess is called inside the try, so if building the JSON throws, the callback
            // gets authFailed instead.
            if (callback != null){
                callback.authSuccess(j, ThirdPlatFromType.Google.index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null){
                callback.authFailed();
            }
        }

    }

    /**
     * Sign-in reports back only if the Activity's results reach AQSDK's adapter or the host
     * forwards them to onGGActivityResult.
     */
    public void login(AuthCallBack authCallBack) {
        AQLogUtil.iT(TAG,"login mContext:"+mContext);
        callback = authCallBack;
        SubmitEventUtil.submitOrSaveData(131);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // GG_REQUEST_CODE is how onGGActivityResult recognises this sign-in result among other
        // activity results.
        mContext.startActivityForResult(signInIntent, AQConstants.GG_REQUEST_CODE);
    }

    public void logout() {

        // The sign-out result is only logged, and no AuthCallBack is notified.
        mGoogleSignInClient.signOut().addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                AQLogUtil.iT(TAG,"signOut:"+task);
            }
        });

    }

}
