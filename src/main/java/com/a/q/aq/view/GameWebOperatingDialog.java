/*
 * Full-screen dialog that shows an activity page in a BaseWebView. A JSON record stored in shared
 * preferences under the id passed to the constructor supplies activityUrl and activityId. getUrl
 * appends app, channel, user, role, server, area, language, device and activity parameters, and
 * the page loads that URL. show and dismiss tell AQClient that the page opened or closed. An empty
 * roleId or serverId produces a toast and loads nothing.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.EncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebOperatingDialog extends Dialog {
    private static final String TAG = "GameWebOperatingDialog";
    private ImageButton close;
    private BaseWebView webView;
    private String id;
    String roleId = "";
    String serverId = "";
    String fromArea = "";
    private String errorHtml;
    private Context context;

    public GameWebOperatingDialog(Activity context, String id, String mRoleId, String mServerId, String mFromArea) {
        super(context,AQUniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
        this.id = id;
        this.roleId = mRoleId;
        this.serverId = mServerId;
        this.fromArea = mFromArea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置要显示的View
        int layoutId = AQUniR.getLayoutId( "game_operations_dialog");
        // An id of 0 means the layout resource was not found. Returning here leaves the dialog
        // without content, and the views and listeners are never set up.
        if(layoutId == 0){
            Log.e("test","Layout为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = this.getWindow()
                .getAttributes();
        // Sizing the window to the display's width and height makes the dialog cover the whole
        // screen.
        wl.width = display.getWidth();
        wl.height = display.getHeight();
        AQLogUtil.iT("width ",wl.width);
        AQLogUtil.iT("height ",wl.height);
        this.getWindow().setAttributes(wl);
        close = findViewById(AQUniR.getViewID("iv_operation_close"));
        webView=findViewById(AQUniR.getViewID("web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AQLogUtil.iT(TAG,"roleId:" + roleId);
        AQLogUtil.iT(TAG,"serverID:" + serverId);
        AQLogUtil.iT(TAG,"fromArea:" + fromArea);
        // Both roleId and serverId must be non-empty, while fromArea may be empty. The check runs
        // after the close button is wired, so the empty dialog can still be closed.
        if (TextUtils.isEmpty(roleId)|| TextUtils.isEmpty(serverId) ) {
            String errStr="" + context.getString(AQUniR.getStringId(context,"strings_abnormal_event"));
            Toast.makeText(this.context,errStr,Toast.LENGTH_SHORT).show();
            return;
        }
        errorHtml = "<html><body><h1>Page not find！</h1></body></html>";
        /** 加载html */
        final String activityJson = SPStoreUtil.getString(context,id, "");
        try {//从缓存中获取活动信息，拼接链接后显示
            JSONObject jsonObject = new JSONObject(activityJson);
            String activityId = jsonObject.optString("activityId");
            String activityUrl = jsonObject.optString("activityUrl");
            String activityName = jsonObject.optString("activityName");
            String styleId = jsonObject.optString("styleId");
            // optString gives an empty string for a missing key, so a record without activityUrl
            // yields a URL that starts with "?".
            String url = getUrl(activityId,activityUrl);
            webView.loadUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
            webView.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
        }

    }

    @Override
    public void show() {
        super.show();
        AQClient.getInstance().onOpenAct();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AQClient.getInstance().onCloseAct();
    }

    private String getUrl(String actId,String url) {
        // The device's language tag arrives with an underscore and is rewritten with a hyphen, for
        // example zh_CN becomes zh-CN.
        String language = AQDeviceUtil.getlanCountry(context);//下划线形式转成中划线形式，如zh_CN转为zh-CN
        AQLogUtil.iT(TAG,"country:" + language);
        if(language.contains("_")){
           language= language.replace("_","-");
        }
        // For activityUrl U and actId 7, the result is
        // U?appId=…&subAppId=…&channelId=…&userId=…&roleId=…&serverId=…&fromArea=…&language=zh-CN&deviceid=…&actId=7.
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        sb.append("appId").append("=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getSDKAppID())).append("&");
        sb.append("subAppId").append("=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getSubSDKAppId())).append("&");
        sb.append("channelId").append("=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getCurrChannel())).append("&");
        sb.append("userId").append("=").append(EncodeUtils.toURLEncoded(AQClient.getUserId())).append("&");
        sb.append("roleId").append("=").append(EncodeUtils.toURLEncoded(roleId)).append("&");
        sb.append("serverId").append("=").append(EncodeUtils.toURLEncoded(serverId)).append("&");
        // A null fromArea is sent as an empty string rather than the text "null".
        sb.append("fromArea").append("=").append(EncodeUtils.toURLEncoded(TextUtils.isEmpty(fromArea) ? "" : fromArea)).append("&");
        sb.append("language").append("=").append(EncodeUtils.toURLEncoded(language));
        // The device id goes in as returned, without passing through toURLEncoded like the other
        // values.
        sb.append("&deviceid=").append(AQSDK.getInstance().getAID());
        sb.append("&").append("actId").append("=").append(EncodeUtils.toURLEncoded(actId));
        AQLogUtil.iT(TAG,"sb:" + sb.toString());
        return sb.toString();
    }
}
