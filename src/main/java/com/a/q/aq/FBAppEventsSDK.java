/*
 * Reports game lifecycle events to Facebook App Events and mirrors most of them to CheckIClient as
 * third-party records tagged "facebook" with the configured app id. init reads the app id from the
 * SDK params, initializes the Facebook SDK if it is not yet initialized, creates the shared
 * AppEventsLogger, logs an install event and requests deferred app link data. The login, register,
 * purchase and custom-event callbacks then use that logger, so init has to run first. Every public
 * callback that reports anything returns early while the app id is empty. When AQClient reports
 * the zm flag, the install and create-role event names switch to their ck_ variants.
 */
package com.a.q.aq;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.check.CheckIClient;
import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import java.math.BigDecimal;
import java.util.Currency;

public class FBAppEventsSDK extends AQEventsAdapter {
    protected static final String TAG = "FBAppEventsSDK";
    private static FBAppEventsSDK instance;
    /**
     * Created in init and shared by every later logging call; it stays null until init runs with a
     * non-empty app id.
     */
    AppEventsLogger logger;
    private Activity context;
    /**
     * Static, so the id read by one init call is seen by every instance. An empty value turns
     * Facebook reporting off.
     */
    private static String FackBooKAappId = "";
    private boolean isZM;
    private String EVENTTYPE_Install = "Install";
    private static String EVENTTYPE_LOGIN = "Login";
    /**
     * Static, so the ck_ swap done in initGame changes this name for every instance, not only the
     * one being constructed.
     */
    private static String EVENTTYPE_CREATE_USER = "create_user";
    private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";
    private String CK_EVENTTYPE_CK_Install = "ck_install";
    private AQPayParams mParam;


    public FBAppEventsSDK(Activity context) {
        this.context = context;
        initGame();
    }

    /**
     * Runs from the constructor, before init, so the install name is already swapped when init
     * logs it. The swap only goes one way and is not undone if the flag later reads false.
     */
    private void initGame() {
        isZM = AQClient.getInstance().getZm();
        if (isZM) {
            EVENTTYPE_Install = CK_EVENTTYPE_CK_Install;
            EVENTTYPE_CREATE_USER = CK_EVENTTYPE_CREATE_USER;
        }
    }

    @Override
    public void init() {
        FackBooKAappId = AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
        AQLogUtil.iT(TAG, "FB初始化 FackBooKAappId:" + FackBooKAappId);
        AQLogUtil.iT(TAG, "isInitialized:" + FacebookSdk.isInitialized());
        // An empty id skips SDK setup entirely and leaves logger null.
        if (isAppIdEmpty()) {
            return;
        }
        // If the Facebook SDK is already initialized, its app id and activation are left unchanged
        // and only a new logger is created.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(FackBooKAappId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        }
        logger = AppEventsLogger.newLogger(context);
        // Logged on every init call that passes the id check, not only on first launch.
        logger.logEvent(EVENTTYPE_Install);
        sendData(EVENTTYPE_Install, EVENTTYPE_Install);
        // The result arrives asynchronously through the callback. Only a non-null link with a
        // non-null target URI is forwarded, and only its last path segment is passed: a target
        // ending in /promo/abc passes abc to AQClient.onInitIntent.
        AppLinkData.fetchDeferredAppLinkData(context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (appLinkData != null) {
                            Uri targetUri = appLinkData.getTargetUri();
                            if (targetUri != null) {
                                AQLogUtil.iT(TAG, "onDeferredAppLinkDataFetched:targetUri-- " + targetUri);
                                String lastPathSegment = targetUri.getLastPathSegment();
                                AQLogUtil.iT(TAG, "onDeferredAppLinkDataFetched:lastPathSegment-- " + lastPathSegment);
                                AQClient.getInstance().onInitIntent(lastPathSegment);
                            }
                        }
                    }
                });
    }

    @Override
    public void login(String userId) {
        AQLogUtil.iT(TAG, "FB登录");
        if (isAppIdEmpty()) {
            return;
        }
        // With the zm flag, login is mirrored to CheckIClient but not logged to Facebook.
        if (!isZM) {
            logger.logEvent(EVENTTYPE_LOGIN);
        }
        sendData(EVENTTYPE_LOGIN, EVENTTYPE_LOGIN);
    }

    @Override
    public void register(String userId) {
        AQLogUtil.iT(TAG, "FB注册");
        if (isAppIdEmpty()) {
            return;
        }
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
        sendData(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }


    @Override
    public void payStart(AQPayParams pay) {
    }

    @Override
    public void paySucess(AQPayParams pay) {
        AQLogUtil.iT(TAG, "FB统计支付成功");
        if (isAppIdEmpty()) {
            return;
        }
        // Price is treated as hundredths of the currency unit, so a price of 648 becomes 6.48.
        float currencyAmount = (float) (pay.getPrice() * 0.01);
        AQLogUtil.iT(TAG, "currencyAmount" + currencyAmount);
        AQLogUtil.iT(TAG, "currency:" + pay.getCurrency());

        // An empty currency falls back to CNY. Currency.getInstance throws
        // IllegalArgumentException for a code that is not a known ISO 4217 code. Purchases are not
        // mirrored to CheckIClient.
        String type = TextUtils.isEmpty(pay.getCurrency()) ? "CNY" : pay.getCurrency();
        logger.logPurchase(BigDecimal.valueOf(currencyAmount), Currency.getInstance(type));
    }

    @Override
    public void payFail(AQPayParams pay) {


    }

    @Override
    public void setEvent(String event) {
        AQLogUtil.iT(TAG, "cp自定义事件 setEvent eventName=" + event);
        if (isAppIdEmpty()) {
            return;
        }
        logger.logEvent(event);
        sendData(event, event);
    }

    @Override
    public void setEvent(ReloInfoData info) {
        if (isAppIdEmpty()) {
            return;
        }
        int type = info.getCallType();
        String level = info.getRoleLevel();
        AQLogUtil.iT(TAG, "FB统计进入事件统计 callType=" + type);
        // This bundle is used only by the create-role branch (type 3).
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, String.valueOf(type));
        //情况1：完成关卡(到达第5关或者第10关上报)
        if (type == 1) {
            // Level completions are logged only with the zm flag and only for levels 5 and 10,
            // under the achieved-level name plus "_5" or "_10". They are not mirrored. Call types
            // other than 1 to 3 log nothing.
            if (isZM) {
                Bundle bundle5 = new Bundle();
                bundle5.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
                AQLogUtil.iT(TAG, "FB统计进入事件统计 callType=" + type + ",roleLevel:" + level);
                if ("5".equals(level)) {
                    logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL + "_" + level, bundle5);
                } else if ("10".equals(level)) {
                    logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL + "_" + level, bundle5);
                }
            }
            //情况2：完成教程
        } else if (type == 2) {
            Bundle bundle_tutorial = new Bundle();
            // 完成教程时
            bundle_tutorial.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
            bundle_tutorial.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "1");
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, bundle_tutorial);
            // The mirror record repeats the Facebook event's success and content-id parameters and
            // adds level and call type.
            CheckDataBean checkDataBean = new CheckDataBean("facebook", FackBooKAappId);
            checkDataBean.type = AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL;
            checkDataBean.token = AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL;
            checkDataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_LEVEL, level);
            checkDataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, String.valueOf(type));
            checkDataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
            checkDataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "1");
            sendData(checkDataBean);
            //情况3：创建角色
        } else if (type == 3) {
            logger.logEvent(EVENTTYPE_CREATE_USER, bundle);
            CheckDataBean checkDataBean = new CheckDataBean("facebook", FackBooKAappId);
            checkDataBean.type = EVENTTYPE_CREATE_USER;
            checkDataBean.token = EVENTTYPE_CREATE_USER;
            checkDataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_LEVEL, level);
            checkDataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, String.valueOf(type));
            sendData(checkDataBean);
        }
    }

    /**
     * Mirrors under platform "facebook" with the current static app id. Every caller passes the
     * same name as both type and token.
     */
    private void sendData(String type, String token) {
        sendData("facebook", FackBooKAappId, type, token);
    }

    public void sendData(CheckDataBean checkDataBean) {
        CheckIClient.getInstance().setThirdEvent(checkDataBean);
    }


    private void sendData(String pt, String app_id, String type, String token) {
        CheckIClient.getInstance().setThirdEvent(pt, app_id, type, token);
    }

    private boolean isAppIdEmpty() {
        return TextUtils.isEmpty(FackBooKAappId) ? true : false;
    }
}
