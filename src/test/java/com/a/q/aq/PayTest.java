/*
 * Robolectric tests of pay, restore and point purchases through GameActivity against StubServer
 * and the BillingClient class on the test classpath. That class is driven by testPurchaseAnswer
 * and ownedPurchases. setUp gives each test a fresh logged-in uid with a 1990 birthday, so no age
 * dialog opens, and then starts the game. The outcome is read from the newest "pay " entry in
 * game.results, and from the requests the stub received under the order and check paths.
 * AgeCheckTest reuses login, birthday, waitFor and lastPay.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.PostHttp;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;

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
import java.util.Collections;
import java.util.function.BooleanSupplier;

import aqserver.StubServer;

/** Google Play purchase, restore and point exchange. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    static final String GEM = "com.aq.gem.120";
    /**
     * Path prefix of order requests, counted before and after each pay.
     */
    static final String ORDER = "/z/2/397/1/";
    private final File override = new File("target/test-classes/META-INF/developer_config.properties");
    StubServer server;
    GameActivity game;
    String uid;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // With no answer set, the billing flow ends as cancelled. Owned purchases are cleared so
        // none carries over from another test.
        BillingClient.testPurchaseAnswer = null;
        BillingClient.ownedPurchases.clear();
        uid = login();
        birthday(uid, "19900101");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void dropOverride() {
        override.delete();
    }

    /** A logged-in user: the account login stores the uid under USER_ID. */
    static String login() {
        // nanoTime makes each call return a new uid, so no birthday or purchase state is shared
        // between calls.
        String uid = "u" + System.nanoTime();
        SPStoreUtil.setString(RuntimeEnvironment.getApplication(), "USER_ID", uid);
        return uid;
    }

    static void birthday(String uid, String date) throws Exception {
        // Posts to the same /z/s/1 path the age dialog uses, so the date is set without the
        // dialog.
        PostHttp.sendPost(AQSDK.getInstance().getOLHost() + "/z/s/1", new JSONObject().put("b", uid).put("d", date));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and waiting 50 ms, about 5 s, then asserts.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static String lastPay(GameActivity game) {
        // Scans from the end, so it returns the newest pay result, or null if there is none.
        for (int i = game.results.size() - 1; i >= 0; i--) {
            if (game.results.get(i).startsWith("pay ")) {
                return game.results.get(i);
            }
        }
        return null;
    }

    static Purchase purchase(String sku, String orderId) throws Exception {
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", "t" + System.nanoTime())
                .put("obfuscatedAccountId", orderId).toString(), "sig");
    }

    private void enterGame() {
        // Role data with call type 2. Owned purchases are handled after it, as the last two tests
        // show.
        game.submitRole(2, "r1", "10", 7);
    }

    private String lastEvent() {
        return AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1).getKey();
    }

    @Test
    public void payWithTheShippedStandInIsOrderedThenCancelled() throws Exception {
        enterGame();
        int orders = server.received(ORDER).size();
        game.pay(GEM, 12000, "JPY");
        waitFor(() -> lastPay(game) != null);
        // The result message is empty, and the order body carries the uid.
        assertEquals("pay 1  支付取消", lastPay(game));
        assertEquals(orders + 1, server.received(ORDER).size());
        assertTrue(server.received(ORDER).get(orders).body.contains(uid));
        assertEquals("purchase_canceled", lastEvent());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        enterGame();
        // Answers each launch with a purchase for the requested product and order id, so the
        // server check and consume run.
        BillingClient.testPurchaseAnswer = p -> {
            try {
                return purchase(p.getSkuDetails().getSku(), p.getObfuscatedAccountId());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        int checks = server.received("/z/3/397/1/").size();
        game.pay(GEM, 12000, "JPY");
        waitFor(() -> lastPay(game) != null);
        assertTrue(lastPay(game), lastPay(game).matches("pay 0 GP\\d+ success"));
        assertEquals(checks + 1, server.received("/z/3/397/1/").size());
        assertTrue(BillingClient.ownedPurchases.isEmpty());
        assertEquals("af_purchase", lastEvent());
    }

    /**
     * The empty value fails before any request is made, which is why no waitFor is needed.
     */
    @Test
    public void emptyPayCallBackVersionFailsBeforeAnyRequest() throws Exception {
        override.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(override)) {
            writer.write("PayCallBackVersion=\n");
        }
        AQSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        int orders = server.received(ORDER).size();
        game.pay(GEM, 12000, "JPY");
        assertEquals("pay 1  初始化失败请配置PayCallBackVersion ", lastPay(game));
        assertEquals(orders, server.received(ORDER).size());
    }

    @Test
    public void lostBillingConnectionFailsAndReconnects() throws Exception {
        // The first pay fails at once without placing an order. The second gets through to cancel
        // with one order, which shows the connection was restored.
        BillingClient.loseConnection();
        int orders = server.received(ORDER).size();
        game.pay(GEM, 12000, "JPY");
        assertEquals("pay 1  失去连接", lastPay(game));
        assertEquals(orders, server.received(ORDER).size());
        game.pay(GEM, 12000, "JPY");
        waitFor(() -> lastPay(game).endsWith("支付取消"));
        assertEquals(orders + 1, server.received(ORDER).size());
    }

    @Test
    public void serverErrorCodeShowsThroughGetOrderFail() throws Exception {
        // The server's error code and text, 3001 unknown product, reach the result unchanged.
        game.pay("com.aq.none", 100, "JPY");
        waitFor(() -> lastPay(game) != null);
        assertEquals("pay 1  3001 unknown product", lastPay(game));
    }

    @Test
    public void unconsumedPurchaseIsVerifiedAndConsumedOnEnteringTheGame() throws Exception {
        AQPayParams params = new AQPayParams(GEM, 12000, "JPY");
        AQPay.getInstance().pay(params);
        waitFor(() -> lastPay(game) != null);
        // Added under the order id of the cancelled pay, so entering the game verifies it,
        // consumes it and reports success for that order.
        BillingClient.ownedPurchases.add(purchase(GEM, params.getOrderID()));
        enterGame();
        waitFor(() -> BillingClient.ownedPurchases.isEmpty());
        assertEquals("pay 0 " + params.getOrderID() + " success", lastPay(game));
    }

    @Test
    public void pointPurchaseObtainsPointsAndIsNoPaySuccess() throws Exception {
        // A point product with an empty order id is consumed and reported once as "point", not as
        // a pay. It also reaches the default point callback path.
        BillingClient.ownedPurchases.add(purchase("com.aq.point.rew", ""));
        enterGame();
        waitFor(() -> game.results.contains("point"));
        assertEquals(1, Collections.frequency(game.results, "point"));
        assertTrue(BillingClient.ownedPurchases.isEmpty());
        assertEquals(null, lastPay(game));
        assertFalse(server.received("/netpay/gp/callback/def").isEmpty());
    }
}
