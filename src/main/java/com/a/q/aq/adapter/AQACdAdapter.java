/*
 * Base ad adapter whose load and show methods do nothing beyond recording the ad type, while its
 * protected callback helpers let subclasses report load, show, close, complete and skip events.
 * Each helper forwards to the listener set through setAcdListener, tagged with the ad type stored
 * by the latest loadAd call.
 */
package com.a.q.aq.adapter;

import android.view.ViewGroup;

import com.a.q.aq.interfaces.IACd;
import com.a.q.aq.interfaces.IACdAQSDKListener;

public class AQACdAdapter implements IACd {

    private static final String TAG = "AQACdAdapter";
    private int adType;
    private IACdAQSDKListener acdListener;

    public AQACdAdapter() {
    }

    @Override
    public void loadAcdDirectly(){

    }

    @Override
    public void loadAd(int adType, int orientation, String placement) {
        // Kept so each later callback reports this type; callbacks fired before any loadAd call
        // report 0.
        this.adType = adType;
    }

    @Override
    public void loadAdBanner(ViewGroup view){

    }

    @Override
    public void showVideo(String placement) {
    }
    public boolean isReady(String placement){
        // Returns true for every placement, including null.
        return true;
    }


    public void setAcdListener(IACdAQSDKListener acdListener) {
        this.acdListener = acdListener;
    }

    public IACdAQSDKListener getAcdListener() {
        return acdListener;
    }

    protected void onAcdLoadSuccess(String placement) {
        // With no listener set, the event is dropped, so setAcdListener must run before a load or
        // show begins.
        if (acdListener != null) {
            acdListener.onLoadSuccess(this.adType, placement);
        }
    }

    protected void onAcdLoadFail(String errCode, String errMsg) {
        if (acdListener != null) {
            acdListener.onLoadFail(this.adType, errCode, errMsg);
        }
    }

    protected void onAcdStartPlay(String placement) {
        if (acdListener != null) {
            acdListener.onShowAd(this.adType, placement);
        }
    }

    protected void onAcdClose(String placement) {
        if (acdListener != null) {
            acdListener.onCloseAd(this.adType, placement);
        }
    }

    protected void onAcdComplete(String placement) {
        if (acdListener != null) {
            acdListener.onCompleteAd(this.adType, placement);
        }
    }

    protected void onAcdSkippedVideo(String placement) {
        if (acdListener != null) {
            acdListener.onSkippedVideo(this.adType, placement);
        }
    }

}
