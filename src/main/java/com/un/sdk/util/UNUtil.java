/*
 * Static wrappers that pass each name to AQUniR unchanged and return its int id. They hold no
 * state. The context argument is passed through.
 */
package com.un.sdk.util;

import android.content.Context;

import com.a.q.aq.utils.AQUniR;

/**
 * Looks resource ids up by name in the app's package, through AQUniR.
 */
public class UNUtil {

    public static int getLayoutId(Context context, String name) {
        return AQUniR.getLayoutId(context, name);
    }

    public static int getViewID(Context context, String name) {
        return AQUniR.getViewID(context, name);
    }

    public static int getStringId(Context context, String name) {
        return AQUniR.getStringId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return AQUniR.getStyleId(context, name);
    }
}
