/*
 * A plain holder for the SDK's initialization settings: app ids, channel, area and on/off switches
 * for login methods and features, all stored as ints. Some switches are public fields that are set
 * directly, while others go through getters and setters.
 */
package com.a.q.aq.accounts.domain;

public class InitParam {
	// 是否关闭自有账号注册
	public int closeRegisterOwnAccount;
	// 使用的appId
	private String appId;

	/**
	 * Switches are stored as raw ints, and this class does not interpret their values.
	 */
	private int openWXLogin;
	
	private int openFBLogin;

	private int openGoogleLogin;

	private int openTwitterLogin;

	/**
	 * Unlike openWXLogin and the others, this switch and the public ones below have no accessors
	 * and are read and written directly.
	 */
	public int openLineLogin;

	private int openNaver;
	
	/**
	 * 是否开启100D账号
	 */
	public int open100DAccount;

	// 是否开启VK账号
	public int openVkAccount;

	// 是否开启悬浮球
	public int openFloatView;

	// 是否开启游戏账号入口
	public int openGameAccount;

	// 是否开启绑定有礼
	public int openBindReward;

	/**
	 * 区域，2 为海外
	 */
	private int area;


	private String channel;
	
	/**
	 * The getter comment notes that an empty value means no sub app id is set.
	 */
	private String subAppId;

	/**
	 * 子appId 为空则没有
	 */
	public String getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(String subAppId) {
		this.subAppId = subAppId;
	}
	
	public int getOpenNaver(){
		return openNaver;
	}
	
	public void setOpenNaver(int openNaver){
		this.openNaver = openNaver;
	}

	/**
	 * SDK的appId
	 */
	public String getSDKAppId() {
		return appId;
	}

	public void setSDKAppId(String appId) {
		this.appId = appId;
	}

	public String getChannel() {
		return channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getOpenWXLogin() {
		return openWXLogin;
	}

	public void setOpenWXLogin(int openWXLogin) {
		this.openWXLogin = openWXLogin;
	}

	public int getOpenFBLogin() {
		return openFBLogin;
	}

	public void setOpenFBLogin(int openFBLogin) {
		this.openFBLogin = openFBLogin;
	}


	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public int getOpenGoogleLogin() {
		return openGoogleLogin;
	}

	public void setOpenGoogleLogin(int openGoogleLogin) {
		this.openGoogleLogin = openGoogleLogin;
	}

	public int getOpenTwitterLogin() {
		return openTwitterLogin;
	}

	public void setOpenTwitterLogin(int openTwitterLogin) {
		this.openTwitterLogin = openTwitterLogin;
	}

	/**
	 * Compare getArea() against AREA_OVERSEA rather than the literal 2.
	 */
	public static class LoginArea {
		public static final int AREA_OVERSEA = 2;
	}
}
