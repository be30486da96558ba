/*
 * Immutable role data the game submits through AQClient.submitExtraData, which passes it on to
 * network checks, analytics and the enter-game listener.
 */
package com.a.q.aq.domain;

/**
 * 游戏提交的角色数据，callType：1 等级，2 完成教程，3 创建角色
 */
public class ReloInfoData {
    private int callType;
    private String roleID;
    /**
     * The level is kept as text, unlike the numeric server ID.
     */
    private String roleLevel;
    private int serverID;

    public ReloInfoData(int callType, String roleID, String roleLevel, int serverID) {
        this.callType = callType;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.serverID = serverID;
    }

    public int getCallType() {
        return callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getServerID() {
        return serverID;
    }
}
