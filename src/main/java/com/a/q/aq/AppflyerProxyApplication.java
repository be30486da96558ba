/*
 * Starts AppsFlyer at application level when the SDK parameters supply an AppsFlyerAppKey. It
 * builds a conversion listener whose callbacks only log. In test mode it turns on verbose
 * AppsFlyer logging, then initializes the library with the application context and starts
 * tracking. The other lifecycle hooks do nothing.
 */
package com.a.q.aq;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppflyerProxyApplication implements IApplicationListener {
    protected static final String TAG = AppflyerProxyApplication.class.getSimpleName();

    private static boolean init = false;

    @Override
    public void onProxyCreate() {
        String AppsFlyerAppKey = AQSDK.getInstance().getSDKParams().getString("AppsFlyerAppKey");
        // With an empty key AppsFlyer is never initialized; AppsFlyerSDK also skips every event
        // when the same key is empty.
        if (TextUtils.isEmpty(AppsFlyerAppKey)) {
            AQLogUtil.iT(TAG, "AppsFlyerAppKey is null");
            return;
        }

        // AppsFlyerConversionListener
        // 使⽤此功能來添加 AppsFlyer 會⾃動解析在應⽤內轉換數據的代碼。
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                AQLogUtil.iT(TAG, "onInstallConversionDataLoaded");
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                AQLogUtil.iT(TAG, "onInstallConversionFailure");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                AQLogUtil.iT(TAG, "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                AQLogUtil.iT(TAG, "onAttributionFailure");
            }
        };

        AQLogUtil.iT(TAG, "AppsFlyerLib.getInstance().init");
        // Logging is switched on before init so that init and tracking start are logged too when
        // isTest() returns 1.
        if (AQSDKParams.isTest() == 1) {
            AQLogUtil.iT(TAG, "开启af日志");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // init registers the key and the conversion listener before startTracking begins reporting
        // the install and session.
        AppsFlyerLib.getInstance().init(AppsFlyerAppKey, conversionDataListener, AQSDK.getInstance().getApplication().getApplicationContext());
        //跟踪⽤⼾安装信息
        AppsFlyerLib.getInstance().startTracking(AQSDK.getInstance().getApplication(), AppsFlyerAppKey);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTerminate() {

    }
}
