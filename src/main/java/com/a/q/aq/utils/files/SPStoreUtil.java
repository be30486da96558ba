/*
 * Static typed getters and setters over the single private preferences file "aq_sdk_store",
 * fetched through the passed Context on each call. Setters use apply, which updates memory at once
 * and writes to disk in the background, so a read right after a set sees the new value.
 */
package com.a.q.aq.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 存取
 */
public class SPStoreUtil {
    private static final String SP_NAME = "aq_sdk_store";

    /**
     * Android keeps one SharedPreferences instance per file name within a process, so looking it
     * up on every call doesn't reload the file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        // Reading a key that was stored under another type throws ClassCastException, so each key
        // must keep one type.
        return sp(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
