/*
 * Update prompt whose go button opens url through SDKCommonUtil. When force is 1, the dialog can't
 * be cancelled, the close button is hidden and go leaves it showing. Any other force value gives a
 * dismissible prompt.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.SDKCommonUtil;

/**
 * 版本更新弹窗：force 为 1 时强制更新，只能前往 url，不能关闭
 */
public class UpdateAppCheckDialog extends Dialog {
    private final Activity activity;
    private final boolean forced;
    private final String url;

    public UpdateAppCheckDialog(Activity activity, int force, String url) {
        super(activity, AQUniR.getStyleId(activity, "AQMiscDialogStyle"));
        this.activity = activity;
        // Only exactly 1 forces the update; 0, 2 or -1 all give an optional one.
        this.forced = force == 1;
        this.url = url;
        setCancelable(!forced);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(activity, "aq_update_app_dialog"));
        findViewById(AQUniR.getViewID(activity, "btn_update_go")).setOnClickListener(v -> {
            SDKCommonUtil.openBrower(activity, url);
            // In forced mode the dialog is not dismissed, so it is still showing when the user
            // comes back from the browser.
            if (!forced) {
                dismiss();
            }
        });
        View close = findViewById(AQUniR.getViewID(activity, "btn_update_close"));
        // The close button is hidden in forced mode, and setCancelable(false) also blocks back, so
        // no path closes a forced dialog.
        close.setVisibility(forced ? View.GONE : View.VISIBLE);
        close.setOnClickListener(v -> dismiss());
    }
}
