/*
 * Static helpers that report connectivity, locale and memory for a given Context. Connectivity
 * comes from the active network; memory comes from ActivityManager and the Java runtime and is
 * formatted as readable sizes.
 */
package com.a.q.aq.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;

import java.util.Locale;

public class AQDeviceUtil {

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：0-无网；1-WIFI；2-移动网络
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, reports "2".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service reads as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 语言_国家，如 zh_CN
     */
    public static String getlanCountry(Context context) {
        // Uses the first locale of the app's configuration; an empty country gives a result such
        // as "en_".
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 手机总内存，如 3.5 GB
     */
    public static String getTotalMemory(Context context) {
        // Formatter picks the unit, so the text depends on the size and on the locale.
        return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
    }

    /**
     * 手机当前可用内存
     */
    public static String getAvailMemory(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
    }

    /**
     * 当前应用已使用的内存
     */
    public static String getCurrAppUsageMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Heap in use by this process, computed as memory reserved minus memory free in the Java
        // runtime; native memory is not counted.
        return Formatter.formatFileSize(context, runtime.totalMemory() - runtime.freeMemory());
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }
}
