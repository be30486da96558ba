/*
 * Contract for one analytics plugin, covering init, account, pay, role, store and ad events;
 * AQAppEvents forwards login, register, pay and role events to these plugins.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;

import org.json.JSONObject;

/**
 * 统计插件接口，AppEventsAllSDK 把每个事件转给所有已加载的插件
 */
public interface IAppEvents {

    void init();

    void login(String userId);

    void register(String userId);

    void payStart(AQPayParams pay);

    void paySucess(AQPayParams pay);

    void payFail(AQPayParams pay);

    void exit();

    void setEvent(String event);

    void setEvent(ReloInfoData info);

    void toOLStore();

    void onImpression(String agreementID, JSONObject json);

    void onAdClick(String adName);
}
