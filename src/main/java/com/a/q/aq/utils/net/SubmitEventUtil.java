/*
 * Assembles one analytics event as a JSONObject and passes it to AQEventTool.setOlEvent for
 * storage. Each event carries several groups of data: the session id and index from AQApplication,
 * SDK and channel ids from AQSDK, network state, time, app and device info, user and role from
 * AQClient, the module versions kept in AQGameState, and any payment or error fields the caller
 * gives. The one-argument form passes null for every optional field.
 */
package com.a.q.aq.utils.net;

import com.a.q.aq.AQApplication;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 事件：存入事件库，由 UploadEventRunable 分批上传
 */
public class SubmitEventUtil {
    private static final String TAG = SubmitEventUtil.class.getSimpleName();

    public static void submitOrSaveData(int type) {
        submitOrSaveData(null, type, null, null, null, null);
    }

    /**
     * @param orderId 支付订单号
     * @param type    事件类型，见 AQEventTool.EventType
     * @param amount  支付金额
     * @param errCode 错误码
     * @param errMsg  错误信息
     * @param content 其他内容
     */
    public static synchronized void submitOrSaveData(String orderId, int type, String amount, String errCode, String errMsg, String content) {
        AQSDK sdk = AQSDK.getInstance();
        JSONObject json = new JSONObject();
        // A JSONException stops filling at the failing key, and the partly filled object is still
        // saved below.
        try {
            json.put(AQEventTool.EVENT_SID, AQApplication.sessionId);
            // 与 AQEventTool 存入行的 sid_index 相同
            json.put(AQEventTool.EVENT_SID_INDEX, AQApplication.sid_index.get());
            json.put(AQEventTool.TYPE, type);
            json.put(AQEventTool.EVENT_SDK_APP_ID, sdk.getSDKAppID());
            json.put(AQEventTool.EVENT_SUB_SDK_APP_ID, sdk.getSubSDKAppId());
            json.put(AQEventTool.EVENT_CHANNEL_ID, sdk.getCurrChannel());
            json.put(AQEventTool.EVENT_SUB_CHANNEL_ID, sdk.getSubChannelID());
            json.put(AQEventTool.EVENT_NET_TYPE, AQDeviceUtil.getNetworkState(sdk.getApplication()));
            // This is the wall-clock time when the event is built, not when it is uploaded.
            json.put(AQEventTool.EVENT_OCCUR_TIME, System.currentTimeMillis());
            json.put(AQEventTool.EVENT_VERSION_NAME, AQDeviceInfo.getVersion_name());
            json.put(AQEventTool.EVENT_VERSION_CODE, AQDeviceInfo.getVersion_code());
            json.put(AQEventTool.EVENT_PHONE_MODEL, AQDeviceInfo.getPhone_model());
            json.put(AQEventTool.EVENT_OS_VERSION_NAME, AQDeviceInfo.getOs_version_name());
            json.put(AQEventTool.EVENT_LANG, AQDeviceUtil.getlanCountry(sdk.getApplication()));
            json.put(AQEventTool.EVENT_ANDROID_ID, sdk.getAID());
            json.put(AQEventTool.EVENT_USER_ID, AQClient.getUserId());
            ReloInfoData roleData = AQClient.getInstance().getExtraData();
            // With no known role, the three role keys are left out entirely rather than set empty.
            if (roleData != null) {
                json.put(AQEventTool.EVENT_CP_ROLEID, roleData.getRoleID());
                json.put(AQEventTool.EVENT_CP_SERVERID, roleData.getServerID());
                json.put(AQEventTool.EVENT_CP_ROLE_LEVEL, roleData.getRoleLevel());
            }
            json.put(AQEventTool.EVENT_SDK_VERSION, AQGameState.sdkVersionCk);
            json.put(AQEventTool.EVENT_SDK_VERSION_ACCOUNT, AQGameState.sdkVersionAccount);
            json.put(AQEventTool.EVENT_SDK_VERSION_PAY, AQGameState.sdkVersionPay);
            // JSONObject.put with a null value removes the key. Unset optional fields and null
            // versions from AQGameState are therefore absent from the JSON rather than null.
            json.put(AQEventTool.EVENT_PAY_ORDER, orderId);
            json.put(AQEventTool.EVENT_PAY_AMOUNT, amount);
            json.put(AQEventTool.EVENT_ERR_CODE, errCode);
            json.put(AQEventTool.EVENT_ERR_MSG, errMsg);
            json.put(AQEventTool.EVENT_CONTENT, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQLogUtil.iT(TAG, "event type:" + type);
        AQEventTool.setOlEvent(json);
    }
}
