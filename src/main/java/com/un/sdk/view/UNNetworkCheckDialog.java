/*
 * Shows a full-screen, non-cancelable dialog that runs the SDK's network check and lets the user
 * copy the result. onCreate first builds the views from a layout and IDs looked up by name through
 * UNUtil, then registers a listener on the UNSDK singleton. The start button checks the IP list
 * and checkState, shows a wait message containing the IP count, and calls networkCheck. When
 * onNetworkCheckResult arrives, the result is stored and the buttons are re-enabled on the UI
 * thread. The copy button then writes the stored result to the clipboard.
 */
package com.un.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.un.sdk.Interface.IUNSDKListener;
import com.un.sdk.UNSDK;
import com.un.sdk.util.UNUtil;

public class UNNetworkCheckDialog extends Dialog implements View.OnClickListener{

    private static final String TAG = "UNNetworkCheckDialog";
    private Activity mContext;
    /**
     * The most recently constructed dialog; assigned in the constructor.
     */
    public static UNNetworkCheckDialog INSTANCE;
    private ImageButton account_network_back;
    private TextView tv_account_network_start, tv_account_network_copy, tv_account_network_text;
    protected View rootView;
    /**
     * Written by the check callback and read by copy.
     */
    private String networkResult = "";
    /**
     * Once set, this stays true for the dialog's lifetime, so copy always uses the latest finished
     * result.
     */
    private boolean isNetworkTaskDone = false;

    public UNNetworkCheckDialog(Activity context) {
        // The theme is resolved by its resource name at runtime.
        super(context, UNUtil.getStyleId(context, "Theme_Dialog_Custom"));
        INSTANCE = this;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are created before the listener is registered, so a result callback always finds
        // them.
        init();
        initNetworkTest();
    }

    private void initNetworkTest(){
        // Only the network check callback acts; the other result callbacks are ignored here.
        UNSDK.getInstance().setListener(new IUNSDKListener() {
            @Override
            public void onPingResult(String result) {

            }

            @Override
            public void onTraceRouteResult(String result) {

            }

            @Override
            public void onNetworkCheckResult(String result) {
                // May arrive off the UI thread, so networkFinish posts its view changes instead of
                // touching views directly. The result fields are set before that post, so copy is
                // enabled only once they hold the result.
                networkResult = result;
                isNetworkTaskDone = true;
                networkFinish();
            }

            @Override
            public void onNetworkInfoResult(String result) {

            }

        });
    }

    private void init() {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(UNUtil.getLayoutId(mContext, "aq_dialog_account_network_test"), null);
        setContentView(rootView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
        // Sized to the whole display, so the dialog covers the screen.
        p.width = d.getWidth();
        p.height = d.getHeight();
        Log.d(TAG, "width：" + p.width);
        Log.d(TAG, "height：" + p.height);
        getWindow().setAttributes(p);
        // Back and outside touches do not cancel the dialog; the back key is handled in
        // onBackPressed instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();

        // Clicked IDs are compared with IDs resolved by resource name on each click.
        if (viewid == UNUtil.getViewID(mContext, "account_network_back")) {
            networkCheckPageBack();
        } else if (viewid == UNUtil.getViewID(mContext, "account_network_start")) {
            networkCheckStart();
        } else if (viewid == UNUtil.getViewID(mContext, "account_network_copy")) {
            copyNetworkResult();
        }
    }

    protected void initView() {
        account_network_back = findViewById(UNUtil.getViewID(mContext, "account_network_back"));
        tv_account_network_start = findViewById(UNUtil.getViewID(mContext, "account_network_start"));
        tv_account_network_copy = findViewById(UNUtil.getViewID(mContext, "account_network_copy"));
        tv_account_network_text = findViewById(UNUtil.getViewID(mContext, "account_network_text"));
        account_network_back.setOnClickListener(this);
        tv_account_network_start.setOnClickListener(this);
        tv_account_network_copy.setOnClickListener(this);

        enterNetworkCheckPage();
    }

    /**
     * Initial state: start is enabled, copy is disabled until a result exists, and the status text
     * is hidden.
     */
    private void enterNetworkCheckPage() {
        tv_account_network_start.setEnabled(true);
        tv_account_network_copy.setEnabled(false);
        tv_account_network_text.setVisibility(View.INVISIBLE);
    }

    private void networkCheckPageBack() {
        Log.d(TAG, "网络探测 界面返回");
        dismiss();
    }

    private void networkCheckStart() {
        // With no IPs a toast is shown and nothing starts.
        if (UNSDK.getInstance().IPList == null || UNSDK.getInstance().IPList.size() == 0){
            Toast.makeText(mContext, UNUtil.getStringId(mContext, "account_center_network_toast_noIP"), Toast.LENGTH_SHORT).show();
            return;
        }
        // When checkState is false only a toast is shown, and the buttons stay as they were.
        if (UNSDK.getInstance().checkState(mContext)) {
            tv_account_network_start.setEnabled(false);
            tv_account_network_copy.setEnabled(false);
            tv_account_network_text.setVisibility(View.VISIBLE);
            String waitStr = mContext.getResources().getString(UNUtil.getStringId(mContext, "account_center_network_wait"));
            // "$" in the wait text is replaced by the IP count; three IPs put "3" there.
            waitStr = waitStr.replace("$",networkCheckTime());
            tv_account_network_text.setText(waitStr);

            networkTask();
        }else {
            Toast.makeText(mContext, UNUtil.getStringId(mContext, "account_center_network_toast_check"), Toast.LENGTH_SHORT).show();
        }
    }


    public void networkTask() {
        UNSDK.getInstance().networkCheck();
    }

    /**
     * Returns the IP count as text, or "1" when the list is null or empty.
     */
    private String networkCheckTime() {
        if (UNSDK.getInstance().IPList != null && UNSDK.getInstance().IPList.size() != 0){
            return String.valueOf(UNSDK.getInstance().IPList.size());
        }
        return "1";
    }

    private void networkFinish() {
        // Posted to the UI thread because the check callback may arrive on another thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_account_network_start.setEnabled(true);
                tv_account_network_copy.setEnabled(true);
                tv_account_network_text.setText(mContext.getResources().getString(UNUtil.getStringId(mContext, "account_center_network_done")));
            }
        });
    }

    private void copyNetworkResult() {
        // Does nothing until a check result has arrived.
        if (!isNetworkTaskDone)return;

        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Before the new clip is written, the current primary clip is set again and
            // setText(null) is called. Any error here is only logged.
            try {
                ClipData data = cm.getPrimaryClip();
                cm.setPrimaryClip(data);
                cm.setText(null);
            } catch (Exception e) {
                Log.d(TAG, "clearClipboard e ===== " + e);
            }
        }
        // The stored result is copied as plain text under the label "Label".
        ClipData mClipData = ClipData.newPlainText("Label", networkResult);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(mContext, UNUtil.getStringId(mContext, "account_center_network_toast_copied"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {//监听返回键
        // The dialog is not cancelable, so the base handler does not close it; the dismiss call
        // after it does.
        super.onBackPressed();
        networkCheckPageBack();
    }
}
