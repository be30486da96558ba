/*
 * Forwards game events to AppsFlyer as in-app events: install, login, registration, purchase
 * success and failure, custom names, and role events from ReloInfoData. Each reporting method
 * first checks the AppsFlyerAppKey read from the SDK params at construction and returns without
 * sending if it is empty. The constructor also reads the zm flag from AQClient. If the flag is
 * set, it swaps the install, create-user and purchase-canceled event names for their "ck_"
 * variants. init must be called separately to send the install event.
 */
package com.a.q.aq;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK extends AQEventsAdapter {
    private static final String TAG = AppsFlyerSDK.class.getSimpleName();
    private Activity context;
    private String AppsFlyerAppKey = "";

    private boolean isZM;
    /**
     * These names are static and reassigned by initGame, so once any instance is built with zm
     * set, the "ck_" names apply to every instance in the process.
     */
    private static String AF_EVENTTYPE_Install = "install";
    private static String AF_EVENTTYPE_CREATE_USER = "create_user";
    private static String AF_Purchase_Canceled = "purchase_canceled";

    private static String AF_EVENTTYPE_CK_CREATE_USER = "ck_create_user";
    private static String AF_EVENTTYPE_CK_Install = "ck_install";
    private static String AF_EVENTTYPE_CK_Purchase_Canceled = "ck_purchase_canceled";

    public AppsFlyerSDK(Activity context) {
        this.context = context;
        this.AppsFlyerAppKey = AQSDK.getInstance().getSDKParams().getString("AppsFlyerAppKey");
        initGame();
    }

    //区分游戏进行严格的配置
    private void initGame() {
        isZM = AQClient.getInstance().getZm();
        if (isZM) {
            AF_EVENTTYPE_Install = AF_EVENTTYPE_CK_Install;
            AF_Purchase_Canceled = AF_EVENTTYPE_CK_Purchase_Canceled;
            AF_EVENTTYPE_CREATE_USER = AF_EVENTTYPE_CK_CREATE_USER;
        }
    }

    public void exit() {

    }

    public void init() {
        AQLogUtil.iT(TAG, "AppsFlyer install AppsFlyerAppKey:" + AppsFlyerAppKey);
        if (isAppKeyEmpty()) {
            return;
        }
        AQLogUtil.iT(TAG, "Install:" + AF_EVENTTYPE_Install);
        AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_Install, null);
    }

    @Override
    public void login(String reloid) {
        AQLogUtil.iT(TAG, "AppsFlyer登录");
        if (isAppKeyEmpty()) {
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, reloid);// （必参）角色 ID
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, eventValue);
    }

    @Override
    public void register(String reloid) {
        AQLogUtil.iT(TAG, "AppsFlyer注册");
        if (isAppKeyEmpty()) {
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, reloid);// （必参）角色 ID
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
    }

    public void paySucess(AQPayParams aqPayParams) {
        AQLogUtil.iT(TAG, "AppsFlyer支付成功Currency:" + aqPayParams.getCurrency());
        if (isAppKeyEmpty()) {
            return;
        }
        // CURRENCY falls back to "CNY" when the params carry no currency.
        String currency = "CNY";
        try {
            if (!TextUtils.isEmpty(aqPayParams.getCurrency())) {
                currency = aqPayParams.getCurrency();
            }
        } catch (Exception e) {

        }
        AQLogUtil.iT(TAG, "currency：" + currency);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The price is divided by 100 before reporting, e.g. 12000 becomes 120.
        eventValue.put(AFInAppEventParameterName.REVENUE, aqPayParams.getPrice() / 100); // price除以100后上报
        // CONTENT_TYPE gets the raw currency value, not the "CNY" fallback used for CURRENCY.
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, aqPayParams.getCurrency()); // 貨幣類型
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, aqPayParams.getOrderID());// 订单号
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency); // ISO_4217货币代码
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);
    }

    @Override
    public void payFail(AQPayParams aqPayParams) {
        AQLogUtil.iT(TAG, "AppsFlyer支付失败");
        if (isAppKeyEmpty()) {
            return;
        }
        AQLogUtil.iT(TAG, "purchase_canceled:" + AF_Purchase_Canceled);
        AppsFlyerLib.getInstance().trackEvent(context, AF_Purchase_Canceled, null);
    }

    public void setEvent(ReloInfoData reloInfoData) {
        if (isAppKeyEmpty()) {
            return;
        }
        int callType = reloInfoData.getCallType();
        String level = reloInfoData.getRoleLevel();
        String eventType = AF_EVENTTYPE_Install;
        // Level and call type go into the map for every call type; call type 2 later overwrites
        // the content type.
        Map map = new HashMap();
        map.put(AFInAppEventParameterName.LEVEL, level); // 玩家等级
        map.put(AFInAppEventParameterName.CONTENT_TYPE, callType); // 事件类型
        if (callType == 1) { //等级
            if (isZM) {
                int intLevel = Integer.parseInt(level);
                // Only levels where level minus 2 is a multiple of 4 and at most 18 are sent: 2,
                // 6, 10, 14 and 18 pass, while 22 does not since 20 > 18. A non-numeric level
                // makes parseInt throw NumberFormatException.
                if (((intLevel - 2) % 4 == 0) && (intLevel - 2) <= 18) {
                    eventType = AFInAppEventType.LEVEL_ACHIEVED + "_" + level;
                    AppsFlyerLib.getInstance().trackEvent(context, eventType, map);
                }
            }
        } else if (callType == 2) {//任务完成回调
            // Tutorial completion reports content type "1" instead of the numeric call type.
            map.put(AFInAppEventParameterName.CONTENT_TYPE, "1");
            eventType = AFInAppEventType.TUTORIAL_COMPLETION;
            AppsFlyerLib.getInstance().trackEvent(context, eventType, map);
        } else if (callType == 3) {// 创建角色
            eventType = AF_EVENTTYPE_CREATE_USER;
            AppsFlyerLib.getInstance().trackEvent(context, eventType, map);
        }
        // Call types other than 1, 2 and 3 send nothing and only reach this log line.
        AQLogUtil.iT(TAG, "AppsFlyer事件 callType=" + callType);
    }


    @Override
    public void setEvent(String eventName) {
        AQLogUtil.iT(TAG, "cp自定义事件 setEvent eventName=" + eventName);
        if (isAppKeyEmpty()) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
    }

    private boolean isAppKeyEmpty() {
        if (TextUtils.isEmpty(AppsFlyerAppKey)) {
            return true;
        }
        return false;
    }
}
