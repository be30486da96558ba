package com.a.q.aq.interfaces;

import java.util.List;

/**
 * Facebook 好友邀请的结果，由游戏通过 FBUtil.setInvitedFromFriendListener 设置
 */
public interface FBInvitedListener {
    // 邀请成功：每项为 requestId_好友id
    void fbInviteSuccess(List<String> ids);

    void fbInvitationCancel();

    // 收到好友的邀请
    void fbCheckSuccess(List<String> ids);
}
