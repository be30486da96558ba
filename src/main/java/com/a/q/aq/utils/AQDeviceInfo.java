/*
 * Static helpers that read device and app details from Build and the package manager, using the
 * Application held by AQSDK.
 */
package com.a.q.aq.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.a.q.aq.plugins.AQSDK;

/**
 * 设备和应用信息，使用 AQSDK 的 Application
 */
public class AQDeviceInfo {
    private static final String TAG = AQDeviceInfo.class.getSimpleName();

    public static String getAndroid_id() {
        return AQSDK.getInstance().getAID();
    }

    public static String getOs_version_name() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getVersion_name() {
        PackageInfo info = getPackageInfo();
        // Empty when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static int getVersion_code() {
        PackageInfo info = getPackageInfo();
        // The long version code is narrowed to int; 0 when the package info is unavailable.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public static String getPhone_model() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getCpu_info() {
        // The hardware name, then every supported ABI, comma-separated, with the most preferred
        // ABI first.
        return Build.HARDWARE + "," + TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    private static PackageInfo getPackageInfo() {
        Context context = AQSDK.getInstance().getApplication();
        try {
            // Any failure, including a missing Application, is logged and gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "getPackageInfo fail:" + e.getMessage());
            return null;
        }
    }
}
