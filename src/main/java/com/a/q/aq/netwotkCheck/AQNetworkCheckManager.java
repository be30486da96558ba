/*
 * Connects the game's role data to UNSDK network monitoring and opens its network test dialog.
 * initNetworkCheck must be called first: it creates the model whose monitoringSwitch setExtinction
 * checks. setExtinction sends app, channel, user, role, server and device IDs to UNSDK each time
 * it is called. It then starts monitoring, which the isMonitoringStarted flag limits to once per
 * manager instance.
 */
package com.a.q.aq.netwotkCheck;

import android.app.Activity;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.un.sdk.UNSDK;
import com.un.sdk.view.UNNetworkCheckDialog;

import java.util.HashMap;

/**
 * 网络检测类
 */

public class AQNetworkCheckManager {

    private static final String TAG = AQNetworkCheckManager.class.getSimpleName();
    private static AQNetworkCheckManager mInstance;
    private AQNetworkCheckModel mNetworkCheckModel;
    /**
     * Set once monitoring has started and never cleared, so later calls skip networkMonitoring.
     */
    private boolean isMonitoringStarted;

    public static AQNetworkCheckManager sharedInstance() {
        if (mInstance == null) {
            mInstance = new AQNetworkCheckManager();
        }
        return mInstance;
    }


    public void initNetworkCheck() {
        mNetworkCheckModel = new AQNetworkCheckModel();
        mNetworkCheckModel.getParamFromOG();
    }

    public void showNetworkTestPage(final Activity context) {
        // Runs on the UI thread of the SDK's current Activity, while the dialog itself is built
        // with the Activity passed in.
        AQSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UNNetworkCheckDialog dialog = new UNNetworkCheckDialog(context);
                dialog.show();
            }
        });
    }

    public void setExtinction(ReloInfoData data) {
        // Relies on initNetworkCheck having created the model. With the switch off, nothing is
        // reported and monitoring is not started.
        if (!mNetworkCheckModel.monitoringSwitch) {
            return;
        }
        HashMap param = new HashMap<>();
        param.put("appId", AQSDK.getInstance().getSDKAppID());
        param.put("subId", AQSDK.getInstance().getSubSDKAppId());
        param.put("channelId", AQSDK.getInstance().getSubChannelID());
        param.put("userId", AQClient.getUserId());
        param.put("roleId", data.getRoleID());
        param.put("serverId", data.getServerID());
        param.put("deviceId", AQSDK.getInstance().getAID());

        AQLogUtil.iT(TAG, "AQNetworkCheckManager setMonitoringExtinction == " + param);
        UNSDK.getInstance().setMonitoringExtinction(param);
        // Runs after every report, but networkMonitoring is invoked only the first time.
        startMonitoring();
    }

    public void startMonitoring() {
        if (!isMonitoringStarted) {
            AQLogUtil.iT(TAG, "AQNetworkCheckManager == network monitoring start !!!");
            UNSDK.getInstance().networkMonitoring();
            isMonitoringStarted = true;
        }
    }
}
