// Stand-in for the Facebook SDK's LoginManager: starts sign-in as an activity for result and answers from the result the host hands back.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * logInWithReadPermissions starts an Intent with ACTION_LOGIN (extras EXTRA_APP_ID, EXTRA_PERMISSIONS)
 * for REQUEST_CODE. The host answers through onActivityResult(REQUEST_CODE, resultCode, data), which
 * reaches the registered callback through CallbackManager:
 * RESULT_OK with EXTRA_USER_ID (and EXTRA_TOKEN) -> onSuccess, and it becomes the current AccessToken;
 * RESULT_OK with EXTRA_ERROR -> onError(FacebookAuthorizationException);
 * RESULT_OK without a user id -> onError(FacebookException); any other result code -> onCancel.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64211;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_APP_ID = "fb_app_id";
    public static final String EXTRA_PERMISSIONS = "fb_permissions";
    public static final String EXTRA_USER_ID = "fb_user_id";
    public static final String EXTRA_TOKEN = "fb_token";
    public static final String EXTRA_ERROR = "fb_error";

    private static LoginManager instance;
    private String defaultAudience = "friends";
    private String loginBehavior = "default";

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public String getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(String defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public String getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(String loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (error != null) {
                    callback.onError(new FacebookAuthorizationException(error));
                } else if (userId == null) {
                    callback.onError(new FacebookException("sign-in result carries no user id"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), userId);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_APP_ID, FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
