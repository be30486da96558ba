package com.a.q.aq.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;

import com.a.q.aq.event.AQEventDaoDbImpl;
import com.a.q.aq.utils.AQUniR;
import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import aqserver.StubServer;

/**
 * Starts the example game under Robolectric (the host here) against the stand-in server and
 * prints what the SDK hands back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        StubServer.start();
        // the device: a phone reports its free memory (the SDK keeps its event log only above 200 MB)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000000000L;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // the application start: the proxies named in the settings
        System.out.println("START Adjust " + (Adjust.config == null ? "not started"
                : Adjust.config.getAppToken() + " " + Adjust.config.getEnvironment()) + ", AppsFlyer " + AppsFlyerLib.devKey);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // login: agree to the terms, the account is made on the stand-in server
        game.login();
        ShadowDialog.getLatestDialog().findViewById(AQUniR.getViewID(game, "bt_terms_agree")).performClick();
        for (int i = 0; i < 200 && !game.results.toString().contains("user"); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("EVENTS in the SDK's event database after login: "
                + AQEventDaoDbImpl.getInstance(game).findAllEvents().length());
        game.submitRole(3, "role1", "1", 1);
        // bind Facebook: the host hands back a signed-in account; the bind state comes back
        game.bindAccount();
        ShadowDialog.getLatestDialog().findViewById(AQUniR.getViewID(game, "ll_bind_fb")).performClick();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("fb_user_id", "fb-1001").putExtra("fb_token", "fbtoken"));
        // pay: the first order of a user with no birthday stops at the age check
        game.pay("com.aq.gem.120", 12000, "JPY");
        for (int i = 0; i < 40 && !game.results.toString().contains("pay "); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("GAME sees " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        System.out.println("GAME got: " + game.results);
        System.out.println("ANALYTICS sent: Adjust " + Adjust.events + ", Firebase " + FirebaseAnalytics.events);
    }
}
