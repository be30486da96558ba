/*
 * Holds the check service URL, read from the CheckUrl SDK parameter once, when the class first
 * loads.
 */
package com.a.q.aq.check.constants;

import com.a.q.aq.plugins.AQSDK;

/**
 * check 系统地址，上传时在其后拼接接口名
 */
public class CheckContants {
    public static String URL_CHECK_URL = AQSDK.getInstance().getSDKParams().getString("CheckUrl");
}
