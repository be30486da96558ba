/*
 * Checks three things against the stub server: the activity web page, the test register and login
 * dialogs, and the permission flow that leads to the OBB download. Before each test, start()
 * launches the server and a new GameActivity. The await() helper polls a condition up to 50 times,
 * 100 ms apart, draining the main looper in between, then asserts the condition. Dialog controls
 * are found by position: views() collects views of a type in depth-first order, and view() picks
 * the nth. last() ignores "result 23 " entries, so checks on the latest result are not thrown off
 * by late product lists.
 */
package com.a.q.aq.view;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.obbtool.AQObbPermissionUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import aqserver.MiscApi;
import aqserver.StubServer;
import aqserver.TestLoginApi;

@RunWith(RobolectricTestRunner.class)
public class WebTestLoginObbTest {
    private GameActivity game;

    @Before
    public void start() {
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private void await(BooleanSupplier done) throws Exception {
        // Gives a condition roughly five seconds of real time before the final assert fails it.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The game's latest result other than the pay plugin's product list, which arrives on its own time. */
    private String last() {
        for (int i = game.results.size() - 1; i >= 0; i--) {
            // Skips the product-list entries that start with "result 23 ". Returns "" when every
            // result is one of them or the list is empty.
            if (!game.results.get(i).startsWith("result 23 ")) {
                return game.results.get(i);
            }
        }
        return "";
    }

    private static <T extends View> List<T> views(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        // A pre-order walk adds each parent before its children, so the index given to view() is a
        // position in that order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, into);
        return into;
    }

    private static <T extends View> T view(Dialog d, Class<T> type, int index) {
        // An index past the matching views throws IndexOutOfBoundsException.
        return views(d.getWindow().getDecorView(), type, new ArrayList<>()).get(index);
    }

    @Test
    public void activityPageLoadsUrlFromTheServersActivitiesAndRole() throws Exception {
        // Activity lists are keyed by app id: 1001 gets activities 88 and 89, and 1002 gets 90.
        MiscApi.activities.put("1001", new JSONArray().put(new JSONObject().put("activityId", "88").put("activityUrl", "http://h/act"))
                .put(new JSONObject().put("activityId", "89").put("activityUrl", "http://h/act2")));
        MiscApi.activities.put("1002", new JSONArray().put(new JSONObject().put("activityId", "90").put("activityUrl", "http://h/other")));
        // The activity is built again after the lists are filled; the wait below holds until
        // activity 89 has a stored non-empty value.
        game = Robolectric.buildActivity(GameActivity.class).setup().get(); // the SDK's start asks for them
        await(() -> !SPStoreUtil.getString(game, "89", "").isEmpty());
        SPStoreUtil.setString(game, "USER_ID", "u1");
        // With no role submitted yet, opening activity 88 must give the abnormal-event toast and
        // load no URL.
        new GameWebOperatingDialog(game, "88", "", "7", "").show();
        assertEquals(game.getString(AQUniR.getStringId("strings_abnormal_event")), ShadowToast.getTextOfLatestToast());
        assertNull(loadedUrl());

        AQClient.getInstance().submitExtraData(new ReloInfoData(2, "r 9", "5", 7));
        game.openActivityPage("88");
        // The role id "r 9" from the submitted data appears URL-encoded as "r+9". The device id
        // comes from the SDK, and the activity id is appended last.
        String params = "?appId=1001&subAppId=2001&channelId=3&userId=u1&roleId=r+9&serverId=7&fromArea=&language=en-US&deviceid="
                + AQSDK.getInstance().getAID() + "&actId=";
        assertEquals("http://h/act" + params + "88", loadedUrl());
        ShadowDialog.getLatestDialog().findViewById(AQUniR.getViewID("iv_operation_close")).performClick();
        // Opening and closing the page add results 21 and 22, in that order, as the last two
        // entries.
        assertTrue(game.results.toString().endsWith("result 21 open, result 22 close]"));
        game.openActivityPage("89");
        assertEquals("http://h/act2" + params + "89", loadedUrl());
        // Activity 90 is listed only under app 1002, so no URL is loaded for it.
        game.openActivityPage("90"); // another app's activity
        assertNull(loadedUrl());
    }

    private static String loadedUrl() {
        // Reads the last URL loaded by the web view in the latest dialog; null when nothing was
        // loaded.
        return shadowOf((BaseWebView) ShadowDialog.getLatestDialog().findViewById(AQUniR.getViewID("web_operation"))).getLastLoadedUrl();
    }

    @Test
    public void testRegisterThenLogin() throws Exception {
        String name = "t" + System.nanoTime();
        game.testLogin();
        // The first button of the test-login dialog opens registration. Field 0 takes the name and
        // field 1 the password.
        view(ShadowDialog.getLatestDialog(), Button.class, 0).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        view(register, EditText.class, 0).setText(name);
        view(register, EditText.class, 1).setText("pw1");
        view(register, Button.class, 0).performClick();
        // After registering, a TeLoginDialog must appear and be showing, prefilled with the new
        // name.
        await(() -> ShadowDialog.getLatestDialog() instanceof TeLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(name, view(login, EditText.class, 0).getText().toString());
        view(login, Button.class, 1).performClick();
        await(() -> last().startsWith("login "));
        assertEquals("login userId=" + AQClient.getUserId() + ",channelId=3,appId=1001", last());
        // The stored password is the MD5 of the typed one, not the plain text.
        assertEquals(name + "/" + MD5.md5("pw1"), TeSPUtil.getUsername(game) + "/" + TeSPUtil.getPassword(game));

        game.testLogin();
        login = ShadowDialog.getLatestDialog();
        view(login, EditText.class, 1).setText("bad");
        view(login, Button.class, 1).performClick();
        // The server's refusal of a wrong password appears as this toast text.
        await(() -> "4002_wrong password".equals(ShadowToast.getTextOfLatestToast()));
        login.onBackPressed();
        // Backing out of the login dialog adds a "result 5 " entry.
        assertTrue(last().startsWith("result 5 "));
    }

    @Test
    public void obbAskedThenExplainedThenDownloaded() throws Exception {
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.a.q.aq/main.1.com.a.q.aq.obb");
        String payload = TestLoginApi.obbPayload(obb.getName());
        // Counts as downloaded only when the file holds exactly the server payload read as UTF-8;
        // any read error counts as not downloaded.
        BooleanSupplier downloaded = () -> {
            try { return obb.exists() && payload.equals(new String(Files.readAllBytes(obb.toPath()), "UTF-8")); } catch (Exception e) { return false; }
        };
        ShadowApplication app = shadowOf(game.getApplication());
        // Phase one: with the permission already granted, checkObb() downloads straight away.
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        game.checkObb();
        await(downloaded);

        obb.delete();
        app.denyPermissions(WRITE_EXTERNAL_STORAGE);
        // Phase two: the permission is denied and the first-ask flag is set, so checkObb()
        // requests the permission.
        SPStoreUtil.setBoolean(game, AQObbPermissionUtil.FirstWRITE_EXTERNAL_STORAGEKey, true);
        game.checkObb();
        PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A denial must neither ask again at once nor show a new dialog.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(asked, shadowOf(game).getLastRequestedPermission()); // a refusal asks nothing at once
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Answering the same request with a grant lets the download go ahead.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(downloaded);

        obb.delete();
        app.denyPermissions(WRITE_EXTERNAL_STORAGE);
        // Phase three: after the earlier refusal, a denied checkObb() shows the explanation dialog
        // instead of asking.
        game.checkObb(); // refused with "don't ask again": explanation
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(AQUniR.getViewID("toSetting")).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        // While still denied, exitGame only shows the tip toast and nothing is downloaded. Once
        // the permission is granted, the same button closes the dialog and the download follows.
        d.findViewById(AQUniR.getViewID("exitGame")).performClick();
        assertEquals(game.getString(AQUniR.getStringId("obb_tv_tip_content")), ShadowToast.getTextOfLatestToast());
        assertFalse(obb.exists());
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        d.findViewById(AQUniR.getViewID("exitGame")).performClick();
        assertFalse(d.isShowing());
        await(downloaded);
    }
}
