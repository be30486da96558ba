/*
 * Robolectric tests of the account login flows: first start with terms and auto-register, token
 * login on later starts, a refused token, the chooser rows, game account register and login, the
 * saved account list, forgotten password and the bind reminder. start() builds a new GameActivity
 * each time, while the saved preferences carry over between starts within a test. result() and
 * lastUser read the game's 'user code uid token' lines, with seen marking how far they have been
 * read. await, shared with the other account tests, polls with the main looper idled. StubServer
 * answers the requests, and AccountApi's statics shape its answers.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.AQAccountLoginDialogAccount;
import com.a.q.aq.accounts.view.BdAccountTipsDialog;
import com.a.q.aq.accounts.view.LoginAccountDialog;
import com.a.q.aq.accounts.view.LoginAccountFailTipsDialog;
import com.a.q.aq.accounts.view.TermsDialog;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import aqserver.AccountApi;
import aqserver.StubServer;

/** Login, register, forgotten password and the bind reminder. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private GameActivity game;
    /**
     * Index in game.results from which result() looks for a new user line; start() resets it
     * because it builds a new activity.
     */
    private int seen;

    private GameActivity start() {
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        seen = 0;
        // Runs the work posted during setup before the test goes on.
        idle();
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms sleep and idle, about five seconds; the assert after the loop
        // fails with 'timed out'.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the game's next user result (after the last one read) and returns it. */
    private String result() throws InterruptedException {
        // Waits for a user line at or after seen, then moves seen to the end so the next call
        // needs a newer line.
        await(() -> lastUser(seen) != null);
        seen = game.results.size();
        // The newest user line, which is the one just found unless another arrived in between.
        return lastUser(0);
    }

    private String lastUser(int from) {
        for (int i = game.results.size() - 1; i >= from; i--) {
            if (game.results.get(i).startsWith("user")) return game.results.get(i);
        }
        return null;
    }

    private static long accountDialogs() {
        // Counts every AccountBaseDialog shown so far; an unchanged count means a login finished
        // with no account dialog.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AccountBaseDialog).count();
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private View view(Dialog d, String id) {
        return d.findViewById(AQUniR.getViewID(game, id));
    }

    private void type(Dialog d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    private String string(String name) {
        return game.getString(AQUniR.getStringId(game, name));
    }

    private static boolean afEvent(String name, String uid) {
        // Each entry pairs an event name with its parameters; a match needs the name and an
        // af_content_id equal to the uid.
        for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.events) {
            if (e.getKey().equals(name) && uid.equals(e.getValue().get("af_content_id"))) return true;
        }
        return false;
    }

    /** A guest account made by auto-register; returns its uid. */
    private String guest() throws InterruptedException {
        // isAgree skips the terms dialog, and with no saved account login auto-registers.
        SPStoreUtil.setBoolean(start(), "isAgree", true);
        game.login();
        return result().split(" ")[2];
    }

    @Test
    public void firstStartAgreesAndAutoRegistersThenSecondStartUsesTheToken() throws Exception {
        start().login();
        // Without isAgree the first login opens the terms dialog, and agreeing goes on to
        // auto-register.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof TermsDialog);
        view(terms, "bt_terms_agree").performClick();
        String[] user = result().split(" ");
        assertEquals("0", user[1]);
        assertEquals(SPAccountUtils.getLoginUid(game), user[2]);
        // The token is 36 characters long.
        assertEquals(36, user[3].length());
        // Both registration and login must be reported to AppsFlyer with the uid.
        assertTrue(afEvent("af_complete_registration", user[2]) && afEvent("af_login", user[2]));

        int tokenLogins = StubServer.start().received("/account/token").size();
        long dialogs = accountDialogs();
        // The second start logs in with the saved uid and token: one more /account/token request
        // and no new account dialog.
        start().login();
        assertTrue(result().startsWith("user 0 " + user[2] + " "));
        assertEquals(tokenLogins + 1, StubServer.start().received("/account/token").size());
        assertEquals(dialogs, accountDialogs());
    }

    @Test
    public void refusedTokenShowsTipsThatRetryAndGoBack() throws Exception {
        guest();
        // With the saved token set to refused, the next token login fails and shows the fail tips.
        SPAccountUtils.setLoginToken(game, "refused");
        start().login();
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginAccountFailTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        int tries = StubServer.start().received("/account/token").size();
        // Retry sends the token again, is refused again, and a new tips dialog replaces this one.
        view(tips, "bt_login_fail").performClick();
        await(() -> ShadowDialog.getLatestDialog() != tips && ShadowDialog.getLatestDialog() instanceof LoginAccountFailTipsDialog);
        assertEquals(tries + 1, StubServer.start().received("/account/token").size());
        // The other tips button opens the chooser instead.
        view(ShadowDialog.getLatestDialog(), "bt_login_fail_login").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginAccountDialog);
    }

    @Test
    public void chooserShowsTheEnabledRowsAndCloseOrBackGiveCode2() throws Exception {
        SPStoreUtil.setBoolean(start(), "isLogoutSucc", true);
        // Turning Google login off in the init params hides its row; the VK row is expected hidden
        // with no change here.
        AQAccountCenter.getInstance().getInitParam().setOpenGoogleLogin(0);
        game.login();
        Dialog chooser = ShadowDialog.getLatestDialog();
        for (String row : new String[]{"ll_switch_fblogin", "ll_switch_twlogin", "ll_switch_line_login", "ll_switch_game_login", "ll_switch_100d"}) {
            assertEquals(row, View.VISIBLE, view(chooser, row).getVisibility());
        }
        assertEquals(View.GONE, view(chooser, "ll_switch_gglogin").getVisibility());
        assertEquals(View.GONE, view(chooser, "ll_switch_vk").getVisibility());
        // Both close and back report code 2 with null uid and token.
        view(chooser, "iv_switch_close").performClick();
        assertEquals("user 2 null null", result());
        game.login();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("user 2 null null", result());
    }

    @Test
    public void registerThenLoginWithSavedOrTypedPasswordAndForgetPassword() throws Exception {
        // A name ending in up to six digits of nanoTime, fresh on each run.
        String name = "player" + System.nanoTime() % 1000000;
        SPStoreUtil.setBoolean(start(), "isLogoutSucc", true);
        game.login();
        view(ShadowDialog.getLatestDialog(), "ll_switch_game_login").performClick();
        view(ShadowDialog.getLatestDialog(), "bt_login_register").performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        type(register, "et_register_account", name);
        type(register, "et_register_password", "abc123");
        // A different confirmation is rejected with a toast before the email is even filled.
        type(register, "et_register_password_again", "abc124");
        view(register, "bt_register").performClick();
        assertEquals(string("account_same_new_passwords"), ShadowToast.getTextOfLatestToast());
        type(register, "et_register_password_again", "abc123");
        type(register, "et_register_email", name + "@mail.example");
        view(register, "bt_register").performClick();
        String uid = result().split(" ")[2];
        assertTrue(afEvent("af_complete_registration", uid));
        // uid/token login keeps the saved password, which is its md5
        start().login();
        assertTrue(result().startsWith("user 0 " + uid));
        assertEquals(MD5.md5("abc123"), SPAccountUtils.getPassword(game));

        // saved name + password, no uid/token: logs in without a dialog
        SPAccountUtils.setLoginUid(game, "");
        start().login();
        assertTrue(result().startsWith("user 0 " + uid));

        // game-account dialog: checks send nothing; wrong and right password
        AQAccountLoginDialogAccount dialog = new AQAccountLoginDialogAccount(game);
        dialog.show();
        int sent = StubServer.start().received("/account/switch").size();
        // Name and password pairs with the toast each must show: both empty, no name, a name
        // starting with a digit, no password, a two-letter password.
        String[][] checks = {{"", "", "account_username_password_all_empty"}, {"", "abc123", "account_login_username_hint"},
                {"9bad", "abc123", "account_register_username_hint"}, {name, "", "account_login_password_hint"},
                {name, "ab", "account_modify_password_format_incorrect"}};
        for (String[] c : checks) {
            type(dialog, "et_login_account", c[0]);
            type(dialog, "et_login_password", c[1]);
            view(dialog, "bt_login_account").performClick();
            assertEquals(string(c[2]), ShadowToast.getTextOfLatestToast());
        }
        // None of these checks reached /account/switch.
        assertEquals(sent, StubServer.start().received("/account/switch").size());
        type(dialog, "et_login_password", "abc999");
        view(dialog, "bt_login_account").performClick();
        // The server's wrong-password message is shown as it came.
        awaitToast("Wrong password");
        type(dialog, "et_login_password", "abc123");
        view(dialog, "bt_login_account").performClick();
        assertTrue(result().startsWith("user 0 " + uid));

        // saved list: pick fills the fields, delete forgets the account
        AQAccountUtils.saveUsers(game, "other1", "pw0001");
        dialog = new AQAccountLoginDialogAccount(game);
        dialog.show();
        view(dialog, "iv_login_account").performClick();
        PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(AQUniR.getViewID(game, "lv_account_list"));
        // getView builds the row outside the popup, and clicking its name fills the dialog's
        // fields.
        view(list.getAdapter().getView(1, null, list), "tv_account_list_username").performClick();
        assertEquals(name, ((EditText) view(dialog, "et_login_account")).getText().toString());
        // The password field gets the stored MD5, not the plain password.
        assertEquals(MD5.md5("abc123"), ((EditText) view(dialog, "et_login_password")).getText().toString());
        view(dialog, "bt_login_account").performClick();
        assertTrue(result().startsWith("user 0 " + uid));
        dialog = new AQAccountLoginDialogAccount(game);
        dialog.show();
        view(dialog, "iv_login_account").performClick();
        popup = shadowOf(game.getApplication()).getLatestPopupWindow();
        list = popup.getContentView().findViewById(AQUniR.getViewID(game, "lv_account_list"));
        // After that login, position 1 holds other1: its saved password is gone while the
        // registered account keeps its MD5.
        view(list.getAdapter().getView(1, null, list), "iv_account_list_delete").performClick();
        popup.dismiss();
        assertEquals("", AQAccountUtils.getPassWord(game, "other1"));
        assertEquals(MD5.md5("abc123"), AQAccountUtils.getPassWord(game, name));

        // forgotten password: the server's answer is shown
        view(dialog, "tv_forget_password").performClick();
        Dialog forget = ShadowDialog.getLatestDialog();
        // The forgotten-password dialog arrives filled with the account name.
        assertEquals(name, ((EditText) view(forget, "et_forget_account")).getText().toString());
        type(forget, "et_forget_email", "not@mail.example");
        view(forget, "bt_forget_submit").performClick();
        // A wrong email and then the matching one each show the server's message; resetMails
        // records the sent reset as name, a space, then the email.
        awaitToast("The e-mail does not match the account");
        type(forget, "et_forget_email", name + "@mail.example");
        view(forget, "bt_forget_submit").performClick();
        awaitToast("A password reset mail was sent to " + name + "@mail.example");
        assertTrue(AccountApi.resetMails.contains(name + " " + name + "@mail.example"));
    }

    /**
     * Overload for views outside a dialog, such as list rows made by the adapter.
     */
    private View view(View v, String id) {
        return v.findViewById(AQUniR.getViewID(game, id));
    }

    @Test
    public void bindReminderAfterTheSetNumberOfLoginsThenTheResult() throws Exception {
        // The server reminds after 2 logins here; the finally block sets it back to 3.
        AccountApi.remindLogins = 2;
        try {
            String uid = guest();
            // The guest's second login brings the reminder, and no user line comes until it is
            // answered.
            start().login();
            await(() -> ShadowDialog.getLatestDialog() instanceof BdAccountTipsDialog);
            assertEquals(null, lastUser(0));
            // Choosing later lets the login finish with the guest's uid.
            view(ShadowDialog.getLatestDialog(), "bt_bind_tips_later").performClick();
            assertTrue(lastUser(0).startsWith("user 0 " + uid));
        } finally {
            AccountApi.remindLogins = 3;
        }
    }
}
