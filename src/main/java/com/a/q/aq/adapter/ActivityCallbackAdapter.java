/*
 * No-op IActivityCallback, so a plugin registered with AQSDK.setActivityCallback overrides only
 * the lifecycle events it needs.
 */
package com.a.q.aq.adapter;

import android.content.Intent;

import com.a.q.aq.interfaces.IActivityCallback;

/**
 * IActivityCallback 的空实现，插件只重写需要的方法
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
