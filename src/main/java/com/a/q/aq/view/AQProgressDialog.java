/*
 * Loading dialog styled by the AQProgressDialog theme and laid out from aq_progress_dialog, both
 * resolved by name through AQUniR. Touches outside never close it; whether back cancels it depends
 * on setCancelable.
 */
package com.a.q.aq.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.a.q.aq.utils.AQUniR;

/**
 * 加载中的转圈对话框
 */
public class AQProgressDialog extends Dialog {

    public AQProgressDialog(Context context) {
        this(context, AQUniR.getStyleId(context, "AQProgressDialog"));
    }

    public AQProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(getContext(), "aq_progress_dialog"));
    }
}
