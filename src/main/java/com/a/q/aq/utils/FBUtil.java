/*
 * Wraps the Facebook game-request (friend invite) dialog and a Messenger link share behind a
 * lazily created singleton. Creating the singleton registers an activity-result callback with
 * AQSDK, which forwards results carrying the Facebook request code to the CallbackManager that
 * invitedFriend creates for each invite, so invitedFriend must have run before such a result
 * arrives. invitedFriend records an event, makes sure the Facebook SDK is initialized, registers
 * the dialog callback and shows the dialog. The callback turns the outcome into calls on the
 * single FBInvitedListener set through setInvitedFromFriendListener.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.interfaces.FBInvitedListener;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/*
 * Facebook 好友邀请
 */
public class FBUtil {
    private static final String TAG = FBUtil.class.getSimpleName();
    /**
     * Replaced on every invitedFriend call, so forwarded results reach only the callback of the
     * most recent dialog.
     */
    private CallbackManager callbackManager;
    private static FBUtil instance;
    /**
     * One listener shared by the cancel, invite-success and received-invite paths; while it is
     * null those outcomes are only logged.
     */
    private FBInvitedListener invitedFromFriendListener;
    private Activity mContext;

    private FBUtil() {
        // Runs once, because the constructor is only reached while instance is null.
        AQSDK.getInstance().setActivityCallback(callback);
    }

    public static FBUtil getInstance() {
        // Created on the first call; every later call returns the same object and so keeps the
        // same callback registration and listener.
        if(null==instance) instance = new FBUtil();
        return instance;
    }


    /**
     * Results with any other request code are logged and otherwise ignored here.
     */
    IActivityCallback callback = new ActivityCallbackAdapter(){
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AQLogUtil.iT(TAG,"onActivityResult requestCode:"+requestCode);
            // Facebook SDK 的请求码
            if(requestCode == 64210){
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    /**
     * The app id comes from the SDK params under the key "FackBooKAappId" and is applied only
     * before the first initialization; later calls only log.
     */
    public static void initFb(Activity context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(AQSDK.getInstance().getSDKParams().getString("FackBooKAappId"));
            FacebookSdk.sdkInitialize(context.getApplication());
        } else {
            AQLogUtil.iT(TAG,"FBSDK 已经初始化");
        }
    }


    public void invitedFriend(Activity context) {
        SubmitEventUtil.submitOrSaveData(AQEventTool.EventType.FB_INVITE_FRIEND);
        initFb(context);
        // A fresh manager per invite, so the callback registered below is the one the activity
        // callback reaches.
        callbackManager = CallbackManager.Factory.create();
        GameRequestDialog requestDialog = new GameRequestDialog(context);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>(){
            public void onSuccess(GameRequestDialog.Result result) {
                AQLogUtil.iT(TAG, "onSuccess = getRequestId：" + result.getRequestId());
                String reqId = result.getRequestId();
                List<String> ids = result.getRequestRecipients();
                List<String> invitedFriendList = new ArrayList<>();
                // Each recipient yields one entry "requestId_recipientId" and one per-person
                // event; for request "r1" with recipients "a" and "b" the list becomes ["r1_a",
                // "r1_b"] and two events are submitted.
                for (int i = 0; i < ids.size(); i++) {
                    AQLogUtil.iT(TAG,"Invite fb id:"+ ids.get(i));
                    invitedFriendList.add(result.getRequestId() + "_" + ids.get(i));
                    //每个邀请提交一次邀请事件
                    SubmitEventUtil.submitOrSaveData(AQEventTool.EventType.FB_INVITE_ONE_PEOPLE_TIME);
                }
                // An empty recipient list reports neither success nor cancel to the listener.
                if (invitedFriendList.size() > 0) {
                    onInvitedSuccess(invitedFriendList);
                }
                return;
            }
            public void onCancel() {
                onInvitationCancel();
                AQLogUtil.iT(TAG,"onCancel");
            }

            // An error ends the invite as a cancel does.
            public void onError(FacebookException error) {
                AQLogUtil.iT(TAG,"onError："+error.getMessage());
                onInvitationCancel();
            }
        });

        // The dialog is shown after the callback is registered, so its result is routed through
        // the new manager.
        GameRequestContent content = new GameRequestContent.Builder().setMessage("play").build();
        requestDialog.show(content);
    }

    public void setInvitedFromFriendListener(FBInvitedListener invitedFromFriendListener) {
        AQLogUtil.iT(TAG,"setInvitedFromFriendListener: ");
        this.invitedFromFriendListener = invitedFromFriendListener;
    }

    // 取消邀请Fb好友后调用此方法
    public void onInvitationCancel() {
        AQLogUtil.iT(TAG,"onInvitedFromFriendSuccess");
        if (invitedFromFriendListener != null) {
            this.invitedFromFriendListener.fbInvitationCancel();
        }
    }

    // 给Fb好友发送邀请成功后调用此方法
    public void onInvitedSuccess(List<String> fbFriendIds) {
        AQLogUtil.iT(TAG,"邀请成功 onInvitedSuccess ids:" + fbFriendIds);
        if (invitedFromFriendListener != null) {
            this.invitedFromFriendListener.fbInviteSuccess(fbFriendIds);
        } else {
            AQLogUtil.iT(TAG,"invitedFromFriendListener 回调未设置");
        }
    }

    // 接收到来至其它好友的邀请后调用此方法
    public void onInvitedFromFriendSuccess(List<String> fbFriendIds) {
        AQLogUtil.iT(TAG,"收到来自fb好友的邀请 onInvitedFromFriendSuccess ids:" + fbFriendIds);
        if (invitedFromFriendListener != null) {
            this.invitedFromFriendListener.fbCheckSuccess(fbFriendIds);
        } else {
            AQLogUtil.iT(TAG,"invitedFromFriendListener 回调未设置");
        }
    }


    public void shareMessage(Activity context){
        AQLogUtil.iT(TAG,"shareMessage");
        shareMessager(context);
    }


    /**
     * Shows the Messenger dialog with a fixed link; no callback is registered, so its outcome is
     * not reported.
     */
    private void shareMessager(Activity context){
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                .build();
        MessageDialog.show(context, linkContent);
    }

}
