/*
 * Reports game lifecycle and ad events to Firebase Analytics. When the SDK params set
 * openEventFireBase to 1, it also mirrors them to CheckIClient as third-party records tagged
 * "firebase" with the project_id string resource. The constructor looks up the google_app_id
 * string resource. When that lookup yields 0, the constructor stops early, leaving the analytics
 * instance null and the event names unswapped, and the reporting callbacks later return at
 * isAppIdEmpty. init fetches Remote Config and logs will_pay or will_lost when those flags are
 * true. The login, registration, payment-failure, custom, role and ad callbacks each log one
 * Firebase event, and most of them mirror it through sendData.
 */
package com.a.q.aq;

import android.app.Activity;
import android.os.Bundle;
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
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class FirebaseAppEventsSDK extends AQEventsAdapter {
    protected static final String TAG = "FirebaseAppEventsSDK";
    private FirebaseAnalytics mFirebaseAnalytics;
    private Activity context;
    /**
     * Holds a resource id, not the id string itself. Zero is treated as missing and disables all
     * reporting.
     */
    private int google_app_id;
    private boolean isZM;
    private static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";
    private static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
    private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";
    private static String Complete_Registration = "complete_registration";
    private static String EVENTTYPE_PURCHASE_CANCELED = "purchase_canceled";

    /**
     * Static, so the ck_ swap in initGame changes this name for every instance afterwards.
     */
    private static String EVENTTYPE_CREATE_USER = "create_user";

    private static String EVENTTYPE_CUSTZ_IP = "custz_ip";
    private static String EVENTTYPE_CUSTZ_AD_CLICK = "custz_ad_click";
    private static String EVENTTYPE_CUSTZ_AD_IMPRESSION = "custz_ad_impression";


    /**
     * FirebaseAnalytics is obtained only for a non-zero resource id. initGame runs after that, so
     * the ck_ names apply only when analytics is available.
     */
    public FirebaseAppEventsSDK(Activity activity) {
        this.context = activity;
        google_app_id = AQUniR.getStringId("google_app_id");
        AQLogUtil.iT(TAG, "google_app_id:" + google_app_id);
        if (isAppIdEmpty()) {
            return;
        }
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        initGame();
    }

    /**
     * With the zm flag, the create-role and purchase-cancel events use ck_ names. The
     * important-level events in setEvent(ReloInfoData) are also gated on this flag.
     */
    private void initGame() {
        isZM = AQClient.getInstance().getZm();
        if (isZM) {
            EVENTTYPE_CREATE_USER = CK_EVENTTYPE_CREATE_USER;
            EVENTTYPE_PURCHASE_CANCELED = CK_EVENTTYPE_PURCHASE_CANCELED;
        }
    }

    @Override
    public void init() {
        AQLogUtil.iT(TAG, "Firebase 初始化");
        if (isAppIdEmpty()) {
            return;
        }
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Report will_pay / will_lost flags from remote config once fetched
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        AQLogUtil.iT(TAG, "Remote Config Fetch :" + task.isSuccessful());
                        if (mFirebaseRemoteConfig.getBoolean("will_pay")) {
                            AQLogUtil.iT(TAG, "will_pay: true");
                            mFirebaseAnalytics.logEvent("will_pay", new Bundle());
                        } else {
                            AQLogUtil.iT(TAG, "will_pay: false");
                        }

                        if (mFirebaseRemoteConfig.getBoolean("will_lost")) {
                            AQLogUtil.iT(TAG, "will_lost: true");
                            mFirebaseAnalytics.logEvent("will_lost", new Bundle());
                        } else {
                            AQLogUtil.iT(TAG, "will_lost: false");
                        }
                    }
                });

    }

    public void exitLevel(String level) {
    }

    @Override
    public void login(String userId) {

        AQLogUtil.iT(TAG, "Firebase登录");
        if (isAppIdEmpty()) {
            return;
        }
        // Logged with no parameters.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
        sendData(FirebaseAnalytics.Event.LOGIN, FirebaseAnalytics.Event.LOGIN);
    }

    @Override
    public void register(String userId) {

        AQLogUtil.iT(TAG, "Firebase注册");

        if (isAppIdEmpty()) {
            return;
        }
        mFirebaseAnalytics.logEvent(Complete_Registration, null);
        sendData(Complete_Registration, Complete_Registration);
    }


    @Override
    public void payStart(AQPayParams pay) {
        AQLogUtil.iT(TAG, "Firebase支付开始");
    }

    @Override
    public void paySucess(AQPayParams pay) {

    }

    @Override
    public void payFail(AQPayParams pay) {
        AQLogUtil.iT(TAG, "Firebase统计支付失败 event:" + EVENTTYPE_PURCHASE_CANCELED);
        if (isAppIdEmpty()) {
            return;
        }
        // Under the zm flag this is ck_purchase_canceled.
        mFirebaseAnalytics.logEvent(EVENTTYPE_PURCHASE_CANCELED, null);
        sendData(EVENTTYPE_PURCHASE_CANCELED, EVENTTYPE_PURCHASE_CANCELED);
    }

    @Override
    public void setEvent(String event) {
        AQLogUtil.iT(TAG, "cp自定义事件 setEvent eventName=" + event);

        if (isAppIdEmpty()) {
            return;
        }
        // Null or empty names are dropped without logging or mirroring.
        if (!TextUtils.isEmpty(event)) {
            mFirebaseAnalytics.logEvent(event, null);
            sendData(event, event);
        }
    }

    @Override
    public void onImpression(String mopub_or_ironsource, JSONObject json) {
        AQLogUtil.iT(TAG, "onImpression key:" + mopub_or_ironsource + ",json:" + json);
        if (isAppIdEmpty()) {
            return;
        }
        // Only mopub and ironsource sources are reported; any other key is ignored.
        if ("mopub".equals(mopub_or_ironsource) || "ironsource".equals(mopub_or_ironsource)) {
            Bundle bundle = new Bundle();
            // optString yields an empty string for missing keys, so every listed key appears in
            // the bundle. A null json leaves only the ip parameter.
            if (json != null) {
                bundle.putString("adunit_id", json.optString("adunit_id"));
                bundle.putString("adunit_name", json.optString("adunit_name"));
                bundle.putString("app_version", json.optString("app_version"));
                bundle.putString("currency", json.optString("currency"));
                bundle.putString("publisher_revenue", json.optString("publisher_revenue"));
                bundle.putString("network_name", json.optString("network_name"));
                bundle.putString("adunit_format", json.optString("adunit_format"));
                bundle.putString("id", json.optString("id"));
                bundle.putString("publisher_revenue", json.optString("publisher_revenue"));
                bundle.putString("network_placement_id", json.optString("network_placement_id"));
                bundle.putString("adgroup_id", json.optString("adgroup_id"));
                bundle.putString("adgroup_name", json.optString("adgroup_name"));
                bundle.putString("adgroup_type", json.optString("adgroup_type"));
                bundle.putString("adgroup_priority", json.optString("adgroup_priority"));
                bundle.putString("country", json.optString("country"));
                bundle.putString("precision", json.optString("precision"));
            }
            String ip = SPStoreUtil.getString(AQSDK.getInstance().getContext(), "event_ip", "0.0.0.0");
            AQLogUtil.iT(TAG, "onImpression ip:" + ip);
            mFirebaseAnalytics.setUserProperty(EVENTTYPE_CUSTZ_IP, ip);
            bundle.putString(EVENTTYPE_CUSTZ_IP, ip);
            mFirebaseAnalytics.logEvent(EVENTTYPE_CUSTZ_AD_IMPRESSION, bundle);

            Activity activity = AQSDK.getInstance().getContext();
            AQSDKParams params=AQSDK.getInstance().getSDKParams();
            // Uses the same gate as sendData(type, token). The mirror record carries only the ip,
            // not the ad fields.
            if (activity != null && params != null && params.getInt("openEventFireBase")==1) {
                String project_id = getProjectId(activity);
                CheckDataBean checkDataBean = new CheckDataBean("firebase", project_id);
                checkDataBean.type = EVENTTYPE_CUSTZ_AD_IMPRESSION;
                checkDataBean.token = EVENTTYPE_CUSTZ_AD_IMPRESSION;
                checkDataBean.addOtherContentParams(EVENTTYPE_CUSTZ_IP, ip);
                sendData(checkDataBean);
            }
        }
    }

    @Override
    public void onAdClick(String mopub_or_ironsource) {
        AQLogUtil.iT(TAG, "onAdClick adName:" + mopub_or_ironsource);
        if (isAppIdEmpty()) {
            return;
        }
        if ("mopub".equals(mopub_or_ironsource) || "ironsource".equals(mopub_or_ironsource)) {
            // Click events carry only the ip, read and stored the same way as for impressions.
            String ip = SPStoreUtil.getString(AQSDK.getInstance().getContext(), "event_ip", "0.0.0.0");
            AQLogUtil.iT(TAG, "onAdClick ip:" + ip);
            mFirebaseAnalytics.setUserProperty(EVENTTYPE_CUSTZ_IP, ip);
            Bundle bundle = new Bundle();
            bundle.putString(EVENTTYPE_CUSTZ_IP, ip);
            mFirebaseAnalytics.logEvent(EVENTTYPE_CUSTZ_AD_CLICK, bundle);

            Activity activity = AQSDK.getInstance().getContext();
            AQSDKParams params=AQSDK.getInstance().getSDKParams();
            if (activity != null && params != null && params.getInt("openEventFireBase")==1) {
                String project_id = getProjectId(activity);
                CheckDataBean checkDataBean = new CheckDataBean("firebase", project_id);
                checkDataBean.type = EVENTTYPE_CUSTZ_AD_CLICK;
                checkDataBean.token = EVENTTYPE_CUSTZ_AD_CLICK;
                checkDataBean.addOtherContentParams(EVENTTYPE_CUSTZ_IP, ip);
                sendData(checkDataBean);
            }
        }
    }


    /**
     * These match the Remote Config keys and event names that init uses as literals.
     */
    public static final String will_pay = "will_pay";
    public static final String will_lost = "will_lost";

    @Override
    public void setEvent(ReloInfoData info) {

        // info is read before the id check, so it has to be non-null even when reporting is off.
        int eventType = info.getCallType();
        String level = info.getRoleLevel();
        AQLogUtil.iT(TAG, "Firebase统计 事件 = " + eventType);
        if (isAppIdEmpty()) {
            return;
        }
        //情况1：完成关卡
        if (eventType == 1) {
            if (isZM) {
                // The role level must be numeric text, or parseInt throws NumberFormatException.
                // Levels whose value minus 2 is a multiple of 4 and at most 6 pass: 2 (0) and 6
                // (4) log ck_important_level_2 and ck_important_level_6, while 10 (8) does not.
                // These events are never mirrored.
                int lv = Integer.parseInt(level) - 2;
                if (lv % 4 == 0) {
                    if (lv <= 6) {
                        mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL + "_" + level, null);
                    }
                }

            }
            //情况2：完成教程
        } else if (eventType == 2) {
            // Tutorial completion uses a fixed name that the zm flag does not change.
            mFirebaseAnalytics.logEvent("tutorial_complete", null);
            sendData("tutorial_complete", "tutorial_complete");
            //情况3：创建角色
        } else if (eventType == 3) {
            mFirebaseAnalytics.logEvent(EVENTTYPE_CREATE_USER, null);
            sendData(EVENTTYPE_CREATE_USER, EVENTTYPE_CREATE_USER);
        }
    }

    /**
     * Mirroring needs a current activity, SDK params and openEventFireBase equal to 1. Otherwise
     * the event goes to Firebase only.
     */
    private void sendData(String type, String token) {
        Activity activity = AQSDK.getInstance().getContext();
        AQSDKParams params=AQSDK.getInstance().getSDKParams();
        if(activity != null && params != null && params.getInt("openEventFireBase")==1){
            String project_id = getProjectId(activity);
            sendData("firebase", project_id, type, token);
        }
    }

    /**
     * Returns an empty string when the project_id resource is not found (id 0), so the record is
     * then sent with an empty app id.
     */
    private String getProjectId(Activity activity) {
        int project_idInt = AQUniR.getStringId("project_id");
        if (project_idInt == 0)
            return "";
        return activity.getString(project_idInt);
    }

    public void sendData(CheckDataBean checkDataBean) {
        CheckIClient.getInstance().setThirdEvent(checkDataBean);
    }

    private void sendData(String pt, String app_id, String type, String token) {
        CheckIClient.getInstance().setThirdEvent(pt, app_id, type, token);
    }

    private boolean isAppIdEmpty() {
        // A zero resource id counts as empty.
        return google_app_id == 0 ? true : false;
    }
}
