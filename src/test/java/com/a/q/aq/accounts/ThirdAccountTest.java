/*
 * Checks signing in with, and binding, the four third-party providers: Facebook, Google, Twitter
 * and LINE, indexed 0 to 3 in parallel arrays. Each test drives a new GameActivity against the
 * stub server, once per provider. click() presses a provider row in a dialog, answer() hands back
 * the result of the sign-in activity the SDK started, and next() waits for a matching result
 * string from the game. The field from is shared state: next() only searches results at or after
 * it, and guestBinding() moves it past the guest's own login. Event counts are read before and
 * after each action, so a test can check that exactly one event was added.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.a.q.aq.accounts.AccountLoginTest.await;
import static com.a.q.aq.accounts.AccountLoginTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;

import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.LoginAccountDialog;
import com.a.q.aq.event.AQEventDaoDbImpl;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import aqserver.StubServer;

/** Switch to and bind Facebook, Google, Twitter and LINE accounts. */
@RunWith(RobolectricTestRunner.class)
public class ThirdAccountTest {
    /** Per platform (FB, Google, Twitter, LINE): type, chooser row, bind row, sign-in event, switch success event. */
    private static final int[] TYPE = {1, 2, 3, 4}, SIGNED_IN = {230, 231, 236, 243}, SWITCHED = {232, 233, 237, 244};
    /**
     * The names are view ids resolved through AQUniR in click(), in the same provider order as
     * TYPE.
     */
    private static final String[] ROW = {"ll_switch_fblogin", "ll_switch_gglogin", "bt_switch_twlogin", "bt_switch_line_login"};
    private static final String[] BIND_ROW = {"ll_bind_fb", "ll_bind_gg", "bt_bind_twitter", "bt_bind_line"};
    private GameActivity game;
    /** Results before this index are not looked at by next(). */
    private int from;

    @Before
    public void memoryForTheEventLog() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Gives the shadow ActivityManager an available-memory figure of 500,000,000 bytes before
        // each test, so any code reading MemoryInfo gets a set value.
        memory.availMem = 500_000_000L;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    private void start() {
        StubServer.start();
        // setup() takes the activity through its start-up lifecycle; from goes back to 0 because
        // the new activity starts its own result list.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        from = 0;
        idle();
    }

    /** The account results the game got (the pay plugin's product list may arrive at any time). */
    private long accountResults() {
        // Only "user" and "bind" results are counted, so a product list arriving between two
        // counts does not change the comparison.
        return game.results.stream().filter(r -> r.startsWith("user") || r.startsWith("bind")).count();
    }

    /** Waits for a result starting with prefix (at or after index from) and returns it. */
    private String next(String prefix) throws InterruptedException {
        // The first call blocks until some result in the window matches. The second returns the
        // earliest match in that window, so next("user") on "user 0 42 x" returns the whole
        // string.
        await(() -> game.results.subList(from, game.results.size()).stream().anyMatch(r -> r.startsWith(prefix)));
        return game.results.subList(from, game.results.size()).stream().filter(r -> r.startsWith(prefix)).findFirst().get();
    }

    private void click(Dialog d, String id) {
        d.findViewById(AQUniR.getViewID(game, id)).performClick();
    }

    /** The host hands back the sign-in the SDK started: an account with this id, or a cancel (id null). */
    private void answer(int p, String id) {
        Intent data = new Intent();
        // Google uses its own keys and Facebook its own; Twitter and LINE (2 and 3) share the
        // generic third-party keys.
        if (p == 0) data.putExtra("fb_user_id", id).putExtra("fb_token", "fbtoken");
        else if (p == 1) data.putExtra("gg_id", id).putExtra("gg_id_token", "ggtoken");
        else data.putExtra("third_user_id", id).putExtra("third_token", "token");
        // Takes the activity the click started for a result and answers it. A null id sends
        // RESULT_CANCELED with no data, so click() must come first, or there is nothing to answer.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent,
                id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, id == null ? null : data);
    }

    private Dialog chooser() throws InterruptedException {
        start();
        // The flag is stored before login(), and the next line checks that login() then shows the
        // chooser dialog.
        SPStoreUtil.setBoolean(game, "isLogoutSucc", true);
        game.login();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginAccountDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** A guest account (auto-register) with the bind chooser open; returns its uid. */
    private String guestBinding() throws InterruptedException {
        start();
        SPStoreUtil.setBoolean(game, "isAgree", true);
        // With an empty stored uid and agreement set, login() is expected to report "user 0 <uid>
        // ...". Token 2 of the split is the uid, so "user 0 123 x" gives "123".
        SPAccountUtils.setLoginUid(game, "");
        game.login();
        String uid = next("user 0").split(" ")[2];
        // Moves the window past the guest's login result, so that later next("bind") and
        // next("user") calls cannot match it.
        from = game.results.size();
        game.bindAccount();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BdAccountDialog);
        return uid;
    }

    private static int events(int type) {
        JSONArray all = AQEventDaoDbImpl.getInstance(RuntimeEnvironment.getApplication()).findAllEvents();
        int n = 0;
        // Counts stored events whose "a3" field equals type. optInt gives 0 when the field is
        // absent.
        for (int i = 0; i < all.length(); i++) n += all.optJSONObject(i).optInt("a3") == type ? 1 : 0;
        return n;
    }

    private static boolean loginEvent(String uid) {
        // True when some recorded af_login event has af_content_id equal to uid.
        return AppsFlyerLib.events.stream().anyMatch(e -> e.getKey().equals("af_login") && uid.equals(e.getValue().get("af_content_id")));
    }

    @Test
    public void eachPlatformSignsInAndSwitchesToTheServersAccount() throws Exception {
        for (int p = 0; p < 4; p++) {
            Dialog chooser = chooser();
            // Counts are taken before the click, so the asserts below require exactly one new
            // event of each kind.
            int signedIn = events(SIGNED_IN[p]), switched = events(SWITCHED[p]);
            click(chooser, ROW[p]);
            // The nanoTime suffix makes the id new on every run, so the server has no account for
            // it yet.
            answer(p, "new" + p + "-" + System.nanoTime());
            String[] user = next("user").split(" ");
            assertEquals("0", user[1]);
            assertEquals(SPAccountUtils.getLoginUid(game), user[2]);
            // The bind result carries the bit mask 1 << type. For example, Google (type 2) gives
            // "bind 4" and LINE (type 4) gives "bind 16".
            assertEquals("bind " + (1 << TYPE[p]), next("bind"));
            assertTrue(loginEvent(user[2]));
            assertEquals(signedIn + 1, events(SIGNED_IN[p]));
            assertEquals("platform " + p, switched + 1, events(SWITCHED[p]));
            assertFalse(chooser.isShowing());
        }
    }

    @Test
    public void cancelledSignInLogsNobodyInAndTheChooserStays() throws Exception {
        for (int p = 0; p < 4; p++) {
            Dialog chooser = chooser();
            long results = accountResults();
            click(chooser, ROW[p]);
            answer(p, null);
            // A cancel produces no result to wait for, so the test sleeps and drains the main
            // looper before comparing counts.
            Thread.sleep(200);
            idle();
            assertEquals(results, accountResults());
            assertTrue(chooser.isShowing());
        }
    }

    @Test
    public void eachPlatformBindsToTheGuestWhichItThenLogsIn() throws Exception {
        for (int p = 0; p < 4; p++) {
            String uid = guestBinding();
            Dialog dialog = ShadowDialog.getLatestDialog();
            String id = "bind" + p + "-" + System.nanoTime();
            click(dialog, BIND_ROW[p]);
            answer(p, id);
            assertEquals("bind " + (1 << TYPE[p]), next("bind"));
            // The stored bind state equals the single bit, because the guest had no earlier
            // binding.
            assertEquals(1 << TYPE[p], SPAccountUtils.getBindState(game));
            assertFalse(dialog.isShowing());

            // Signs in from a new chooser with the same provider id; the user result must carry
            // the guest's uid.
            click(chooser(), ROW[p]);
            answer(p, id);
            assertTrue(next("user").startsWith("user 0 " + uid + " "));
        }
    }

    @Test
    public void idBoundElsewhereShowsTheServersMessageAndSignsOnlyThatProviderOut() throws Exception {
        // Each round first signs in with the id, which gives it an account, then tries to bind
        // that same id to a new guest.
        for (int p : new int[]{1, 0, 2, 3}) { // FB after Google, Twitter after FB: only the refused provider signs out
            String id = "taken" + p + "-" + System.nanoTime();
            click(chooser(), ROW[p]);
            answer(p, id);
            next("user 0");
            guestBinding();
            Dialog dialog = ShadowDialog.getLatestDialog();
            long results = accountResults();
            // A Facebook token is planted before the bind attempt, so the last asserts can see
            // whether the refusal cleared it; only p == 0 expects it gone.
            AccessToken.setCurrentAccessToken(new AccessToken("fbtoken", "players-own"));
            ShadowToast.reset();
            click(dialog, BIND_ROW[p]);
            answer(p, id);
            await(() -> "This id is bound to another account".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, SPAccountUtils.getBindState(game));
            // A refused bind adds no account result and leaves the bind dialog open.
            assertEquals(results, accountResults());
            assertTrue(dialog.isShowing());
            assertEquals("platform " + p, p == 0, AccessToken.getCurrentAccessToken() == null);
            // For Google, the refusal must also leave no signed-in Google account.
            if (p == 1) assertNull(GoogleSignIn.getLastSignedInAccount(game));
        }
    }
}
