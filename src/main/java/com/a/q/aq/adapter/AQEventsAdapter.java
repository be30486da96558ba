/*
 * Implements every IAppEvents method with an empty body. A subclass overrides only the events it
 * cares about, and all the others do nothing.
 */
package com.a.q.aq.adapter;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAppEvents;

import org.json.JSONObject;

/**
 * IAppEvents 的空实现，统计插件只重写需要的方法
 */
public class AQEventsAdapter implements IAppEvents {

    @Override
    public void init() {
    }

    @Override
    public void login(String userId) {
    }

    @Override
    public void register(String userId) {
    }

    @Override
    public void payStart(AQPayParams pay) {
    }

    @Override
    public void paySucess(AQPayParams pay) {
    }

    @Override
    public void payFail(AQPayParams pay) {
    }

    @Override
    public void exit() {
    }

    /**
     * Both setEvent overloads are empty, so a plugin must override each overload it needs.
     */
    @Override
    public void setEvent(String event) {
    }

    @Override
    public void setEvent(ReloInfoData info) {
    }

    @Override
    public void toOLStore() {
    }

    @Override
    public void onImpression(String agreementID, JSONObject json) {
    }

    @Override
    public void onAdClick(String adName) {
    }
}
