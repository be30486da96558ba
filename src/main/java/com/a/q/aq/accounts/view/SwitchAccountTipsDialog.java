/*
 * Lets the user choose between binding, switching account or cancelling. Each button closes the
 * dialog first and then acts through CKAccountManager.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;

import com.a.q.aq.accounts.CKAccountManager;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.utils.AQUniR;

/**
 * 未绑定账号登出时的提示：强制绑定时只能去绑定，否则也可以直接切换账号（CKAccountManager.switchAccount，游戏得到 code 3）
 */
public class SwitchAccountTipsDialog extends AccountBaseDialog implements View.OnClickListener {
    /**
     * When true, the switch button is hidden, leaving only bind and cancel.
     */
    private final boolean isForcedBind;

    public SwitchAccountTipsDialog(Activity context, boolean isForcedBind) {
        super(context);
        this.isForcedBind = isForcedBind;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_switch_tips");
    }

    @Override
    protected void initView() {
        View switchButton = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_switch"));
        switchButton.setVisibility(isForcedBind ? View.GONE : View.VISIBLE);
        switchButton.setOnClickListener(this);
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_bind")).setOnClickListener(this);
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel matches neither branch, so it only closes the dialog.
        if (v.getId() == AQUniR.getViewID(mContext, "bt_switch_tips_bind")) {
            CKAccountManager.getInstance().bindAccount(mContext);
        } else if (v.getId() == AQUniR.getViewID(mContext, "bt_switch_tips_switch")) {
            CKAccountManager.getInstance().switchAccount(mContext);
        }
    }
}
