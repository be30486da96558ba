/*
 * Keeps the test-login username and password hash in the shared SPStoreUtil file under two fixed
 * keys. The getters return an empty string when nothing has been saved.
 */
package com.a.q.aq.utils.files;

import android.content.Context;

/**
 * 测试登录的账号和密码的 md5
 */
public class TeSPUtil {
    private static final String KEY_USERNAME = "TE_USERNAME";
    private static final String KEY_PASSWORD = "TE_PASSWORD";

    public static String getUsername(Context context) {
        return SPStoreUtil.getString(context, KEY_USERNAME, "");
    }

    public static void setUsername(Context context, String username) {
        SPStoreUtil.setString(context, KEY_USERNAME, username);
    }

    public static String getPassword(Context context) {
        return SPStoreUtil.getString(context, KEY_PASSWORD, "");
    }

    /**
     * Stores the value exactly as given; TeRegisterDialog passes the MD5 hash, not the typed
     * password.
     */
    public static void setPassword(Context context, String password) {
        SPStoreUtil.setString(context, KEY_PASSWORD, password);
    }
}
