/*
 * Checks the network-check page, which runs real ping and trace route against loopback addresses,
 * and the periodic monitoring uploads. Before each test, freshManager() clears the manager
 * singleton by reflection and empties the server's sample list. start() can write a
 * developer_config.properties override onto the test classpath and rerun onAppCreate, so that the
 * settings apply, before it launches the stub server and the activity. dropOverride() deletes that
 * file after each test, so settings do not carry over. waitFor() polls a condition every 50 ms for
 * the given number of seconds, draining the main looper each time.
 */
package com.un.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.netwotkCheck.AQNetworkCheckManager;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.un.sdk.ping.UNPing;
import com.un.sdk.util.UNUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import aqserver.NetCheckApi;
import aqserver.StubServer;

/** The network check page (real ping and trace route on the loopback list) and monitoring. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

    /**
     * The path is relative to the working directory, inside the compiled test classes.
     */
    private final File override = new File("target/test-classes/META-INF/developer_config.properties");
    private GameActivity game;

    @Before
    public void freshManager() throws Exception {
        Field field = AQNetworkCheckManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        // Setting the static field to null makes sharedInstance() build a new manager for each
        // test.
        field.set(null, null);
        NetCheckApi.samples.clear();
    }

    @After
    public void dropOverride() {
        override.delete();
    }

    private void start(String settings) throws Exception {
        if (settings != null) {
            override.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(override)) {
                writer.write(settings);
            }
            // onAppCreate is rerun only when an override is written; with null settings the
            // current configuration stays.
            AQSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        }
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(UNUtil.getViewID(game, id));
    }

    private String string(String name) {
        return game.getString(UNUtil.getStringId(game, name));
    }

    private static void waitFor(BooleanSupplier done, int seconds) throws Exception {
        // The loop runs seconds * 20 times at 50 ms each; 20 seconds gives 400 tries.
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Dialog openPage() {
        AQNetworkCheckManager.sharedInstance().showNetworkTestPage(game);
        // Draining the main looper lets the page dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkPingsAndTracesTheListThenCopiesTheResult() throws Exception {
        start(null);
        Dialog page = openPage();
        assertTrue(page.isShowing());
        TextView text = (TextView) view(page, "account_network_text");
        assertEquals(View.INVISIBLE, text.getVisibility());
        UNPing.getInstance().canPing = false; // as an earlier run with a failed exec leaves it

        view(page, "account_network_start").performClick();
        // The wait text has its "$" filled with 2, the number of loopback addresses the copied
        // result later shows.
        assertEquals(string("account_center_network_wait").replace("$", "2"), text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        waitFor(() -> text.getText().toString().equals(string("account_center_network_done")), 20);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button is pressed on each poll until the clipboard has a clip, for up to 2
        // seconds.
        waitFor(() -> {
            view(page, "account_network_copy").performClick();
            return clipboard.hasPrimaryClip();
        }, 2);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("64 bytes from 127.0.0.1") && copied.contains("64 bytes from 127.0.0.2"));
        // The delay for the first address must start with ".", which the comment reads as a reply
        // time under 1 ms.
        assertTrue(copied, copied.contains("traceRoute 1---127.0.0.1\n127.0.0.1 delay ."));  // the reply's time: under 1 ms
        assertTrue(copied, copied.contains("traceRoute 2---127.0.0.2\n127.0.0.2 delay "));
        assertEquals(string("account_center_network_toast_copied"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyIpListOnlyToasts() throws Exception {
        // An empty address list only toasts: the text stays invisible and the start button stays
        // enabled.
        start("NetCheckIPList=\n");
        Dialog page = openPage();
        view(page, "account_network_start").performClick();
        assertEquals(string("account_center_network_toast_noIP"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, view(page, "account_network_text").getVisibility());
        assertTrue(view(page, "account_network_start").isEnabled());
    }

    @Test
    public void monitoringStartsOnceAndUploadsFromTheSixthSample() throws Exception {
        start("NetMonitoringSwitch=1\n");
        // Two roles are submitted; every sample must carry the second role and server ("r2" and
        // "8").
        AQClient.getInstance().submitExtraData(new ReloInfoData(2, "r1", "1", 7));
        AQClient.getInstance().submitExtraData(new ReloInfoData(3, "r2", "2", 8));
        int interval = AQSDK.getInstance().getSDKParams().getInt("NetMonitoringSecInterval");
        // samples 1..7 at 0, 1, ..., 6 intervals
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the looper of the thread named "UNMonitoring". Advancing its clock by six
        // intervals runs the samples due at 0 through 6 intervals, seven in all.
        Looper monitoring = ShadowLooper.getAllLoopers().stream().filter(l -> "UNMonitoring".equals(l.getThread().getName())).findFirst().get();
        shadowOf(monitoring).idleFor(Duration.ofSeconds(interval * 6L));
        waitFor(() -> NetCheckApi.samples.size() >= 2, 5);
        // The short sleep gives any further uploads time to arrive before the list is checked.
        Thread.sleep(300);
        List<String> seqs = new ArrayList<>();
        for (Map<String, String> sample : NetCheckApi.samples) {
            seqs.add(sample.get("seq"));
            assertEquals("android", sample.get("platform"));
            assertEquals(sample.toString(), "0", sample.get("delay_ms")); // loopback answers within 1 ms
            assertEquals("1001", sample.get("appId"));
            assertEquals("2001", sample.get("subId"));
            assertEquals("31", sample.get("channelId"));
            assertEquals("r2", sample.get("roleId"));
            assertEquals("8", sample.get("serverId"));
            assertTrue(sample.containsKey("userId") && sample.containsKey("deviceId"));
        }
        seqs.sort(null);
        // Sorted because upload order may vary; exactly sequences 6 and 7 must reach the server,
        // so samples 1 to 5 upload nothing.
        assertEquals("[6, 7]", seqs.toString());
    }

    @Test
    public void monitoringOffStartsNothing() throws Exception {
        start(null);
        AQClient.getInstance().submitExtraData(new ReloInfoData(2, "r1", "1", 7));
        // Ten simulated minutes on the main looper with monitoring off must send no samples.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        Thread.sleep(300);
        assertEquals(0, NetCheckApi.samples.size());
    }
}
