/*
 * Thin static wrappers that read and write account values under fixed keys through SPStoreUtil.
 * Each getter returns an empty string, 0 or 0L when nothing has been stored.
 * AQAccountUtils.loginSuccess fills most of these after a login, and the dialogs read them back.
 * The generic getString/setString pair lets callers use keys of their own.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;

import com.a.q.aq.utils.files.SPStoreUtil;

/**
 * 账号信息的本地存储（SPStoreUtil）；登录 uid 存在 "USER_ID"，AQClient.getUserId 读它
 */
public class SPAccountUtils {

    public static String getLoginUid(Context context) {
        return SPStoreUtil.getString(context, "USER_ID", "");
    }

    public static void setLoginUid(Context context, String uid) {
        SPStoreUtil.setString(context, "USER_ID", uid);
    }

    /**
     * loginToken and token are separate keys: loginSuccess stores session.d here and session.a
     * under "token".
     */
    public static String getLoginToken(Context context) {
        return SPStoreUtil.getString(context, "loginToken", "");
    }

    public static void setLoginToken(Context context, String token) {
        SPStoreUtil.setString(context, "loginToken", token);
    }

    public static String getUsername(Context context) {
        return SPStoreUtil.getString(context, "username", "");
    }

    public static void setUsername(Context context, String username) {
        SPStoreUtil.setString(context, "username", username);
    }

    /**
     * Holds whatever the caller passes; the register dialog stores the MD5 of the password here.
     */
    public static String getPassword(Context context) {
        return SPStoreUtil.getString(context, "password", "");
    }

    public static void setPassword(Context context, String password) {
        SPStoreUtil.setString(context, "password", password);
    }

    public static String getToken(Context context) {
        return SPStoreUtil.getString(context, "token", "");
    }

    public static void setToken(Context context, String token) {
        SPStoreUtil.setString(context, "token", token);
    }

    /**
     * Write-only in this class; no getter here reads "email".
     */
    public static void setEmail(Context context, String email) {
        SPStoreUtil.setString(context, "email", email);
    }

    /** 绑定状态：每个平台一位 (1 << ThirdPlatFromType.index)，0 为未绑定 */
    public static long getBindState(Context context) {
        return SPStoreUtil.getLong(context, "bindState", 0L);
    }

    public static void setBindState(Context context, long bindState) {
        SPStoreUtil.setLong(context, "bindState", bindState);
    }

    /**
     * Read-only here, since this class has no setter for "loginType".
     */
    public static int getLoginType(Context context) {
        return SPStoreUtil.getInt(context, "loginType", 0);
    }

    /**
     * Passes any key straight through. It is used for the remembered account list, and by the
     * register dialog to store a username under the user id as key.
     */
    public static String getString(Context context, String key, String defValue) {
        return SPStoreUtil.getString(context, key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SPStoreUtil.setString(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return SPStoreUtil.getInt(context, key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        SPStoreUtil.setInt(context, key, value);
    }
}
