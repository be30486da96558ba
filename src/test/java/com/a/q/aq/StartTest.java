/*
 * Robolectric tests of application start and SDK init: the application class, the attribution
 * settings read at start, a META-INF developer_config.properties whose values win over them, and
 * the plugins and crash handler set up when the game activity is built. The override file is
 * written under the test classes directory and deleted after each test so its values cannot reach
 * another test.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import com.a.q.aq.example.GameActivity;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.plugins.AQCrash;
import com.a.q.aq.plugins.AQSDK;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.appsflyer.AppsFlyerLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import aqserver.StubServer;

/** The application start and the SDK init from the game activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A file on the test classpath; its values win over the asset settings the next time
     * onAppCreate runs.
     */
    private final File override = new File("target/test-classes/META-INF/developer_config.properties");

    @After
    public void dropOverride() {
        override.delete();
    }

    @Test
    public void appStartRunsTheProxiesNamedInTheSettings() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AQApplication);
        assertEquals("adjtoken0001", Adjust.config.getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.getEnvironment());
        assertEquals("afkey0001", AppsFlyerLib.devKey);
    }

    @Test
    public void metaInfSettingsOverrideTheAssets() throws Exception {
        override.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(override)) {
            // An empty AdjustAppToken and a second AppsFlyer key.
            writer.write("AdjustAppToken=\nAppsFlyerAppKey=afkey0002\n");
        }
        // Cleared first, so a null afterwards shows the empty token kept Adjust unconfigured
        // rather than a value left over from app start.
        Adjust.config = null;
        AQSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        assertNull(Adjust.config);
        assertEquals("afkey0002", AppsFlyerLib.devKey);
    }

    @Test
    public void initLoadsThePluginsAndStartsTheParts() {
        StubServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(game, AQSDK.getInstance().getContext());
        assertTrue(game.results.contains("init"));
        // Init must register plugin type 26.
        assertTrue(SDKPluginFactory.getInstance().isSupportPlugin(26));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AQCrash);
    }
}
