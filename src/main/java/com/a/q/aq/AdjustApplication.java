/*
 * Starts the Adjust attribution SDK when the application proxy is created. It reads the app token
 * from the AQSDK parameters and picks sandbox or production mode. The token goes into a static
 * field that AdjustSDK passes along with every event it forwards to the check client. After
 * Adjust.onCreate it registers activity lifecycle callbacks, so Adjust sees every activity's
 * resume and pause. The other proxy hooks only log.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class AdjustApplication implements IApplicationListener {

	protected static final String TAG = "AdjustApplication";

	/**
	 * Stays null if onProxyCreate returns early for lack of a token.
	 */
	public static String environment ;

	/**
	 * Holds whatever getString returned, even null or empty, because it is assigned before the
	 * empty check below.
	 */
	public static String adjustAppToken;

	@Override
	public void onProxyCreate() {

		// 添加adjust模块配置参数
		adjustAppToken = AQSDK.getInstance().getSDKParams().getString("AdjustAppToken");
		AQLogUtil.iT(TAG,"AdjustApplication AdjustAppToken="+adjustAppToken);

		// With no token, Adjust is never started and no lifecycle callbacks are registered.
		if (TextUtils.isEmpty(adjustAppToken)) {
			AQLogUtil.iT(TAG, "AdjustAppToken is null");
			return;
		}

		environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		// Only isTest() == 1 switches to sandbox; any other value keeps production.
		if (AQSDKParams.isTest() == 1) {
			environment = AdjustConfig.ENVIRONMENT_SANDBOX;
		}

		AdjustConfig config = new AdjustConfig(AQSDK.getInstance()
				.getApplication(), adjustAppToken, environment);
		config.setLogLevel(LogLevel.VERBOSE);
		Adjust.onCreate(config);
		// Registered on the application, so the callbacks fire for every activity in the app, not
		// one screen.
		AQSDK.getInstance().getApplication()
				.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onProxyAttachBaseContext");
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onProxyConfigurationChanged");
	}

	/**
	 * Only resume and pause reach Adjust, as paired calls that let it follow foreground sessions;
	 * the other callbacks just log.
	 */
	private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
			AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityResumed");
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
			AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityPaused");
		}

		@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityCreated");
		}

		@Override public void onActivityStarted(Activity activity) {
			AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityStarted");
		}

		@Override public void onActivityStopped(Activity activity) {
			AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityStopped");
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle
				outState) {
			AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivitySaveInstanceState");
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityDestroyed");
		}
	}

	@Override
	public void onTerminate() {
	}
}
