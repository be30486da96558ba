package com.un.sdk.Interface;

/**
 * Results of the network probes started through IUNSDK, as text. They may arrive off the UI
 * thread.
 */
public interface IUNSDKListener {

    void onPingResult(String result);

    void onTraceRouteResult(String result);

    void onNetworkCheckResult(String result);

    void onNetworkInfoResult(String result);
}
