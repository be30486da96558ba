package com.a.q.aq.accounts.utils;

import com.a.q.aq.utils.AQLogUtil;

/**
 * FB 登录后检查邀请；邀请数据来自 Graph API，这里的 Facebook 替身不提供，只记日志
 */
public class FBCheckInvite {

    public static void getInvite(String token) {
        AQLogUtil.iT("FBCheckInvite", "getInvite");
    }
}
