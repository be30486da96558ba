/*
 * Shows the age-band monthly limit tip in a dialog that ignores outside touches, because the base
 * class makes it non-cancellable. The acknowledge button and the back key both go through
 * onBackPressed. That method dismisses the dialog and reports the payment to GooglePlaySDK as
 * failed, with the tip text as the message.
 */
package com.a.q.aq;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.a.q.aq.utils.AQUniR;

/**
 * 超过年龄段每月支付上限时的提示；关闭后本次支付以失败结束
 */
public class AgeTipDialog extends BaseAgeDialog {
    private final String tip;

    public AgeTipDialog(Activity activity, String tip) {
        super(activity);
        this.tip = tip;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "dialog_age_tip");
    }

    @Override
    protected void initView() {
        TextView tvTip = rootView.findViewById(AQUniR.getViewID(mContext, "tvAgeTip"));
        tvTip.setText(tip);
        rootView.findViewById(AQUniR.getViewID(mContext, "btnAgeTipAck")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
        GooglePlaySDK.getInstance().onGooglePayFail(tip);
    }
}
