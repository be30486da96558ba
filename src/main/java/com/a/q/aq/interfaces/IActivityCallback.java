/*
 * Activity lifecycle hooks a plugin registers through AQSDK.setActivityCallback; AQSDK calls each
 * registered hook in registration order.
 */
package com.a.q.aq.interfaces;

import android.content.Intent;

/**
 * 游戏 Activity 的生命周期和结果，由 AQSDK 转给每个注册的插件
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();

    void onNewIntent(Intent intent);
}
