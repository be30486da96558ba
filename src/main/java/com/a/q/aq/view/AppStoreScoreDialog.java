/*
 * Rating prompt laid out from aq_store_score_dialog with two buttons. Go records
 * TYPE_TO_GOOGLEPLAY_SCORE, opens the app's store page through SDKCommonUtil and closes. Close
 * records TYPE_CLOSE_GOOGLEPLAY_SCORE and closes.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

/**
 * 评分弹窗：前往商店详情页评分，或关闭
 */
public class AppStoreScoreDialog extends Dialog {
    private final Activity activity;

    public AppStoreScoreDialog(Activity context) {
        super(context, AQUniR.getStyleId(context, "AQMiscDialogStyle"));
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(activity, "aq_store_score_dialog"));
        // View ids are resolved by name; if the layout lacks btn_score_go, findViewById returns
        // null and this line throws.
        findViewById(AQUniR.getViewID(activity, "btn_score_go")).setOnClickListener(v -> {
            SubmitEventUtil.submitOrSaveData(AQEventTool.EventType.TYPE_TO_GOOGLEPLAY_SCORE);
            SDKCommonUtil.goToAppDetail(activity);
            dismiss();
        });
        // Only the two buttons record events; dismissing with the back key sends none.
        findViewById(AQUniR.getViewID(activity, "btn_score_close")).setOnClickListener(v -> {
            SubmitEventUtil.submitOrSaveData(AQEventTool.EventType.TYPE_CLOSE_GOOGLEPLAY_SCORE);
            dismiss();
        });
    }
}
