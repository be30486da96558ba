/*
 * Declares the SDK's public operations: diagnostics (ping, traceroute, network info, network
 * check, monitoring) and the setters that configure them. Results go back through IUNSDKListener
 * callbacks.
 */
package com.un.sdk.Interface;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public interface IUNSDK {

    //// 基础配置相关
    void ping();
    void traceRoute();
    void networkInfo();
    void networkCheck();
    void networkMonitoring();
    /**
     * Callers such as the network check dialog start networkCheck only when this returns true, and
     * show a toast otherwise.
     */
    boolean checkState(Activity context);

    //// iplist相关
    void setIPList(ArrayList<String> ipList);
    void setListener(IUNSDKListener listener);

    //// ping相关
    void setPingTimes(int time);
    void setPingTimeout(int timeout);
    void setPingTimeInterval(int timeInterval);

    //// traceRout相关
    void setMaxTraceCount(int maxtraceCount);

    //// 监控相关
    void setMonitoringUploadUrl(String uploadUrl);
    void setMonitoringSecInterval(int secInterval);
    void setMonitoringTargetIp(String targetIp);
    void setMonitoringExtinction(HashMap extinction);

}
