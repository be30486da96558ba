/*
 * Maps game events to Adjust event tokens and reports each one twice: to Adjust through
 * trackEvent, and to the check client through setThirdEvent tagged "adjust". init must run first.
 * It reads the app token and loads the event-token table into static fields. Every reporting
 * method returns early when the app token is empty. Each also skips an event whose mapped token is
 * empty, so unconfigured events are dropped silently. Purchase revenue is converted from cents
 * before it is sent.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.check.CheckIClient;
import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKUtils;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;

import org.json.JSONObject;

public class AdjustSDK extends AQEventsAdapter {

	/**
	 * Looked up both in assets and in the meta-info config; on a duplicate key the meta-info value
	 * wins.
	 */
	private static final String AdjustEventFileName = "adjust_event.properties";
	
	public static final String ENVIRONMENT = "environment";

	private String adjustAppToken;

	private AQSDKParams sdkParams;
	private Activity context;

	/**
	 * These constants serve twice: as keys in the properties table, and as the type label sent to
	 * the check client.
	 */
	private final String UNIQUE_COMPLETED_REGISTRATION = "Unique_Completed_registration";// 完成注冊
	private final String UNIQUE_CREATE_USER = "Unique_Create_User";// 创建角色
	private final String UNIQUE_LOGIN_IN = "Unique_Login_in";// 登陆
	private final String UNIQUE_TUTORIAL_COMPLETED = "Unique_Tutorial_Completed";// 完成新手教程
	private final String UNIQUE_TO_STORE = "Unique_to_store";// 进入商店
	private final String UNIQUE_PURCHASED = "Unique_purchased";// 充值成功
	private final String TIMES_PURCHASE = "Times_Purchase";// 充值次数
	private final String UNIQUE_PURCHASE_CANCELED = "Unique_Purchase_Canceled";// 支付失败
	private final String UNIQUE_ENTER_ZONE = "Unique_Enter_Zone";// 无作用

	private static final String TAG = "AdjustSDK";
	/**
	 * Static, so tokens loaded by one instance's init are seen by all instances. They remain empty
	 * until init succeeds, and TextUtils.isEmpty also treats a null from getString as empty.
	 */
	private static String unique_completed_registration = "";
	private static String unique_create_user = "";
	private static String unique_enter_game = "";
	private static String unique_enter_zone = "";
	private static String unique_login_in = "";
	private static String unique_purchase_canceled = "";
	private static String unique_purchased = "";
	private static String unique_tutorial_completed = "";
	private static String times_purchase = "";
	private String Version="2018/1/31";
	public AdjustSDK(Activity context) {
		this.context = context;
	}

	@Override
	public void init() {
		adjustAppToken = AQSDK.getInstance().getSDKParams().getString("AdjustAppToken");
		AQLogUtil.iT(TAG, "AdjustSDK init adjustAppToken：" + adjustAppToken);
		// With no token, sdkParams stays null and the event fields keep their previous values.
		if(isAppIdEmpty()){
			return ;
		}
		sdkParams = getSDKParams(context);
		unique_completed_registration = sdkParams.getString(UNIQUE_COMPLETED_REGISTRATION);
		unique_create_user = sdkParams.getString(UNIQUE_CREATE_USER);
		unique_login_in = sdkParams.getString(UNIQUE_LOGIN_IN);
		unique_tutorial_completed = sdkParams.getString(UNIQUE_TUTORIAL_COMPLETED);
		unique_purchased = sdkParams.getString(UNIQUE_PURCHASED);
		times_purchase = sdkParams.getString(TIMES_PURCHASE);
		unique_purchase_canceled = sdkParams.getString(UNIQUE_PURCHASE_CANCELED);
	}

	@Override
	public void login(String uid) {
		AQLogUtil.iT(TAG, "AdjustSDK登录 Unique_Login_in " + unique_login_in);
		if(isAppIdEmpty()){
			return ;
		}
		// Unmapped login events are neither tracked nor sent to the check client.
		if (!TextUtils.isEmpty(unique_login_in)) {
			Adjust.trackEvent(new AdjustEvent(unique_login_in));
			sendData(UNIQUE_LOGIN_IN, unique_login_in);
		}
	}

	// 注册
	@Override
	public void register(String uid) {
		AQLogUtil.iT(TAG, "AdjustSDK注册 Unique_Completed_registration " + unique_completed_registration);
		if(isAppIdEmpty()){
			return ;
		}
		if (!TextUtils.isEmpty(unique_completed_registration)) {
			Adjust.trackEvent(new AdjustEvent(unique_completed_registration));
			sendData(UNIQUE_COMPLETED_REGISTRATION, unique_completed_registration);
		}

	}

	/**
	 * 支付成功事件 支付 SDK上报金额单位为分 check系统的金额为 元 所以厂商接入时传递给SDK的单位应为分
	 */
	@Override
	public void paySucess(AQPayParams iapParams) {
		// CNY is the fallback when the currency is empty or reading it throws.
		String currency = "CNY";
		try {
			if (!TextUtils.isEmpty(iapParams.getCurrency())) {
				currency = iapParams.getCurrency();
			}
		} catch (Exception e) {

		}
		AQLogUtil.iT(TAG, "currency：" + currency + "; Unique_purchased:" + unique_purchased + "; Times_Purchase:" +
				times_purchase);
		// The log above is written before this check, so it appears even when Adjust is off.
		if (isAppIdEmpty()) {
			return;
		}
		// The unique purchase event carries no revenue; only the Times_Purchase event below does.
		if (!TextUtils.isEmpty(unique_purchased)) {
			Adjust.trackEvent(new AdjustEvent(unique_purchased));
			String uid = AQClient.getUserId();
			sendData(UNIQUE_PURCHASED, unique_purchased);

		}

		if (!TextUtils.isEmpty(times_purchase)) {
			AdjustEvent event = new AdjustEvent(times_purchase);
			// Price arrives in cents, so a price of 1299 with currency "USD" is reported as about
			// 12.99 USD, along with the order id.
			event.setRevenue(0.01 * iapParams.getPrice(), currency);
			event.setOrderId(iapParams.getOrderID());
			Adjust.trackEvent(event);
			// A full bean is built here instead of the two-argument sendData, so that currency,
			// price, order id and user id also reach the check client. The price string is the
			// same cents-times-0.01 value.
			CheckDataBean dataBean = new CheckDataBean("adjust", AdjustApplication.adjustAppToken);
			dataBean.uid = AQClient.getUserId();
			dataBean.type = TIMES_PURCHASE;
			dataBean.token = times_purchase;
			dataBean.currency = currency;
			dataBean.price = String.valueOf(0.01 * iapParams.getPrice());
			dataBean.orderID = iapParams.getOrderID();
			sendData(dataBean);
		}
	}

	//支付失败事件
	@Override
	public void payFail(AQPayParams iapParams) {
		AQLogUtil.iT(TAG, "AdjustSDK支付失败 Unique_Purchase_Canceled " + unique_purchase_canceled);
		if(isAppIdEmpty()){
			return ;
		}
		// A failed payment reports only when a Unique_Purchase_Canceled token is configured.
		if (!TextUtils.isEmpty(unique_purchase_canceled)) {
			Adjust.trackEvent(new AdjustEvent(unique_purchase_canceled));
			sendData(UNIQUE_PURCHASE_CANCELED, unique_purchase_canceled);
		}
	}

	/**
	 * 上报自定义事件
	 */
	@Override
	public void setEvent(String event) {
		if(isAppIdEmpty()){
			return ;
		}
		if (!TextUtils.isEmpty(event)) {
			// The event name itself is the lookup key in the token table, and it is sent as the
			// check type. For example, "Unique_to_store" reports only if that key exists in the
			// file.
			String  token = sdkParams.getString(event);
			AQLogUtil.iT(TAG, "AdjustSDK setEvent token=" + token);
			if (!TextUtils.isEmpty(token)) {
				Adjust.trackEvent(new AdjustEvent(token));
				sendData(event, token);
			}
		}
	}

	@Override
	public void onImpression(String agreementID, JSONObject json) {
		AQLogUtil.iT(TAG, "onImpression key =" + agreementID + ",json:" + json);
		if(isAppIdEmpty()){
            return ;
        }
		// Only the "mopub" agreement id is forwarded; any other id is only logged.
		if ("mopub".equals(agreementID)) {
			// A null payload becomes an empty JSON object, so Adjust and the check bean both
			// receive a non-null object.
			if (json == null)
				json = new JSONObject();
			Adjust.trackAdRevenue(agreementID, json);
			CheckDataBean dataBean = new CheckDataBean("adjust", AdjustApplication.adjustAppToken);
			dataBean.uid = AQClient.getUserId();
			dataBean.type = "onImpression";
			dataBean.token = agreementID;
			dataBean.addOtherContentParams("payload", json);
			sendData(dataBean);
		}
	}

	/**
	 * 上报自定义事件
	 */
	@Override
	public void setEvent(ReloInfoData info) {
		int callType = info.getCallType();
		String level = info.getRoleLevel();
		if(isAppIdEmpty()){
			return ;
		}
		// callType 3 reports role creation and 2 reports tutorial completion; 0, 10 and every
		// other value report nothing.
		switch (callType) {
			case 0:
			case 10:
				break;
			case 3:
				AQLogUtil.iT(TAG, "AdjustSDK事件 创建角色 Unique_Create_User " + unique_create_user);
				if (!TextUtils.isEmpty(unique_create_user)) {
					Adjust.trackEvent(new AdjustEvent(unique_create_user));
					sendData(UNIQUE_CREATE_USER, unique_create_user);
				}
				break;
			case 2:
				AQLogUtil.iT(TAG, "AdjustSDK事件 过新手 Unique_Tutorial_Completed " + unique_tutorial_completed);
				if (!TextUtils.isEmpty(unique_tutorial_completed)) {
					Adjust.trackEvent(new AdjustEvent(unique_tutorial_completed));
					sendData(UNIQUE_TUTORIAL_COMPLETED, unique_tutorial_completed);
				}
				break;
		
		}
	}

	@Override
	public void exit() {
	}

	/**
	 * Fills in the source "adjust" and AdjustApplication's static token, not this instance's
	 * adjustAppToken.
	 */
	private void sendData(String type, String token) {
		sendData("adjust", AdjustApplication.adjustAppToken, type, token);
	}

	/**
	 * 对check点图传递数据
	 */
	public void sendData(CheckDataBean data) {
		// Used when the check client needs more fields than source, token, type and event.
		CheckIClient.getInstance().setThirdEvent(data);
	}

	/**
	 * 对check点图传递数据
	 */
	private void sendData(String third, String token, String type, String event) {
		CheckIClient.getInstance().setThirdEvent(third, token, type, event);
	}

	/**
	 * 获取adjust配置参数
	 */
	private AQSDKParams getSDKParams(Context context) {
		// Meta-info entries are copied over the asset entries. When only one source exists, that
		// map is used on its own.
		Map<String, String> configMap = SDKUtils.getAssetPropConfig(context, AdjustEventFileName);
		Map<String, String> metaDataMap = SDKUtils.getMetaInfoPropConfig(context, AdjustEventFileName);
		if (metaDataMap != null) {
			if (configMap == null) {
				configMap = metaDataMap;
			} else {
				configMap.putAll(metaDataMap);
			}
		}
		return new AQSDKParams(configMap);
	}

	/**
	 * TextUtils.isEmpty counts both null and "" as empty.
	 */
	private boolean isAppIdEmpty() {
		if (TextUtils.isEmpty(adjustAppToken)) {
			return true;
		}
		return false;
	}

}
