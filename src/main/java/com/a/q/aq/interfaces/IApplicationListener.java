package com.a.q.aq.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理：在 settings 的 ApplicationProxyName 里列出的类，随 Application 生命周期调用
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
