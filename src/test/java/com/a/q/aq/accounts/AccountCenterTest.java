/*
 * Robolectric tests of what follows a login: logout of bound and guest accounts, the switch tips
 * that turn into a forced bind when the server lists the app, the bind gift, the account centre
 * and the floating ball. login() builds a fresh GameActivity and signs in as a guest or through
 * the Facebook row, and last() returns the newest user line for assertions. AccountApi's static
 * forcedBindApps set changes the server's answer and is restored in a finally block. The floating
 * ball is turned on by a META-INF override file that dropOverride deletes after each test.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.a.q.aq.accounts.AccountLoginTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.LoginAccountDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.facebook.login.LoginManager;
import com.un.sdk.view.UNNetworkCheckDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;

import aqserver.AccountApi;
import aqserver.StubServer;

/** Logout and forced bind, bind gift, account centre and floating ball. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    /**
     * Values written here win over the developer config when onAppCreate runs again.
     */
    private final File override = new File("target/test-classes/META-INF/developer_config.properties");
    /**
     * Kept so the floating ball test can destroy the activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @After
    public void dropOverride() {
        override.delete();
    }

    /** The game's latest account result (the product list may arrive between them). */
    private String last() {
        // Walks backwards so the newest user line wins; with none it returns an empty string, so
        // startsWith checks just fail until one arrives.
        for (int i = game.results.size() - 1; i >= 0; i--) {
            if (game.results.get(i).startsWith("user ")) {
                return game.results.get(i);
            }
        }
        return "";
    }

    private View view(Object in, String id) {
        int viewId = AQUniR.getViewID(game, id);
        // Takes a dialog or an activity, since the account centre and floating ball checks look
        // views up in activities.
        return in instanceof Dialog ? ((Dialog) in).findViewById(viewId) : ((Activity) in).findViewById(viewId);
    }

    /** Starts the game and logs in: a guest (auto-register) or a Facebook-bound account. Returns the uid. */
    private String login(boolean bound) throws InterruptedException {
        StubServer.start();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        SPStoreUtil.setBoolean(game, "isAgree", true);
        // true opens the chooser for the Facebook row; false leaves login to auto-register a
        // guest.
        SPStoreUtil.setBoolean(game, "isLogoutSucc", bound);
        game.login();
        if (bound) {
            view(ShadowDialog.getLatestDialog(), "ll_switch_fblogin").performClick();
            // A nanoTime-based Facebook id gives a new bound account on each call.
            Intent answer = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb" + System.nanoTime()).putExtra(LoginManager.EXTRA_TOKEN, "t");
            shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_OK, answer);
        }
        await(() -> last().startsWith("user 0 "));
        // The uid is field 2 of 'user 0 uid token'.
        return last().split(" ")[2];
    }

    @Test
    public void logoutOfABoundAccountGivesCode3AndTheNextLoginShowsTheChooser() throws Exception {
        login(true);
        game.logout();
        // Code 3 with null uid and token is the logout result; a bound account gets it at once,
        // with no tips dialog.
        assertEquals("user 3 null null", last());
        game.login();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginAccountDialog);
    }

    @Test
    public void logoutOfAGuestShowsTheTipsFreeOrForcedAsTheServerSays() throws Exception {
        login(false);
        game.logout();
        // A guest's tips dialog comes after a server reply, hence the wait.
        await(() -> ShadowDialog.getLatestDialog() instanceof SwitchAccountTipsDialog);
        Dialog free = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, view(free, "bt_switch_tips_switch").getVisibility());
        view(free, "bt_switch_tips_switch").performClick();
        assertEquals("user 3 null null", last());
        // Switching from the tips also stores isLogoutSucc as true.
        assertTrue(SPStoreUtil.getBoolean(game, "isLogoutSucc", false));

        String appId = String.valueOf(AQSDK.getInstance().getSDKAppID());
        // Listing this app id makes the server ask for a forced bind; the finally block removes it
        // so other tests get the free tips.
        AccountApi.forcedBindApps.add(appId);
        try {
            game.logout();
            // The free dialog is still the latest one until the new answer shows another.
            await(() -> ShadowDialog.getLatestDialog() != free);
            Dialog forced = ShadowDialog.getLatestDialog();
            // The forced tips hide the switch button, and bind opens BdAccountDialog.
            assertEquals(View.GONE, view(forced, "bt_switch_tips_switch").getVisibility());
            view(forced, "bt_switch_tips_bind").performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof BdAccountDialog);
        } finally {
            AccountApi.forcedBindApps.remove(appId);
        }
    }

    /**
     * Searches the CKAccountManager log tag, where the gift answers can be seen.
     */
    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("CKAccountManager").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void bindGiftOnceForABoundAccountAndNothingSentForAGuest() throws Exception {
        login(false);
        int sent = StubServer.start().received("/account/gift").size();
        // A guest's call sends nothing: only the two bound calls are counted below.
        game.bindGift();

        String uid = login(true);
        game.bindGift();
        // The first bound call logs a gift named bind_gift_ plus the uid; the second logs an
        // answer with a equal to 1008, and both calls reach /account/gift.
        await(() -> logged("\"gift\":\"bind_gift_" + uid + "\""));
        game.bindGift();
        await(() -> logged("\"a\":1008"));
        assertEquals(sent + 2, StubServer.start().received("/account/gift").size());
    }

    @Test
    public void accountCentreShowsTheUidAndOpensTheNetworkCheck() throws Exception {
        String uid = login(false);
        game.showAccountCenter();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the centre is built
        // from the recorded intent.
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        assertEquals(uid, ((TextView) view(centre, "tv_center_uid")).getText().toString());
        view(centre, "bt_center_network").performClick();
        // The network check dialog is posted, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UNNetworkCheckDialog);
    }

    @Test
    public void floatingBallShowsHidesOpensTheCentreAndGoesOnDestroy() throws Exception {
        override.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(override)) {
            writer.write("openFloatView=1\n");
        }
        // Runs app create again so openFloatView=1 from the file takes effect before login.
        AQSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        login(false);
        View ball = view(game, "tv_float_ball");
        // After login the ball stays hidden until showFloatingView(true).
        assertEquals(View.GONE, ball.getVisibility());
        game.showFloatingView(true);
        assertEquals(View.VISIBLE, ball.getVisibility());
        game.showFloatingView(false);
        assertEquals(View.GONE, ball.getVisibility());
        game.showFloatingView(true);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        // Destroying the activity detaches the ball from its parent.
        assertNull(ball.getParent());
    }
}
