package com.a.q.aq.domain;

/**
 * 游戏提交的角色数据，callType：1 等级，2 完成教程，3 创建角色
 */
public class ReloInfoData {
    private int callType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int serverID;
    private String serverName;

    public ReloInfoData(int callType, String roleID, String roleName, String roleLevel, int serverID, String serverName) {
        this.callType = callType;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverID = serverID;
        this.serverName = serverName;
    }

    public int getCallType() {
        return callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }
}
