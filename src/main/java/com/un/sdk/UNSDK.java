/*
 * Wires a listener-driven network diagnostics API to the probe, monitoring and device-state
 * helpers. Ping and trace-route settings are held in fields and passed to UNPing or UNTraceRoute
 * each time a probe starts, so a setter change takes effect on the next call. A probe thread runs
 * ping before trace route, reports each result to the listener, and for a network check also
 * reports both texts joined. Monitoring settings are read only when the posted task runs on the
 * shared monitoring thread.
 */
package com.un.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.un.sdk.Interface.IUNSDK;
import com.un.sdk.Interface.IUNSDKListener;
import com.un.sdk.monitoring.UNMonitoring;
import com.un.sdk.ping.UNPing;
import com.un.sdk.traceRoute.UNTraceRoute;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs the probes on IPList off the UI thread (ping, trace route, or both for the network check)
 * and hands the text to the listener; monitoring runs on a looper thread of its own.
 */
public class UNSDK implements IUNSDK {

    /**
     * Created lazily on the first getInstance call and returned on every later call.
     */
    private static UNSDK instance;
    /**
     * Public, and setIPList replaces the reference, so a later change to the caller's list is seen
     * by the next probe.
     */
    public ArrayList<String> IPList = new ArrayList<>();
    private IUNSDKListener listener;
    private int pingTimes = 3;
    private int pingTimeInterval = 1;
    private int pingTimeout = 5;
    private int maxTraceCount = 30;
    private String monitoringUploadUrl;
    private int monitoringSecInterval;
    private String monitoringTargetIp;
    private HandlerThread monitoringThread;

    public static UNSDK getInstance() {
        if (instance == null) {
            instance = new UNSDK();
        }
        return instance;
    }

    @Override
    public void ping() {
        probe(true, false);
    }

    @Override
    public void traceRoute() {
        probe(false, true);
    }

    @Override
    public void networkCheck() {
        probe(true, true);
    }

    /**
     * Each call starts a fresh thread, so overlapping calls run in parallel against the same
     * UNPing and UNTraceRoute instances. For a check, ping "a" and trace "b" reach the listener as
     * "a\nb", after onPingResult and onTraceRouteResult.
     */
    private void probe(final boolean doPing, final boolean doTrace) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ping finishes before the trace starts, because both run in sequence on this one
                // thread.
                String pingResult = doPing ? runPing() : "";
                String traceResult = doTrace ? runTraceRoute() : "";
                if (doPing && doTrace) {
                    listener.onNetworkCheckResult(pingResult + "\n" + traceResult);
                }
            }
        }).start();
    }

    private String runPing() {
        // A one-element array, because the anonymous listener can only write to an effectively
        // final local.
        final String[] result = {""};
        UNPing.getInstance().pingConfig(IPList, pingTimes, pingTimeInterval, pingTimeout);
        UNPing.getInstance().setListener(new UNPing.UNPingListener() {
            @Override
            public void onResult(int code, String message) {
                result[0] = message;
            }
        });
        UNPing.getInstance().run();
        // Reports the last message the listener received by the time run() returned. If none
        // arrived, it reports the empty string.
        listener.onPingResult(result[0]);
        return result[0];
    }

    private String runTraceRoute() {
        final String[] result = {""};
        // The hop limit and target list are read from the fields now, not when they were set.
        UNTraceRoute.getInstance().traceRouteConfig(IPList, maxTraceCount);
        UNTraceRoute.getInstance().setListener(new UNTraceRoute.UNTraceRouteListener() {
            @Override
            public void onResult(int code, String message) {
                result[0] = message;
            }
        });
        UNTraceRoute.getInstance().run();
        listener.onTraceRouteResult(result[0]);
        return result[0];
    }

    /**
     * Network type: 0 none, 1 WIFI, 2 mobile.
     */
    @Override
    public void networkInfo() {
        listener.onNetworkInfoResult(AQDeviceUtil.getNetworkState(AQSDK.getInstance().getApplication()));
    }

    /**
     * UNMonitoring's handler binds to the calling thread's looper, so it is set up on a looper
     * thread of its own: each sample waits for ping's reply, which must not hold the UI thread.
     */
    @Override
    public void networkMonitoring() {
        // Later calls skip this step and post onto the same looper, so calls run one after another
        // on that thread.
        if (monitoringThread == null) {
            monitoringThread = new HandlerThread("UNMonitoring");
            monitoringThread.start();
        }
        new Handler(monitoringThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Reads the three monitoring fields when the task runs, not when it is posted.
                UNMonitoring.getInstance().monitoringConfig(monitoringSecInterval, monitoringTargetIp, monitoringUploadUrl);
                UNMonitoring.getInstance().run();
            }
        });
    }

    /**
     * A check can start only with a connected network.
     */
    @Override
    public boolean checkState(Activity context) {
        return AQDeviceUtil.isNetWorkAvailable(context);
    }

    @Override
    public void setIPList(ArrayList<String> ipList) {
        // Stores the caller's list itself, not a copy.
        IPList = ipList;
    }

    @Override
    public void setListener(IUNSDKListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPingTimes(int time) {
        pingTimes = time;
    }

    @Override
    public void setPingTimeout(int timeout) {
        pingTimeout = timeout;
    }

    @Override
    public void setPingTimeInterval(int timeInterval) {
        pingTimeInterval = timeInterval;
    }

    @Override
    public void setMaxTraceCount(int maxtraceCount) {
        maxTraceCount = maxtraceCount;
    }

    @Override
    public void setMonitoringUploadUrl(String uploadUrl) {
        monitoringUploadUrl = uploadUrl;
    }

    @Override
    public void setMonitoringSecInterval(int secInterval) {
        monitoringSecInterval = secInterval;
    }

    @Override
    public void setMonitoringTargetIp(String targetIp) {
        monitoringTargetIp = targetIp;
    }

    @Override
    public void setMonitoringExtinction(HashMap extinction) {
        // Writes straight into UNMonitoring's field, so unlike the other monitoring settings it
        // applies at once, even before networkMonitoring is called.
        UNMonitoring.getInstance().extinction = extinction;
    }
}
