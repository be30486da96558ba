/*
 * Immutable login result passed to the game through AQSDK.onLoginResult.
 */
package com.a.q.aq.domain;

/**
 * 登录结果
 */
public class AQLoginResult {
    private String userId;
    private String channelId;
    private String sdkSession;
    private String appId;

    public AQLoginResult(String userId, String channelId, String sdkSession, String appId) {
        this.userId = userId;
        this.channelId = channelId;
        this.sdkSession = sdkSession;
        this.appId = appId;
    }

    @Override
    public String toString() {
        // The session is left out of the string, so logging the result does not print it.
        return "userId=" + userId + ",channelId=" + channelId + ",appId=" + appId;
    }
}
