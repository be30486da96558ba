package com.a.q.aq.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
    public void run() throws Exception {
        StubServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        game.pay("com.aq.gem.120", 12000, "JPY");
        for (int i = 0; i < 40 && !game.results.toString().contains("pay "); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("GAME got: " + game.results);
    }
}
