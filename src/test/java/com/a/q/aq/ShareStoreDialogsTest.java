/*
 * Robolectric tests that drive the game activity through the Facebook invite and share, the score
 * dialog and review flow, the update dialogs, the server popup and deep links. They check the
 * intents the activity started, the dialogs shown and the strings the game adds to its results
 * list. Each test starts StubServer and builds a fresh GameActivity in startGame, and noPopup
 * clears the static popup answer and deferred link afterwards. Background replies are observed by
 * polling: waitFor and idleAndSleep drain the main looper and sleep, so posted work runs before a
 * condition is read. The view and click helpers find dialog views by resource name through AQUniR.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.a.q.aq.event.AQEventDaoDbImpl;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.FBUtil;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.view.WebPopupDialog;
import com.facebook.applinks.AppLinkData;
import com.google.android.play.core.review.ReviewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import aqserver.MiscApi;
import aqserver.StubServer;

/** Facebook invite and share, score, store, update, popup, deep link. */
@RunWith(RobolectricTestRunner.class)
public class ShareStoreDialogsTest {
    /**
     * Rebuilt for every test; the assertions read its results list and the intents recorded on its
     * shadow.
     */
    private GameActivity game;

    @Before
    public void startGame() {
        // The server is up before the activity is built, since building it runs the SDK init.
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void noPopup() {
        // These statics outlive a test, so clearing them keeps a popup answer or deferred link
        // from reaching the next test's activity.
        MiscApi.popup = null;
        AppLinkData.deferredTargetUri = null;
    }

    @Test
    public void inviteAnswersTheListenerReachesItsRecipientsAndShareSendsTheLink() {
        // Reports 500,000,000 bytes of available memory on the ActivityManager shadow before
        // signing in.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 500_000_000L;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        facebookSignIn("fbA");
        // no network: the event upload keeps the events in the database for counting
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the connection can be restored before the second sign-in, which needs the
        // server's reply.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Baseline count of events with a3 equal to 551, so the later check measures only what the
        // invite adds.
        int before = count551();
        game.invite();
        // invite() starts an activity for result; its own intent is handed back to receiveResult
        // so the answer reaches the game's result handler.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        // Request id 900 with two recipients: the game reports each as id_recipient, so 900 and
        // fbB give 900_fbB, and one event per recipient makes the count rise by 2.
        Intent answer = new Intent().putExtra("fb_request_id", "900")
                .putStringArrayListExtra("fb_request_recipients", new ArrayList<>(Arrays.asList("fbB", "fbC")));
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, answer);
        assertTrue(game.results.contains("invited [900_fbB, 900_fbC]"));
        assertEquals(before + 2, count551());
        shadowOf(network).setActiveNetworkInfo(online);
        game.logout();
        // fbB is one of fbA's recipients, so its sign-in should bring the game an 'invited by
        // [fbA]' result.
        facebookSignIn("fbB");
        waitFor(() -> game.results.contains("invited by [fbA]"));
        game.logout();
        facebookSignIn("fbD"); // invited by nobody
        // There is no condition to wait for here: five idle and sleep rounds, about 250 ms, give
        // any late reply time to arrive before counting.
        for (int i = 0; i < 5; i++) {
            idleAndSleep();
        }
        // Exactly one 'invited by' result in total: fbB's, and none for fbD.
        assertEquals(1, game.results.stream().filter(r -> r.startsWith("invited by")).count());

        game.invite();
        // A cancelled result with no data must still reach the game as a cancel.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(game.results.contains("invite cancel"));

        // Share starts an ACTION_SEND activity directly, not for result, and carries the link as
        // EXTRA_TEXT.
        FBUtil.getInstance().shareMessage(game);
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://developers.facebook.com/android", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scoreLeadsToTheStorePageAndTheReviewFlowRuns() {
        // With no store package installed, the Go button opens the app's details page as a web
        // address.
        click(showScoreDialog(), "btn_score_go");
        assertEquals("http://play.google.com/store/apps/details?id=com.a.q.aq",
                shadowOf(game).getNextStartedActivity().getDataString());

        // Installing a package under the store's name turns the same button into a market URI
        // aimed at that package, and that click also dismisses the dialog.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(game.getPackageManager()).installPackage(store);
        Dialog dialog = showScoreDialog();
        click(dialog, "btn_score_go");
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.a.q.aq", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertFalse(dialog.isShowing());

        // launchCount is static and counts review flows, so a baseline is read and one call must
        // add exactly 1.
        int launched = ReviewManager.launchCount;
        SDKCommonUtil.showPlayStoreScoreUI(game);
        assertEquals(launched + 1, ReviewManager.launchCount);
    }

    @Test
    public void forcedUpdateLeadsOnlyToTheUrlAndTheFreeOneCloses() {
        String url = "http://127.0.0.1:18080/update";
        // Mode 1 gives the forced dialog: not cancelable, no close button, and it stays open after
        // Go opens the URL.
        SDKCommonUtil.UpdateAppCheckDialog(game, 1, url);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, view(forced, "btn_update_close").getVisibility());
        click(forced, "btn_update_go");
        assertEquals(url, shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(forced.isShowing());

        // Mode 0 shows the close button, and clicking it dismisses the dialog.
        SDKCommonUtil.UpdateAppCheckDialog(game, 0, url);
        Dialog free = ShadowDialog.getLatestDialog();
        click(free, "btn_update_close");
        assertFalse(free.isShowing());
    }

    @Test
    public void popupShowsOnlyWhenActiveAndNotAfterClosedForToday() throws Exception {
        // Baseline of /popup/getZ requests; the first showForum runs while MiscApi.popup is null,
        // so its answer shows nothing.
        int asked = StubServer.start().received("/popup/getZ").size();
        SDKCommonUtil.showForum();
        waitFor(() -> StubServer.start().received("/popup/getZ").size() > asked);
        // The answer carries this app's SDK app id under a, plus some content to display.
        MiscApi.popup = new JSONObject().put("a", String.valueOf(AQSDK.getInstance().getSDKAppID())).put("content", "sale");
        SDKCommonUtil.showForum();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebPopupDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        // tasks run in order, so the first (no popup) answer was handled before this one
        assertEquals(1, popups());
        assertTrue(popup.isShowing());

        ((CheckBox) view(popup, "cb_popup_today")).setChecked(true);
        click(popup, "btn_popup_close");
        assertFalse(popup.isShowing());
        int asked2 = StubServer.start().received("/popup/getZ").size();
        SDKCommonUtil.showForum();
        waitFor(() -> StubServer.start().received("/popup/getZ").size() > asked2);
        // Ten rounds, about 500 ms, let the answer be handled; a second WebPopupDialog would raise
        // the count to 2.
        for (int i = 0; i < 10; i++) {
            idleAndSleep();
        }
        assertEquals(1, popups());
    }

    @Test
    public void deepLinkPathReachesTheGame() {
        // A VIEW intent whose path is /item/42 at creation gives the result line 'result 20 42'.
        ActivityController<GameActivity> running = Robolectric.buildActivity(GameActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://host/item/42"))).setup();
        assertTrue(running.get().results.contains("result 20 42"));
        // newIntent hands a second link to the activity that is already running.
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://host/item/77")));
        assertTrue(running.get().results.contains("result 20 77"));

        // A link with no path gives no result 20 at all.
        GameActivity bare = Robolectric.buildActivity(GameActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://host"))).setup().get();
        assertFalse(bare.results.toString().contains("result 20"));

        // With no intent data, the static deferredTargetUri supplies the link, giving 'result 20
        // 7'; noPopup clears it afterwards.
        AppLinkData.deferredTargetUri = Uri.parse("scheme://host/item/7");
        GameActivity deferred = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(deferred.results.contains("result 20 7"));
    }

    /** The game's login, Facebook row; the host hands back this Facebook user. */
    private void facebookSignIn(String fbUserId) {
        // Counted so the wait below only matches a user line from this sign-in, not an earlier
        // one.
        int users = game.results.size();
        // isAgree skips the terms dialog, and isLogoutSucc makes login open the chooser that holds
        // the Facebook row.
        SPStoreUtil.setBoolean(game, "isAgree", true);
        SPStoreUtil.setBoolean(game, "isLogoutSucc", true);
        game.login();
        click(ShadowDialog.getLatestDialog(), "ll_switch_fblogin");
        // The Facebook activity's answer carries the user id and a token made of t plus that id.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("fb_user_id", fbUserId).putExtra("fb_token", "t" + fbUserId));
        // A 'user 0 ' line is a successful login.
        waitFor(() -> game.results.subList(users, game.results.size()).stream().anyMatch(r -> r.startsWith("user 0 ")));
    }

    /**
     * Counts stored events whose a3 field is 551; optInt gives 0 for an entry without a3, so such
     * entries are not counted.
     */
    private int count551() {
        JSONArray events = AQEventDaoDbImpl.getInstance(RuntimeEnvironment.getApplication()).findAllEvents();
        int n = 0;
        for (int i = 0; i < events.length(); i++) {
            n += events.optJSONObject(i).optInt("a3") == 551 ? 1 : 0;
        }
        return n;
    }

    private Dialog showScoreDialog() {
        SDKCommonUtil.showCustomizeScoreUI(game);
        // Idling lets a dialog posted to the main looper appear before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts every WebPopupDialog shown during the test, dismissed ones included, so closing the
     * popup does not lower the count.
     */
    private int popups() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof WebPopupDialog ? 1 : 0;
        }
        return n;
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(AQUniR.getViewID(dialog.getContext(), id));
    }

    private static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Idling afterwards runs anything the click posted, such as a dismiss or a follow-up
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 100 rounds of idle and 50 ms sleep, about five seconds; the assert after the loop
        // fails the test on timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idleAndSleep();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleAndSleep() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The sleep gives background threads time to finish and post their results to the main
            // looper.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
