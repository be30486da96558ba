/*
 * Base for the age dialogs. onCreate drops the title bar, inflates the subclass layout into
 * rootView, blocks cancel by the back key and by outside touch, and only then calls initView.
 * Subclasses can therefore use rootView in initView but not in their constructors.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.a.q.aq.view.AQProgressDialog;

/**
 * 年龄确认类对话框的基类：子类给出布局（getLayoutId），在 initView 里初始化控件；
 * 点击外部和返回键都不直接关闭，由子类处理
 */
public abstract class BaseAgeDialog extends Dialog {

    protected Activity mContext;

    protected View rootView;

    protected AQProgressDialog progressDialog;

    public BaseAgeDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, because the platform rejects window
        // features once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
