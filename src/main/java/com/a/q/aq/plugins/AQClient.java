/*
 * Game-facing client. It stores the latest role data and passes it to network checks, analytics
 * and an optional enter-game listener. It turns deep links and activity-page open and close into
 * AQSDK.onResult codes 20 to 22. It also reads the stored user ID and the zm switch from the SDK
 * parameters.
 */
package com.a.q.aq.plugins;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.netwotkCheck.AQNetworkCheckManager;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;

/**
 * 游戏调用的客户端接口：角色数据，以及交给游戏的深度链接、活动页打开/关闭
 */
public class AQClient {
    private static final String TAG = AQClient.class.getSimpleName();

    /** onResult 的 code：深度链接的 id、活动页打开、活动页关闭 */
    public static final int CODE_INIT_INTENT = 20;
    public static final int CODE_OPEN_ACT = 21;
    public static final int CODE_CLOSE_ACT = 22;

    private static AQClient instance;

    /**
     * The latest submitted role data; null until the first submit.
     */
    private ReloInfoData extraData;
    private EnterGameListener enterGameListener;

    public interface EnterGameListener {
        void enterGame(ReloInfoData reloInfoData);
    }

    public static AQClient getInstance() {
        if (instance == null) {
            instance = new AQClient();
        }
        return instance;
    }

    /**
     * 游戏提交角色数据（进入游戏后），交给支付、统计和网络监控
     */
    public void submitExtraData(ReloInfoData data) {
        AQLogUtil.iT(TAG, "submitExtraData callType=" + data.getCallType());
        this.extraData = data;
        // Network check first, then analytics, then the listener, so the listener runs after both
        // have seen the data.
        AQNetworkCheckManager.sharedInstance().setExtinction(data);
        AQAppEvents.getInstance().setEvent(data);
        if (enterGameListener != null) {
            enterGameListener.enterGame(data);
        }
    }

    public ReloInfoData getExtraData() {
        return extraData;
    }

    /**
     * Holds a single listener; a later call replaces it, and null clears it.
     */
    public void setEnterGameListener(EnterGameListener listener) {
        this.enterGameListener = listener;
    }

    /**
     * 打开 ck 事件名：settings 里 zm 为 1
     */
    public boolean getZm() {
        // Only the value 1 counts; a missing or non-numeric value reads as 0.
        return AQSDK.getInstance().getSDKParams().getInt("zm") == 1;
    }

    public static String getUserId() {
        return SPStoreUtil.getString(AQSDK.getInstance().getApplication(), "USER_ID", "");
    }

    public void onInitIntent(String id) {
        AQSDK.getInstance().onResult(CODE_INIT_INTENT, id);
    }

    public void onOpenAct() {
        AQSDK.getInstance().onResult(CODE_OPEN_ACT, "open");
    }

    public void onCloseAct() {
        AQSDK.getInstance().onResult(CODE_CLOSE_ACT, "close");
    }
}
