/*
 * Checks that SDK analytics calls reach the Adjust, AppsFlyer, Facebook and Firebase classes on
 * the test classpath, which record into static lists. It also checks that those calls are mirrored
 * as JSON uploads to CheckApi. Each test writes developer_config.properties onto the test
 * classpath before onAppCreate and the game activity start, and deletes it afterwards. playAll
 * then makes the same fixed series of calls, and the recorded names are compared as strings.
 */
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
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import aqserver.CheckApi;
import aqserver.StubServer;

/** Analytics fan-out to Adjust, AppsFlyer, Facebook and Firebase, mirrored to the check service. */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    /**
     * Sits under target/test-classes, so the SDK finds it as a classpath resource while the test
     * runs.
     */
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
        // Remote-config values are also static, so a value such as will_pay set by one test would
        // otherwise leak into the next.
        FirebaseRemoteConfig.values.clear();
    }

    private void startGame(String settings) throws Exception {
        // The file must exist before onAppCreate, because the assertions rely on the SDK applying
        // these settings at startup.
        override.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(override)) {
            writer.write(settings);
        }
        AQSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** What the login, register, role data (callType:level) and pay calls hand to AQAppEvents. */
    private void playAll() {
        AQAppEvents.getInstance().login("u1");
        AQAppEvents.getInstance().register("u1");
        // The same five submissions yield level events 6 and 10 for AppsFlyer, 5 and 10 for
        // Facebook, and only 6 for Firebase, as the expected lists below show.
        for (String role : new String[]{"1:5", "1:6", "1:10", "2:10", "3:10"}) {
            String[] typeLevel = role.split(":");
            AQClient.getInstance().submitExtraData(new ReloInfoData(Integer.parseInt(typeLevel[0]), "r1", typeLevel[1], 9));
        }
        // Amounts are recorded divided by 100, so 600 becomes revenue 6.0 and 1200 becomes 12.0.
        AQAppEvents.getInstance().paySucess(new AQPayParams("gem1", 600, "USD"));
        AQAppEvents.getInstance().paySucess(new AQPayParams("gem2", 1200, "USD"));
        AQAppEvents.getInstance().payFail(new AQPayParams("gem1", 600, "USD"));
    }

    @Test
    public void eventsReachTheFourSdksAndAreMirroredToTheCheckService() throws Exception {
        // Set before startup, and it shows up as the first Firebase event.
        FirebaseRemoteConfig.values.put("will_pay", true);
        startGame("zm=1\n");
        playAll();

        assertEquals("[loginn, regdon, tutdon, crtusr, purchd, timpur=6.0, purchd, timpur=12.0, purcnl]",
                names(Adjust.events, e -> e.getEventToken() + (e.getRevenue() == null ? "" : "=" + e.getRevenue())));
        assertEquals("[ck_install, af_login, af_complete_registration, af_level_achieved_6, af_level_achieved_10,"
                + " af_tutorial_completion, ck_create_user, af_purchase=6, af_purchase=12, ck_purchase_canceled]",
                names(AppsFlyerLib.events, e -> e.getKey() + (e.getKey().equals("af_purchase") ? "=" + e.getValue().get("af_revenue") : "")));
        // Activate-app entries are dropped, so the comparison covers only the events playAll
        // causes.
        AppEventsLogger.LOGGED.removeIf(e -> AppEventsLogger.EVENT_ACTIVATE_APP.equals(e[0]));
        assertEquals("[ck_install, completed_registration, achieved_level_5, achieved_level_10, completed_tutorial,"
                + " ck_create_user, purchase=6.0USD, purchase=12.0USD]",
                names(AppEventsLogger.LOGGED, e -> e[0] + (e[1] == null ? "" : "=" + e[1] + e[2])));
        assertEquals("[will_pay, login, complete_registration, ck_important_level_6, tutorial_complete,"
                + " ck_create_user, ck_purchase_canceled]", names(FirebaseAnalytics.events, Map.Entry::getKey));

        // Polls for up to 5 s, idling the main looper, until the 19 expected uploads arrive: 9 for
        // Adjust, 5 for Facebook and 5 for Firebase.
        for (long end = System.currentTimeMillis() + 5000; CheckApi.uploads.size() < 19 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> mirrored = new ArrayList<>();
        Set<String> appIds = new TreeSet<>();
        // Iterates a snapshot of the shared upload list.
        for (JSONObject upload : new ArrayList<>(CheckApi.uploads)) {
            mirrored.add(upload.getString("pt") + " " + upload.getString("type") + upload.optString("price"));
            appIds.add(upload.getString("pt") + "=" + upload.getString("app_id"));
        }
        // Sorted, so the comparison does not depend on the order the uploads arrive in.
        Collections.sort(mirrored);
        assertEquals("[adjust Times_Purchase12.0, adjust Times_Purchase6.0, adjust Unique_Completed_registration,"
                + " adjust Unique_Create_User, adjust Unique_Login_in, adjust Unique_Purchase_Canceled,"
                + " adjust Unique_Tutorial_Completed, adjust Unique_purchased, adjust Unique_purchased, facebook Login,"
                + " facebook ck_create_user, facebook ck_install, facebook completed_registration, facebook completed_tutorial,"
                + " firebase ck_create_user, firebase ck_purchase_canceled, firebase complete_registration, firebase login,"
                + " firebase tutorial_complete]", mirrored.toString());
        // The TreeSet collapses repeats, so each platform must send one app id across all its
        // uploads.
        assertEquals("[adjust=adjtoken0001, facebook=100000000001, firebase=aq-sdk-project]", appIds.toString());
    }

    private static <T> String names(List<T> events, Function<T, String> name) {
        // Labels the events in recorded order with the given function, for a one-line comparison.
        List<String> names = new ArrayList<>();
        for (T event : events) {
            names.add(name.apply(event));
        }
        return names.toString();
    }

    @Test
    public void keysEmptyAndFlagsOffMakeNoPluginAndSendNothing() throws Exception {
        // With empty keys and both flags at 0, nothing may be recorded or mirrored.
        startGame("AppsFlyerAppKey=\nAdjustAppToken=\nopenEventFB=0\nopenEventFireBase=0\n");
        playAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives background work time to run before the absence of events is asserted.
        Thread.sleep(300);
        assertTrue(Adjust.events.isEmpty() && AppsFlyerLib.events.isEmpty());
        assertTrue(AppEventsLogger.LOGGED.isEmpty() && FirebaseAnalytics.events.isEmpty());
        assertTrue(CheckApi.uploads.isEmpty());
    }
}
