/*
 * Forwards each application lifecycle callback to the AQSDK singleton. On Android 9 and later it
 * also sets a hidden field on the process's ActivityThread through reflection, so the hidden-API
 * warning dialog is not shown. attachBaseContext runs before onCreate, so on old versions MultiDex
 * is installed before the SDK gets either callback. The Stetho debugging bridge starts only when
 * the log utility's flag is on.
 */
package com.a.q.aq;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.facebook.stetho.Stetho;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 作用：去除弹窗
 */
public class AQApplication extends Application {

    /**
     * Generated once per process when the class loads: a random UUID with its dashes removed,
     * which leaves 32 hex characters shared by every reader.
     */
    public static String sessionId = UUID.randomUUID().toString().replace("-", "");
    /**
     * Static counter starting at 0; it is atomic, so increments from several threads never hand
     * out the same value.
     */
    public static AtomicInteger sid_index = new AtomicInteger(0);

    public static String TAG=AQApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK is told of creation before the reflection workaround and the Stetho setup below
        // run.
        AQSDK.getInstance().onAppCreate(this);

        // SDK_INT above 27 means API 28 and later, which matches the log text.
        if (Build.VERSION.SDK_INT > 27) {
            try {
                AQLogUtil.iT(TAG, "9.0 手机 去除弹窗");
                // currentActivityThread() is static, so invoke takes null. Setting
                // mHiddenApiWarningShown to true marks the warning as already shown. If any
                // reflection step fails, the catch only prints the stack trace and startup goes
                // on.
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                //获取主线程对象
                Object activityThread = currentActivityThread.invoke(null);
                Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(AQLogUtil.OPENSTECHO) {
            AQLogUtil.iT("WFApplication", "init Stetho");
            Stetho.initializeWithDefaults(this);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed only on API 21 and below, and any failure is silently swallowed.
        if (Build.VERSION.SDK_INT <= 21) {
            AQLogUtil.iT(TAG, "MultiDex.install");
            try {
                MultiDex.install(this);
            }catch (Exception e){
            }
        }
        // The SDK hook runs after super.attachBaseContext, so the base context is already attached
        // when the SDK receives it.
        AQSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AQSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AQSDK.getInstance().onAppTerminate();
    }
}
