package com.a.q.aq.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.CKAccountManager;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.UserCallback;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.FBInvitedListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.FBUtil;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.obbtool.AQObbPermissionUtil;
import com.a.q.aq.view.GameWebOperatingDialog;
import com.a.q.aq.view.TeLoginDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: starts the SDK, forwards the activity's lifecycle and results to it, and shows
 * every result the SDK hands back.
 */
public class GameActivity extends Activity {

    /** Every result the SDK handed back, oldest first. */
    public final List<String> results = new ArrayList<>();
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
        AQSDK.getInstance().setSDKListener(new IAQSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                show("result " + code + " " + msg);
            }

            @Override
            public void onInitResult(AQInitResult result) {
                show("init");
            }

            @Override
            public void onLoginResult(AQLoginResult result) {
                show("login " + result);
            }

            @Override
            public void onBindResult(int bindState) {
                show("bind " + bindState);
            }

            @Override
            public void onPayResult(int code, AQPayParams params, String msg) {
                show("pay " + code + " " + (params == null ? "" : params.getOrderID()) + " " + msg);
            }
        });
        AQPay.getInstance().setObtainPointListener(new AQPay.ObtainPointListener() {
            @Override
            public void obtainPoint() {
                show("point");
            }
        });
        listenToInvites();
        AQSDK.getInstance().init(this);
        SDKCommonUtil.initIntent(getIntent());
    }

    /** Facebook friend invite: the result comes back through onActivityResult. */
    public void invite() {
        FBUtil.getInstance().invitedFriend(this);
    }

    /** Invites sent, cancelled, and (after a Facebook sign-in) received from friends. */
    private void listenToInvites() {
        FBUtil.getInstance().setInvitedFromFriendListener(new FBInvitedListener() {
            @Override
            public void fbInviteSuccess(List<String> ids) {
                show("invited " + ids);
            }

            @Override
            public void fbInvitationCancel() {
                show("invite cancel");
            }

            @Override
            public void fbCheckSuccess(List<String> ids) {
                show("invited by " + ids);
            }
        });
    }

    /** The game's login: the SDK shows its dialogs and hands back a UserResult. */
    public void login() {
        AQAccountCenter.getInstance().login(new UserCallback() {
            @Override
            public void onFinish(UserResult result) {
                show("user " + result.code + " " + result.username + " " + result.token);
            }
        });
    }

    public void logout() {
        AQAccountCenter.getInstance().logout();
    }

    /** Claims the bind gift of a bound account (the SDK logs the server's answer). */
    public void bindGift() {
        AQAccountCenter.getInstance().bindGift();
    }

    public void showAccountCenter() {
        AQAccountCenter.getInstance().showAccountCenter();
    }

    /** The floating ball (setting openFloatView=1). */
    public void showFloatingView(boolean show) {
        if (show) AQAccountCenter.getInstance().showFloatingView();
        else AQAccountCenter.getInstance().hideFloatingView();
    }

    /** The SDK's bind chooser: the new bind state comes back through onBindResult. */
    public void bindAccount() {
        CKAccountManager.getInstance().bindAccount(this);
    }

    /** The game's pay call: price in fen. */
    public void pay(String productId, int price, String currency) {
        AQPay.getInstance().pay(new AQPayParams(productId, price, currency));
    }

    /** The game's role data: callType 1 level up, 2 tutorial done, 3 role created (as the analytics plugins read it). */
    public void submitRole(int callType, String roleId, String level, int serverId) {
        AQClient.getInstance().submitExtraData(new ReloInfoData(callType, roleId, level, serverId));
    }

    public void show(String result) {
        results.add(result);
        resultView.append(result + "\n");
        System.out.println("GAME <- " + result);
    }

    /** Opens the activity page cached under actId for the current role. */
    public void openActivityPage(String actId) {
        ReloInfoData role = AQClient.getInstance().getExtraData();
        new GameWebOperatingDialog(this, actId, role == null ? "" : role.getRoleID(),
                role == null ? "" : "" + role.getServerID(), "").show();
    }

    public void testLogin() {
        new TeLoginDialog(this).show();
    }

    /** Checks the storage permission, then downloads the OBB file. */
    public void checkObb() {
        AQObbPermissionUtil.initPersion(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AQSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AQSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        AQAccountCenter.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AQSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AQSDK.getInstance().onNewIntent(intent);
        SDKCommonUtil.initIntent(intent);
    }

    /** The storage permission asked by checkObb(): once granted, check again to download. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100012 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkObb();
        }
    }
}
