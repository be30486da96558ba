/*
 * Ad adapter contract covering preloading, placing a banner into a given view, and playing video
 * by placement.
 */
package com.a.q.aq.interfaces;

import android.view.ViewGroup;

/**
 * 广告适配器：加载、横幅和播放
 */
public interface IACd {

    void loadAcdDirectly();

    void loadAd(int adType, int orientation, String placement);

    void loadAdBanner(ViewGroup view);

    void showVideo(String placement);
}
