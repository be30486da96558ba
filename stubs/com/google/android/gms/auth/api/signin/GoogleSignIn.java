// Stand-in for Google Sign-In's GoogleSignIn: reads the account from the result Intent the host hands back.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Extras of the result Intent that the host hands back to onActivityResult. */
    public static final String EXTRA_ID = "gg_id";
    public static final String EXTRA_ID_TOKEN = "gg_id_token";
    public static final String EXTRA_EMAIL = "gg_email";
    public static final String EXTRA_DISPLAY_NAME = "gg_display_name";
    public static final String EXTRA_FAMILY_NAME = "gg_family_name";
    /** Status code of a sign-in with no account handed back. */
    public static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Succeeds with the account in the extras, or fails with 12501 when no id was handed back. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        lastSignedIn = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_FAMILY_NAME));
        return Task.forResult(lastSignedIn);
    }

    /** The account of the last sign-in, null after GoogleSignInClient.signOut(). */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }
}
