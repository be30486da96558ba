/*
 * Robolectric tests that drive GameActivity.pay against StubServer and check the age step before a
 * purchase. Each test starts with a fresh user who has no birthday. The age dialog must get a date
 * before it posts it to /z/s/1 and lets the pay continue. Cancel or Back ends the pay as a
 * failure. A stored age can bring a monthly-limit tip instead.
 */
package com.a.q.aq;

import static com.a.q.aq.PayTest.lastPay;
import static com.a.q.aq.PayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.a.q.aq.example.GameActivity;
import com.a.q.aq.utils.AQUniR;
import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import aqserver.StubServer;

/** The age check before paying. */
@RunWith(RobolectricTestRunner.class)
public class AgeCheckTest {
    StubServer server;
    GameActivity game;

    @Before
    public void start() {
        // With no purchase answer set, a pay that gets through ends as cancelled, which is what
        // the final assertions expect.
        server = StubServer.start();
        BillingClient.testPurchaseAnswer = null;
        // A new uid with no birthday posted, so the first pay opens AgeDialog.
        PayTest.login();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private <T extends Dialog> T shown(Class<T> type) throws Exception {
        // Polls through PayTest.waitFor, up to 100 rounds of idling the main looper plus 50 ms,
        // until the newest dialog has the wanted type and is showing.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(AQUniR.getViewID(id)).performClick();
        // Runs what the click posted, such as a toast or a dialog update, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(AQUniR.getViewID(id))).getText().toString();
    }

    @Test
    public void firstOrderWithoutBirthdayAsksForItThenPays() throws Exception {
        game.pay(PayTest.GEM, 12000, "JPY");
        AgeDialog dialog = shown(AgeDialog.class);
        // Counts the birthday posts so far, so the unchanged count after the first acknowledge
        // proves nothing was sent without a date.
        int sent = server.received("/z/s/1").size();
        click(dialog, "btnAgeAck");
        assertEquals("生年月日を選んでください！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("/z/s/1").size());

        click(dialog, "btnCheckBirthday");
        DatePickerDialog picker = shown(DatePickerDialog.class);
        // DatePicker months start at zero, so 4 is May. That gives "2000年5月10日" on screen and
        // "20000510" in the request.
        picker.updateDate(2000, 4, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2000年5月10日", text(dialog, "tvBirthdayTime"));
        click(dialog, "btnAgeAck");
        waitFor(() -> lastPay(game) != null);
        // get(sent) is the first birthday post made after the count was taken.
        assertTrue(server.received("/z/s/1").get(sent).body.contains("\"d\":\"20000510\""));
        assertFalse(dialog.isShowing());
        assertEquals("pay 1  支付取消", lastPay(game));
    }

    @Test
    public void cancelAndBackEndThePayAsAFailure() throws Exception {
        game.pay(PayTest.GEM, 12000, "JPY");
        click(shown(AgeDialog.class), "btnAgeCancle");
        assertEquals("pay 1 null cancel input birthday", lastPay(game));
        game.pay(PayTest.GEM, 12000, "JPY");
        AgeDialog dialog = shown(AgeDialog.class);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals("pay 1 null 关闭提交生日界面", lastPay(game));
    }

    @Test
    public void monthlyLimitsByAgeShowTheirTips() throws Exception {
        // Age 15 puts the user in the under-16 band, and this product brings its tip.
        // Acknowledging the tip ends the pay with code 1.
        PayTest.birthday(PayTest.login(), LocalDate.now().minusYears(15).format(DateTimeFormatter.BASIC_ISO_DATE));
        game.pay("com.aq.gem.6000", 600000, "JPY");
        AgeTipDialog tip = shown(AgeTipDialog.class);
        assertEquals("16歳未満   月額5000円まで", text(tip, "tvAgeTip"));
        click(tip, "btnAgeTipAck");
        assertTrue(lastPay(game).startsWith("pay 1 "));

        // At age 19 the same product passes without a tip and reaches the cancelled pay. The
        // larger product then brings the tip for the 16-to-20 band.
        PayTest.birthday(PayTest.login(), LocalDate.now().minusYears(19).format(DateTimeFormatter.BASIC_ISO_DATE));
        game.pay("com.aq.gem.6000", 600000, "JPY");
        waitFor(() -> lastPay(game).endsWith("支付取消"));
        game.pay("com.aq.gem.25000", 2500000, "JPY");
        assertEquals("16歳以上20歳未満 月額20000円まで", text(shown(AgeTipDialog.class), "tvAgeTip"));
    }
}
