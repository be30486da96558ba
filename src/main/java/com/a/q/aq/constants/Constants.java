/*
 * Exposes the event upload URL taken from the EventUrl SDK parameter.
 */
package com.a.q.aq.constants;

import com.a.q.aq.plugins.AQSDK;

public class Constants {
    /**
     * 事件上传地址，getEvent_Url() 时从 SDK 参数 EventUrl 读取
     */
    public static String EventUrl;

    public static String getEvent_Url() {
        // Re-read on every call, so the static field holds whatever the last call returned.
        EventUrl = AQSDK.getInstance().getSDKParams().getString("EventUrl");
        return EventUrl;
    }
}
