/*
 * Wraps one named, private SharedPreferences file for string reads and writes. Writes and removals
 * use commit, which blocks the calling thread until the change is written to disk.
 */
package com.a.q.aq.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定文件名的 SharedPreferences
 */
public class PreferencesHelper {
    private SharedPreferences sp;

    public PreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 同步写入，崩溃时进程随后会被结束
     */
    public void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void removeKey(String key) {
        // The removal is also committed synchronously, so it is on disk when this returns.
        sp.edit().remove(key).commit();
    }
}
