/*
 * Thin static wrappers over android.util.Log at info and error levels; iT accepts any object and
 * logs String.valueOf of it, so a null message prints as "null".
 */
package com.a.q.aq.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class AQLogUtil {
    /**
     * 是否启用 Stetho 调试（AQApplication 读取）
     */
    public static boolean OPENSTECHO = false;

    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
