/*
 * Account center screen that shows the stored login uid and three buttons. Any click finishes this
 * activity first and then starts the chosen action on the activity returned by AQSDK's getContext,
 * not on this one.
 */
package com.a.q.aq.accounts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.CKAccountManager;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.netwotkCheck.AQNetworkCheckManager;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQUniR;

/**
 * 账号中心：显示登录的 uid，可绑定账号、切换账号、网络检测（都在游戏 Activity 上打开）
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(this, "aq_activity_user_center"));
        ((TextView) findViewById(AQUniR.getViewID(this, "tv_center_uid"))).setText(SPAccountUtils.getLoginUid(this));
        findViewById(AQUniR.getViewID(this, "bt_center_bind")).setOnClickListener(this);
        findViewById(AQUniR.getViewID(this, "bt_center_switch")).setOnClickListener(this);
        findViewById(AQUniR.getViewID(this, "bt_center_network")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // finish runs before every branch, so this screen closes whichever button was pressed.
        finish();
        if (v.getId() == AQUniR.getViewID(this, "bt_center_bind")) {
            CKAccountManager.getInstance().bindAccount(AQSDK.getInstance().getContext());
        } else if (v.getId() == AQUniR.getViewID(this, "bt_center_network")) {
            AQNetworkCheckManager.sharedInstance().showNetworkTestPage(AQSDK.getInstance().getContext());
        } else {
            AQAccountCenter.getInstance().logout();
        }
    }
}
