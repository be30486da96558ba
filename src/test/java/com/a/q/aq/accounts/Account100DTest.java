/*
 * Robolectric tests of the 100D member flow reached from the login chooser: field checks on the
 * register dialog, registering, a taken id, a wrong password and a good login. Each flow builds a
 * fresh GameActivity, sets isLogoutSucc so login opens the chooser, and opens the 100D dialogs by
 * clicking views found through AQUniR. Toasts and results are polled with AccountLoginTest.await.
 * The StubServer logs for /member/reg and /account/switch show whether a click sent anything.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.a.q.aq.accounts.AccountLoginTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.a.q.aq.accounts.view.TravelletLogin100DDialog;
import com.a.q.aq.accounts.view.TravelletRegister100DDialog;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import aqserver.StubServer;

/** 100D member register and login, then switchAccount(memberNo, VI100D). */
@RunWith(RobolectricTestRunner.class)
public class Account100DTest {
    private GameActivity game;

    /** The game's next user result, once the dialogs had their 100 ms to close (the product list may come between). */
    private String userResult(int before) throws InterruptedException {
        await(() -> game.results.subList(before, game.results.size()).stream().anyMatch(r -> r.startsWith("user")));
        // Advancing the clock 200 ms covers that close delay, so the isShowing and INSTANCE checks
        // made afterwards see the dialogs closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The first user line after before; await has already made sure one exists.
        return game.results.subList(before, game.results.size()).stream().filter(r -> r.startsWith("user")).findFirst().get();
    }

    /** Starts the game and opens the 100D login dialog from the chooser. */
    private Dialog loginDialog() {
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SPStoreUtil.setBoolean(game, "isLogoutSucc", true);
        game.login();
        // The 100D row in the chooser must open a TravelletLogin100DDialog.
        click(ShadowDialog.getLatestDialog(), "ll_switch_100d");
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof TravelletLogin100DDialog);
        return login;
    }

    private Dialog registerDialog(Dialog login) {
        click(login, "tv_tr_register");
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register instanceof TravelletRegister100DDialog);
        return register;
    }

    private void click(Dialog d, String id) {
        // The toast checks right after a click read without idling the looper, so each field check
        // must show its toast inside performClick.
        d.findViewById(AQUniR.getViewID(game, id)).performClick();
    }

    private void fill(Dialog d, String... idsAndTexts) {
        // Arguments come as id and text pairs.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) d.findViewById(AQUniR.getViewID(game, idsAndTexts[i]))).setText(idsAndTexts[i + 1]);
        }
    }

    private void register(Dialog register, String id, String pwd, String confirm, String email) {
        fill(register, "et_tr_re_username", id, "et_tr_re_password", pwd, "et_tr_re_confirm_password", confirm,
                "et_tr_re_email", email);
        click(register, "bt_tr_re_register");
    }

    private String string(String name) {
        return game.getString(AQUniR.getStringId(game, name));
    }

    private static String newId() {
        // m plus at most eight digits of nanoTime, so each run is likely to register an id the
        // server has not seen.
        return "m" + System.nanoTime() % 100000000;
    }

    @Test
    public void fieldChecksThenRegisterLogsInAsVI100D() throws Exception {
        Dialog register = registerDialog(loginDialog());
        String id = newId();
        // Each row holds id, password, confirmation, email and the string resource the toast must
        // show: an empty id, the id a_b, an empty password, a three-letter password, a different
        // confirmation, then an email with no at sign.
        String[][] bad = {
                {"", "abc123", "abc123", "a@b.example", "account_login_username_hint"},
                {"a_b", "abc123", "abc123", "a@b.example", "tr_account_register_username_tips"},
                {id, "", "abc123", "a@b.example", "account_modify_password_empty"},
                {id, "abc", "abc", "a@b.example", "account_modify_password_format_incorrect"},
                {id, "abc123", "abc124", "a@b.example", "account_same_new_passwords"},
                {id, "abc123", "abc123", "not-mail", "account_email_incorrect"}};
        int sent = StubServer.start().received("/member/reg").size();
        for (String[] b : bad) {
            register(register, b[0], b[1], b[2], b[3]);
            assertEquals(string(b[4]), ShadowToast.getTextOfLatestToast());
        }
        // 100 ms for any request a check might have sent to arrive, so the unchanged count means
        // no check sent one.
        Thread.sleep(100);
        assertEquals(sent, StubServer.start().received("/member/reg").size());

        int before = game.results.size();
        register(register, id, "abc123", "abc123", id + "@mail.example");
        String[] user = userResult(before).split(" ");
        // In 'user code uid ...', field 1 is the code, and 0 means success.
        assertEquals("0", user[1]);
        // After success, the register dialog is closed and the login dialog's static INSTANCE is
        // cleared.
        assertFalse(register.isShowing() || TravelletLogin100DDialog.INSTANCE != null);
        assertEquals(sent + 1, StubServer.start().received("/member/reg").size());
        java.util.List<StubServer.Request> switches = StubServer.start().received("/account/switch");
        // The newest account switch carries form type 7 after a 100D register.
        assertEquals("7", switches.get(switches.size() - 1).form().get("type"));
    }

    @Test
    public void takenIdWrongPasswordLoginAndBack() throws Exception {
        String id = newId();
        Dialog register = registerDialog(loginDialog());
        int before = game.results.size();
        register(register, id, "abc123", "abc123", id + "@mail.example");
        // Field 2 is the uid, kept to compare with the later login.
        String uid = userResult(before).split(" ")[2];

        Dialog login = loginDialog();
        // The next login dialog is filled with the id just registered.
        assertEquals(id, ((EditText) login.findViewById(AQUniR.getViewID(game, "et_tr_login_username"))).getText().toString());
        register = registerDialog(login);
        // Opening register hides the login dialog; back shows it again below.
        assertFalse(login.isShowing());
        register(register, id, "xyz789", "xyz789", "other@mail.example");
        // For a taken id the toast joins the server's code with its translated message.
        await(() -> ("resCode:C502570000002,errorMsg:" + string("tr_error_C502570000002")).equals(ShadowToast.getTextOfLatestToast()));
        click(register, "iv_tr_re_back");
        assertFalse(register.isShowing());
        assertTrue(login.isShowing());

        fill(login, "et_tr_login_password", "wrong1");
        click(login, "bt_tr_login");
        await(() -> string("tr_error_C502570000004").equals(ShadowToast.getTextOfLatestToast()));
        before = game.results.size();
        fill(login, "et_tr_login_password", "abc123");
        click(login, "bt_tr_login");
        // 8 + uid.length() covers 'user 0 ' (seven characters), the uid and the space after it;
        // uid 12345 gives 'user 0 12345 '.
        assertEquals("user 0 " + uid + " ", userResult(before).substring(0, 8 + uid.length()));
    }
}
