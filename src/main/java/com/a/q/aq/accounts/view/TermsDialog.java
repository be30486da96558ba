/*
 * Shows the terms layout with a single agree button. The button closes the dialog and notifies an
 * optional listener.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.utils.AQUniR;

/**
 * 第一次登录前的用户条款；同意后关闭并回调 onAgree
 */
public class TermsDialog extends AccountBaseDialog {

    /**
     * Optional; with none set, agreeing only closes the dialog.
     */
    private OnAgreeClickListener onAgreeClickListener;

    public TermsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_terms");
    }

    @Override
    protected void initView() {
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_terms_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener receives an
                // already-closed dialog.
                dismiss();
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onAgree(TermsDialog.this);
                }
            }
        });
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * The listener receives the dialog that was agreed to.
     */
    public interface OnAgreeClickListener {
        void onAgree(Dialog dialog);
    }
}
