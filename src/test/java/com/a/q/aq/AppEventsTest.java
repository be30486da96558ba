package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import aqserver.CheckApi;
import aqserver.StubServer;

/** Job 20: analytics fan-out to Adjust, AppsFlyer, Facebook and Firebase, mirrored to the check service. */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    private final File override = new File("target/test-classes/META-INF/developer_config.properties");

    @Before
    public void clearStandIns() {
        StubServer.start();
        Adjust.events.clear();
        AppsFlyerLib.events.clear();
        AppEventsLogger.LOGGED.clear();
        FirebaseAnalytics.events.clear();
        CheckApi.uploads.clear();
    }

    @After
    public void dropOverride() {
        override.delete();
        FirebaseRemoteConfig.values.clear();
    }

    private void startGame(String settings) throws Exception {
        override.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(override)) {
            writer.write(settings);
        }
        AQSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** What the login, register, role data (1 at levels 5, 6, 10; 2; 3) and pay calls hand to AQAppEvents. */
    private void playAll() {
        AQAppEvents events = AQAppEvents.getInstance();
        events.login("u1");
        events.register("u1");
        for (String level : new String[]{"5", "6", "10"}) {
            AQClient.getInstance().submitExtraData(new ReloInfoData(1, "r1", "hero", level, 9, "s9"));
        }
        AQClient.getInstance().submitExtraData(new ReloInfoData(2, "r1", "hero", "10", 9, "s9"));
        AQClient.getInstance().submitExtraData(new ReloInfoData(3, "r1", "hero", "10", 9, "s9"));
        events.paySucess(pay(600));
        events.paySucess(pay(1200));
        events.payFail(pay(600));
    }

    private static AQPayParams pay(int price) {
        AQPayParams pay = new AQPayParams("gem" + price, price, "USD");
        pay.setOrderID("order" + price);
        return pay;
    }

    @Test
    public void eventsReachTheFourSdksAndAreMirroredToTheCheckService() throws Exception {
        FirebaseRemoteConfig.values.put("will_pay", true);
        startGame("zm=1\n");
        playAll();

        List<String> adjust = new ArrayList<>();
        for (AdjustEvent event : Adjust.events) {
            adjust.add(event.getEventToken() + (event.getRevenue() == null ? "" : "=" + event.getRevenue()));
        }
        assertEquals("[loginn, regdon, tutdon, crtusr, purchd, timpur=6.0, purchd, timpur=12.0, purcnl]", adjust.toString());
        List<String> appsFlyer = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> event : AppsFlyerLib.events) {
            appsFlyer.add(event.getKey() + (event.getKey().equals("af_purchase") ? "=" + event.getValue().get("af_revenue") : ""));
        }
        assertEquals("[ck_install, af_login, af_complete_registration, af_level_achieved_6, af_level_achieved_10,"
                + " af_tutorial_completion, ck_create_user, af_purchase=6, af_purchase=12, ck_purchase_canceled]", appsFlyer.toString());
        List<String> facebook = new ArrayList<>();
        for (Object[] event : AppEventsLogger.LOGGED) {
            if (!AppEventsLogger.EVENT_ACTIVATE_APP.equals(event[0])) {
                facebook.add(event[0] + (event[1] == null ? "" : "=" + event[1] + event[2]));
            }
        }
        assertEquals("[ck_install, completed_registration, achieved_level_5, achieved_level_10, completed_tutorial,"
                + " ck_create_user, purchase=6.0USD, purchase=12.0USD]", facebook.toString());
        List<String> firebase = new ArrayList<>();
        for (Map.Entry<String, ?> event : FirebaseAnalytics.events) {
            firebase.add(event.getKey());
        }
        assertEquals("[will_pay, login, complete_registration, ck_important_level_6, tutorial_complete,"
                + " ck_create_user, ck_purchase_canceled]", firebase.toString());

        List<String> mirrored = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000; CheckApi.uploads.size() < 19 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        synchronized (CheckApi.uploads) {
            for (JSONObject upload : CheckApi.uploads) {
                mirrored.add(upload.getString("pt") + "/" + upload.getString("app_id") + ":" + upload.getString("type")
                        + ("Times_Purchase".equals(upload.getString("type")) ? "=" + upload.getString("price") : ""));
            }
        }
        Collections.sort(mirrored);
        assertEquals("[adjust/adjtoken0001:Times_Purchase=12.0, adjust/adjtoken0001:Times_Purchase=6.0,"
                + " adjust/adjtoken0001:Unique_Completed_registration, adjust/adjtoken0001:Unique_Create_User,"
                + " adjust/adjtoken0001:Unique_Login_in, adjust/adjtoken0001:Unique_Purchase_Canceled,"
                + " adjust/adjtoken0001:Unique_Tutorial_Completed, adjust/adjtoken0001:Unique_purchased,"
                + " adjust/adjtoken0001:Unique_purchased, facebook/100000000001:Login, facebook/100000000001:ck_create_user,"
                + " facebook/100000000001:ck_install, facebook/100000000001:completed_registration,"
                + " facebook/100000000001:completed_tutorial, firebase/aq-sdk-project:ck_create_user,"
                + " firebase/aq-sdk-project:ck_purchase_canceled, firebase/aq-sdk-project:complete_registration,"
                + " firebase/aq-sdk-project:login, firebase/aq-sdk-project:tutorial_complete]", mirrored.toString());
    }

    @Test
    public void keysEmptyAndFlagsOffMakeNoPluginAndSendNothing() throws Exception {
        startGame("AppsFlyerAppKey=\nAdjustAppToken=\nopenEventFB=0\nopenEventFireBase=0\n");
        playAll();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue(Adjust.events.isEmpty() && AppsFlyerLib.events.isEmpty());
        assertTrue(AppEventsLogger.LOGGED.isEmpty() && FirebaseAnalytics.events.isEmpty());
        assertTrue(CheckApi.uploads.isEmpty());
    }
}
