// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in user as the host handed it back.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Holds only these five fields, while the Play services account also carries photo URL, given
 * name, granted scopes and server auth code.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String familyName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, String familyName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.familyName = familyName;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFamilyName() {
        return familyName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + "}";
    }
}
