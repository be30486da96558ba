/*
 * Ad progress callbacks from load through show, close, completion or skip; a load failure reports
 * an error code and message instead of a placement.
 */
package com.a.q.aq.interfaces;

/**
 * 广告进度回调，adType 为最近一次 loadAd 的类型
 */
public interface IACdAQSDKListener {

    void onLoadSuccess(int adType, String placement);

    void onLoadFail(int adType, String errCode, String errMsg);

    void onShowAd(int adType, String placement);

    void onCloseAd(int adType, String placement);

    void onCompleteAd(int adType, String placement);

    void onSkippedVideo(int adType, String placement);
}
