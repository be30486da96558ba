/*
 * Builds the AQRequestBean for an order request from several sources: the AQSDK app and channel
 * ids, the pay params, the current role from AQClient, the user id and the device id.
 */
package com.a.q.aq.utils.net;

import android.text.TextUtils;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;

public class AQRequestParamUtil {

    /**
     * 下单请求：地址 <host>/z/2/<sdkName>/<version>/，账号读取不到时 j 为 "un"
     *
     * @param sdkName 支付sdk在服务端的注册名称，如 397
     * @param version 下单版本号
     * @param action  接口动作
     */
    public static AQRequestBean getPayRequesBeanBySdkName(String sdkName, String version, int action, AQPayParams params) {
        AQRequestBean bean = new AQRequestBean();
        bean.setAction(action);
        // For example, host H, sdkName 397 and version 1 give H/z/2/397/1/; the trailing slash is
        // part of the path.
        bean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/2/" + sdkName + "/" + version + "/");
        // Role data may be null before any role has been reported; then g is sent as "" and h as
        // 0.
        ReloInfoData roleData = AQClient.getInstance().getExtraData();
        String uid = AQClient.getUserId();
        bean.addParam("a", AQSDK.getInstance().getSDKAppID());
        bean.addParam("b", AQSDK.getInstance().getSubSDKAppId());
        bean.addParam("c", AQSDK.getInstance().getCurrChannel());
        bean.addParam("d", params.getProductId());//商品id
        bean.addParam("e", params.getPrice());//价格（分）
        bean.addParam("f", params.getCurrency());//币种
        bean.addParam("g", roleData == null ? "" : roleData.getRoleID());
        bean.addParam("h", roleData == null ? 0 : roleData.getServerID());
        // The action goes out twice, as the bean's action and as parameter i.
        bean.addParam("i", action);
        // Both null and an empty uid become "un".
        bean.addParam("j", TextUtils.isEmpty(uid) ? "un" : uid);//账号
        bean.addParam("k", AQSDK.getInstance().getAID());//设备id
        return bean;
    }
}
