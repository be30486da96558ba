/*
 * Event popup that loads the PopupUrl setting into a WebView. Closing with the today box checked
 * stores today's local midnight under popup_close_day, and getCloseAllDay compares that stored
 * value with the current midnight.
 */
package com.a.q.aq.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQTimeUtils;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;

/**
 * 活动弹窗：网页显示设置里的 PopupUrl，勾选“今日不再弹出”后关闭，当天不再弹出
 */
public class WebPopupDialog extends Dialog {
    private static final String KEY_CLOSE_DAY = "popup_close_day";

    public WebPopupDialog(Context context) {
        super(context, AQUniR.getStyleId(context, "AQMiscDialogStyle"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(getContext(), "aq_web_popup_dialog"));
        WebView webView = findViewById(AQUniR.getViewID(getContext(), "wv_popup"));
        // Loading starts in onCreate, so the page fetch begins when the dialog is first shown.
        webView.loadUrl(AQSDK.getInstance().getSDKParams().getString("PopupUrl"));
        CheckBox today = findViewById(AQUniR.getViewID(getContext(), "cb_popup_today"));
        findViewById(AQUniR.getViewID(getContext(), "btn_popup_close")).setOnClickListener(v -> {
            if (today.isChecked()) {
                // Storing midnight rather than the click time makes every moment of the same day
                // compare equal; a close at 15:00 and a check at 23:00 both see today's zero time.
                SPStoreUtil.setLong(getContext(), KEY_CLOSE_DAY, AQTimeUtils.getZeroTime());
            }
            dismiss();
        });
    }

    /**
     * 玩家今天是否已勾选不再弹出
     */
    public boolean getCloseAllDay() {
        // The default 0 never equals a real midnight, so nothing stored means not closed. On the
        // next day midnight moves forward and the check turns false again.
        return SPStoreUtil.getLong(getContext(), KEY_CLOSE_DAY, 0) == AQTimeUtils.getZeroTime();
    }
}
