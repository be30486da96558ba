package com.a.q.aq.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import aqserver.StubServer;

/**
 * Starts the example game under Robolectric (the host here) against the stand-in server and
 * prints what the SDK hands back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() {
        StubServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GAME got: " + game.results);
        AQClient.getInstance().submitExtraData(new ReloInfoData(3, "role1", "hero", "1", 1, "server1"));
        System.out.println("ANALYTICS sent: Adjust " + Adjust.events + ", Firebase " + FirebaseAnalytics.events);
    }
}
