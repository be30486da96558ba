/*
 * Offers to bind now or later. Both buttons close the dialog, and the bind button then opens
 * BdAccountDialog.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.iCallback.IBindCallback;
import com.a.q.aq.utils.AQUniR;

/**
 * 提醒绑定账号：去绑定打开绑定界面，稍后直接关闭；关闭时回调 IBindCallback.onFinish
 */
public class BdAccountTipsDialog extends AccountBaseDialog implements View.OnClickListener {

    /**
     * Null when the one-argument constructor is used; closing then reports nothing.
     */
    private IBindCallback bindCallback;

    public BdAccountTipsDialog(Activity context) {
        super(context);
    }

    public BdAccountTipsDialog(Activity context, IBindCallback bindCallback) {
        super(context);
        this.bindCallback = bindCallback;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_bind_tips");
    }

    @Override
    protected void initView() {
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_tips_bind")).setOnClickListener(this);
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_tips_later")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means onFinish runs before the bind dialog is shown.
        dismiss();
        if (v.getId() == AQUniR.getViewID(mContext, "bt_bind_tips_bind")) {
            new BdAccountDialog(mContext).show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (bindCallback != null) {
            bindCallback.onFinish();
            // Clearing the callback makes onFinish fire at most once, even if dismiss is called
            // again.
            bindCallback = null;
        }
    }
}
