// Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps the dev key, start state and tracked events so a run can read them.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    /** The key given to init; null until then. */
    public static String devKey;
    public static AppsFlyerConversionListener conversionListener;
    public static boolean tracking;
    public static AFLogger.LogLevel logLevel;
    public static boolean debugLog;
    /** Tracked events in order: event name and its values (may be null). */
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    private static AppsFlyerLib instance;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        logLevel = level;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        tracking = true;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
    }
}
