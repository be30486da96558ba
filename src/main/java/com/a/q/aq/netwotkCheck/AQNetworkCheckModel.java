/*
 * Copies network-check settings from the SDK parameters into UNSDK: the probe IP list, the
 * monitoring upload URL, the interval and the target IP. The monitoring switch is kept locally.
 */
package com.a.q.aq.netwotkCheck;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.un.sdk.UNSDK;

import java.util.ArrayList;

/**
 * 网络检测参数：从 SDK 参数读取 IP 列表和监控设置，交给 UNSDK
 */
public class AQNetworkCheckModel {

    public boolean monitoringSwitch;

    public void getParamFromOG() {
        AQSDKParams params = AQSDK.getInstance().getSDKParams();
        ArrayList<String> ipList = new ArrayList<>();
        String ips = params.getString("NetCheckIPList");
        // A missing list leaves the list empty; blank items are dropped and spaces trimmed, so "a,
        // ,b" gives ["a","b"].
        if (ips != null) {
            for (String ip : ips.split(",")) {
                if (ip.trim().length() != 0) {
                    ipList.add(ip.trim());
                }
            }
        }
        UNSDK.getInstance().setIPList(ipList);
        // Only exactly 1 turns monitoring on; a missing or non-numeric value reads as 0, which
        // means off.
        monitoringSwitch = params.getInt("NetMonitoringSwitch") == 1;
        UNSDK.getInstance().setMonitoringUploadUrl(params.getString("NetMonitoringUploadUrl"));
        UNSDK.getInstance().setMonitoringSecInterval(params.getInt("NetMonitoringSecInterval"));
        UNSDK.getInstance().setMonitoringTargetIp(params.getString("NetMonitoringTargetIp"));
    }
}
