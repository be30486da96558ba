// Stand-in for the Adjust SDK's Adjust: keeps the config, tracked events and ad revenue so a run can read them.
package com.adjust.sdk;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Adjust {
    /** The config Adjust was started with; null until onCreate. */
    public static AdjustConfig config;
    public static final List<AdjustEvent> events = new ArrayList<>();
    /** Tracked ad revenue in order: source and payload. */
    public static final List<Map.Entry<String, JSONObject>> adRevenues = new ArrayList<>();
    /** Whether the app's activity is in the foreground, as told by onResume/onPause. */
    public static boolean resumed;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackAdRevenue(String source, JSONObject payload) {
        adRevenues.add(new AbstractMap.SimpleEntry<>(source, payload));
    }
}
