/*
 * Stores the 100D login name, the password and a user list under their own keys, separate from the
 * game-account keys in SPAccountUtils. The 100D login dialog fills its fields from the saved name
 * and password, and saves them again after the 100D service accepts a login.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;

import com.a.q.aq.utils.files.SPStoreUtil;

/**
 * 100D 账号的本地存储
 */
public class SPVI100DAccountUtils {

    public static String getTlUsername(Context context) {
        return SPStoreUtil.getString(context, "tlUsername", "");
    }

    public static void setTlUsername(Context context, String username) {
        SPStoreUtil.setString(context, "tlUsername", username);
    }

    public static String getTlPassword(Context context) {
        return SPStoreUtil.getString(context, "tlPassword", "");
    }

    public static void setTlPassword(Context context, String password) {
        SPStoreUtil.setString(context, "tlPassword", password);
    }

    /**
     * Returns an empty string when no list has been saved.
     */
    public static String getTlUserList(Context context) {
        return SPStoreUtil.getString(context, "tlUserList", "");
    }

    public static void setTlUserList(Context context, String list) {
        SPStoreUtil.setString(context, "tlUserList", list);
    }
}
