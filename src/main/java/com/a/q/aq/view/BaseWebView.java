/*
 * WebView for SDK pages that enables JavaScript and DOM storage and sets a plain WebViewClient, so
 * links load inside this view instead of an external browser.
 */
package com.a.q.aq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 页面用的 WebView：开启 js，链接在本 view 内打开
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
