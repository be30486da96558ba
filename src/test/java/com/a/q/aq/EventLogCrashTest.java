/*
 * Robolectric tests of the SDK's event table, its batched upload to StubServer, and the crash
 * reports AQCrash keeps in preferences. EventApi.down makes the stub refuse requests, so the tests
 * can see what is kept on failure and then sent once the stub accepts again. Each test starts from
 * an empty table, empty EventApi lists and a stub that is up. Memory figures are pinned first, so
 * the device readings are fixed.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.domain.AQEventBean;
import com.a.q.aq.domain.AQEventBeanDao;
import com.a.q.aq.event.AQEventDaoDbImpl;
import com.a.q.aq.event.UploadEventRunable;
import com.a.q.aq.example.GameActivity;
import com.a.q.aq.plugins.AQCrash;
import com.a.q.aq.utils.files.PreferencesHelper;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import aqserver.EventApi;
import aqserver.StubServer;

/** The SDK event log and its upload, and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class EventLogCrashTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private AQEventBeanDao dao;

    @Before
    public void setUp() {
        server = StubServer.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000000000L;
        memory.totalMem = 4000000000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        dao = AQEventDaoDbImpl.getInstance(app);
        dao.delAllEvent();
        EventApi.events.clear();
        EventApi.crashes.clear();
        EventApi.down = false;
    }

    /**
     * Allows up to 8 s, idling the main looper every 50 ms, and fails if the condition is still
     * false at the end.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 8000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private String savedCrashes() {
        // Crash reports waiting to be sent live under "error_msg". An empty string means none are
        // waiting.
        return new PreferencesHelper(app, "error_log").getString("error_msg", "");
    }

    @Test
    public void loginEventsAreStoredThenUploadedInBatchesOfTenFromTheStart() throws Exception {
        for (int i = 0; i < 23; i++) {
            // Even indexes store code 210 and odd ones code 212.
            SubmitEventUtil.submitOrSaveData(i % 2 == 0 ? 210 : 212);
        }
        JSONArray rows = dao.findAllEvents();
        for (int i = 0; i < 23; i++) {
            JSONObject row = rows.getJSONObject(i);
            // Each row keeps the session id in a1 and the code in a3. Its a2 counts up from the
            // first row's value, so row 3 has code 212 and a2 equal to the first value plus 3.
            assertEquals(AQApplication.sessionId + (i % 2 == 0 ? 210 : 212) + (rows.getJSONObject(0).getInt("a2") + i),
                    row.getString("a1") + row.getInt("a3") + row.getInt("a2"));
        }
        // The server is down when the SDK starts: the first run sends one batch and keeps every row.
        EventApi.down = true;
        int before = server.received("/").size();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The first attempt is refused, and the following check shows that all 23 rows survive it.
        waitFor(() -> server.received("/").size() > before);
        Thread.sleep(200);
        assertEquals(23, dao.findAllEvents().length());

        EventApi.down = false;
        // Moves the main looper 5 minutes ahead, so the next scheduled upload tick runs while the
        // stub is up.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitFor(() -> dao.findAllEvents().length() == 0);
        StringBuilder sizes = new StringBuilder();
        for (StubServer.Request batch : server.received("/").subList(before, server.received("/").size())) {
            sizes.append(new JSONArray(batch.body).length()).append(' ');
        }
        // 23 rows go out in order from the oldest, in batches of 10: 10, 10, 10 and then 3.
        assertEquals("10 10 10 3 ", sizes.toString());
        // The interval returned by the server is stored under event_interval.
        waitFor(() -> SPStoreUtil.getInt(game, "event_interval", -1) == EventApi.nextInterval);
    }

    @Test
    public void rowsAWeekOldArePurgedOnlyWhenTheLastUploadIsThatOld() throws Exception {
        // An 8-day-old row from another session, beside one from the current session.
        AQEventBean old = new AQEventBean();
        old.sid = "earlier-session";
        old.occur_time = System.currentTimeMillis() - 8 * DAY;
        old.event_data = "{\"a1\":\"earlier-session\",\"a3\":210}";
        dao.addEvent(old);
        SubmitEventUtil.submitOrSaveData(212);
        EventApi.down = true;
        Handler handler = new Handler(Looper.getMainLooper());
        // With the stub down no upload deletes anything. A last upload one day ago keeps both
        // rows, and one 8 days ago purges the old row, leaving 1.
        for (long uploadTime : new long[]{System.currentTimeMillis() - DAY, System.currentTimeMillis() - 8 * DAY}) {
            SPStoreUtil.setLong(app, "uploadTime", uploadTime);
            int before = server.received("/").size();
            new UploadEventRunable(handler, app).run();
            waitFor(() -> server.received("/").size() > before);
            assertEquals(uploadTime > System.currentTimeMillis() - 7 * DAY ? 2 : 1, dao.findAllEvents().length());
        }
        assertEquals(AQApplication.sessionId, dao.findAllEvents().getJSONObject(0).getString("a1"));
    }

    @Test
    public void overlappingUploadTicksSendEachRowOnce() throws Exception {
        for (int i = 0; i < 15; i++) {
            SubmitEventUtil.submitOrSaveData(210);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // Two ticks in a row on the same data. Exactly 15 received events shows that no row was
        // sent twice.
        new UploadEventRunable(handler, app).run();
        new UploadEventRunable(handler, app).run();
        waitFor(() -> dao.findAllEvents().length() == 0);
        // Leaves time for a late duplicate to show up before the count is checked.
        Thread.sleep(300);
        assertEquals(15, EventApi.events.size());
    }

    @Test
    public void workerCrashIsSavedAndSentWithItsClassLineAndStackAtTheNextInit() throws Exception {
        // With no handler before AQCrash it saves and sends the report without ending this JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The crash handler must be installed before the worker starts for its exception to be
        // caught.
        AQCrash.getInstance().init();
        EventApi.down = true;
        int before = server.received("/api/z/e").size();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        waitFor(() -> server.received("/api/z/e").size() > before);
        Thread.sleep(200);
        // With the stub down, the report is kept in preferences and not received.
        assertTrue(savedCrashes().contains("IllegalStateException") && EventApi.crashes.isEmpty());

        EventApi.down = false;
        // Cleared again, for the same reason as before the first init.
        Thread.setDefaultUncaughtExceptionHandler(null);
        AQCrash.getInstance().init();
        // The next init sends the saved report and empties the store.
        waitFor(() -> savedCrashes().isEmpty() && !EventApi.crashes.isEmpty());
        JSONObject report = EventApi.crashes.get(0);
        assertEquals("java.lang.IllegalStateException", report.getString("e4"));
        // e2 is the class whose code threw, here this test class, because the throwing lambda is
        // defined in it. e3 is the line, and e6 holds the stack text.
        assertEquals(EventLogCrashTest.class.getName(), report.getString("e2"));
        assertTrue(report.getInt("e3") > 0);
        assertTrue(report.getString("e6").contains("boom"));
    }

    @Test
    public void gameReportIsKeptForTheNextStartWhenRefusedAndUploadedOtherwise() throws Exception {
        ActivityController<GameActivity> started = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = started.get();
        EventApi.down = true;
        // Two reports in quick succession, the first with a Lua-style "--" in its text: each is
        // kept once, also when the game stops after the refusals.
        int before = server.received("/api/z/e").size();
        AQCrash.getInstance().cpSaveCrashInfo(game, new JSONObject().put("exception_class_name", "GameError").put("content", "a -- b"));
        AQCrash.getInstance().cpSaveCrashInfo(game, new JSONObject().put("content", "second"));
        // Waits up to 160 rounds of 50 ms for both refused requests.
        for (int i = 0; i < 160 && server.received("/api/z/e").size() < before + 2; i++) {
            Thread.sleep(50);
        }
        waitFor(() -> savedCrashes().contains("second"));
        // Stopping the game must not drop or repeat the kept reports.
        started.pause().stop();
        // The stored text puts a JSON array of reports after its first "--". The limit of 2 keeps
        // the "--" inside "a -- b" as part of the array text.
        JSONArray kept = new JSONArray(savedCrashes().split("--", 2)[1]);
        assertEquals(2, kept.length());
        assertEquals("a -- b", kept.getJSONObject(0).getString("e6"));
        assertEquals("second", kept.getJSONObject(1).getString("e6"));

        EventApi.down = false;
        Thread.setDefaultUncaughtExceptionHandler(null);
        AQCrash.getInstance().init();
        waitFor(() -> savedCrashes().isEmpty() && EventApi.crashes.size() == 2);
        // An exception_class_name given by the game becomes e4.
        assertEquals("GameError", EventApi.crashes.get(0).getString("e4"));
        EventApi.crashes.clear();
        // A report without a class name is sent with e4 "LuaException", and error_line_number
        // becomes e3.
        AQCrash.getInstance().cpSaveCrashInfo(game, new JSONObject().put("error_line_number", 42).put("content", "lua stack"));
        waitFor(() -> EventApi.crashes.size() == 1);
        JSONObject report = EventApi.crashes.get(0);
        assertEquals("LuaException", report.getString("e4"));
        assertEquals(42, report.getInt("e3"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // A report that was accepted is not left in the store.
        assertFalse(savedCrashes().contains("lua stack"));
    }
}
