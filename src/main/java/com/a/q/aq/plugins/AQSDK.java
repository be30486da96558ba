/*
 * Central singleton linking the app, the game and the plugins. Application hooks load SDK
 * parameters and drive the proxy listeners named in ApplicationProxyName. init, called with the
 * game Activity, loads plugin info and then starts crash capture, event upload, analytics, network
 * checks, pay and the account center in that order. Activity lifecycle calls go to each registered
 * callback. Result methods forward to the game's listener when one is set and drop the result
 * otherwise.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.event.UploadEventRunable;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.interfaces.ThirdPay;
import com.a.q.aq.netwotkCheck.AQNetworkCheckManager;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 入口：Application 代理、参数、插件和回调都经过这里
 */
public class AQSDK {
    private static final String TAG = AQSDK.class.getSimpleName();

    private static AQSDK instance;

    private Application application;
    /**
     * The game Activity set by init; null before then, although plugins use it as their context.
     */
    private Activity context;
    private AQSDKParams sdkParams;
    private IAQSDKListener listener;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();
    private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();

    private AQSDK() {
    }

    public static AQSDK getInstance() {
        if (instance == null) {
            instance = new AQSDK();
        }
        return instance;
    }

    /**
     * 读取参数，创建 ApplicationProxyName 里列出的代理并调用 onProxyAttachBaseContext
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        // Loaded here so proxies created below, and anything run during attach, already see the
        // parameters.
        sdkParams = SDKPluginFactory.getInstance().getSDKParams(base);
        // Cleared so a repeated attach does not keep proxies from an earlier call.
        applicationListeners.clear();
        String proxies = sdkParams.getString("ApplicationProxyName");
        if (proxies != null) {
            // Names are comma-separated and trimmed; e.g. "a.B, ,c.D" yields two attempts. A class
            // that fails to load, or is not an IApplicationListener, is logged and skipped.
            for (String name : proxies.split(",")) {
                if (name.trim().length() == 0) {
                    continue;
                }
                try {
                    applicationListeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
                } catch (Exception e) {
                    AQLogUtil.iT(TAG, "application proxy not found:" + name);
                }
            }
        }
        // Proxies are called only after all have been built, in list order.
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    /**
     * 重新读取参数（静态字段在这之后才读它们），调用代理的 onProxyCreate
     */
    public void onAppCreate(Application application) {
        this.application = application;
        // Parameters are read again from the Application; the proxies keep the list built at
        // attach.
        sdkParams = SDKPluginFactory.getInstance().getSDKParams(application);
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppTerminate() {
        for (IApplicationListener listener : applicationListeners) {
            listener.onTerminate();
        }
    }

    /**
     * 游戏 Activity 创建后调用：加载插件并启动各模块
     */
    public void init(Activity activity) {
        this.context = activity;
        // Plugin info must load first, because analytics collects plugins on construction and pay
        // asks the factory for its plugin.
        SDKPluginFactory.getInstance().loadPluginInfo(activity);
        AQCrash.getInstance().init();
        // Posted rather than run inline, so the first upload runs on the main thread after the
        // current message; when init itself runs on the main thread, that is after init returns.
        mainThreadHandler.post(new UploadEventRunable(mainThreadHandler, activity));
        AQAppEvents.getInstance().init(activity);
        AQNetworkCheckManager.sharedInstance().initNetworkCheck();
        // The factory result is cast to ThirdPay; null means no pay plugin, which AQPay accepts.
        AQPay.getInstance().init((ThirdPay) SDKPluginFactory.getInstance().initPlugin(ThirdPay.PLUGIN_TYPE));
        initAccountCenter(activity);
        SDKCommonUtil.loadActivities();
    }

    /**
     * 用设置里的开关启动账号中心
     */
    private void initAccountCenter(Activity activity) {
        // Each switch is an int from the settings; a missing value reads as 0.
        InitParam param = new InitParam();
        param.setOpenFBLogin(sdkParams.getInt("openFBLogin"));
        param.setOpenGoogleLogin(sdkParams.getInt("openGoogleLogin"));
        param.setOpenTwitterLogin(sdkParams.getInt("openTwitterLogin"));
        param.openLineLogin = sdkParams.getInt("openLineLogin");
        param.open100DAccount = sdkParams.getInt("open100DAccount");
        param.openVkAccount = sdkParams.getInt("openVkAccount");
        param.openGameAccount = sdkParams.getInt("openGameAccount");
        param.openFloatView = sdkParams.getInt("openFloatView");
        param.closeRegisterOwnAccount = sdkParams.getInt("closeRegisterOwnAccount");
        AQAccountCenter.getInstance().init(activity, param);
    }

    public void setSDKListener(IAQSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityCallback callback) {
        // Null and already-registered callbacks are ignored, so each plugin is called once per
        // event.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loop runs over a copy, so a callback that registers another during dispatch does not
        // break it; the new callback first hears the next event.
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(activityCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(activityCallbacks)) {
            callback.onStart();
        }
    }

    public void onStop() {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(activityCallbacks)) {
            callback.onStop();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(activityCallbacks)) {
            callback.onNewIntent(intent);
        }
    }

    public void onResult(int code, String msg) {
        AQLogUtil.iT(TAG, "onResult code=" + code + ",msg=" + msg);
        // Without a listener the result is logged and dropped; nothing queues it for later.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onInitResult(AQInitResult result) {
        // Dropped silently when no listener is set.
        if (listener != null) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(AQLoginResult result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onBindResult(int bindState) {
        if (listener != null) {
            listener.onBindResult(bindState);
        }
    }

    public void onPayResult(int code, AQPayParams params, String msg) {
        if (listener != null) {
            listener.onPayResult(code, params, msg);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Posted even when called from the main thread, so the runnable runs later, not inline.
        mainThreadHandler.post(runnable);
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public AQSDKParams getSDKParams() {
        return sdkParams;
    }

    public String getOLHost() {
        // Null when OLHost is not configured.
        return sdkParams.getString("OLHost");
    }

    public int getSDKAppID() {
        // Numeric IDs read as 0 when missing or not numeric.
        return sdkParams.getInt("AppID");
    }

    public int getSubSDKAppId() {
        return sdkParams.getInt("SubAppID");
    }

    public int getCurrChannel() {
        return sdkParams.getInt("Channel");
    }

    public int getSubChannelID() {
        return sdkParams.getInt("SubChannel");
    }

    /**
     * 事件上传间隔（分钟）
     */
    public int getEventUploadInterval() {
        return sdkParams.getInt("EventUploadInterval");
    }

    /**
     * 设备 id：ANDROID_ID
     */
    public String getAID() {
        // Needs the Application from the attach hook; a null ANDROID_ID becomes an empty string.
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
