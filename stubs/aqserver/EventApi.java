// Stand-in for the SDK's event log and crash report service: keeps every event row and crash report it accepts.
package aqserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventApi {
    /** Accepted event rows and crash reports, oldest first. */
    public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<JSONObject> crashes = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Minutes a client is told to wait before its next batch. */
    public static volatile int nextInterval = 7;
    /** While true the service refuses: batches get no answer, crash reports code "1". */
    public static volatile boolean down;

    public static void register(StubServer server) {
        server.route("/", EventApi::batch);
        server.route("/api/z/e", EventApi::crash);
    }

    /** A batch is a JSON array of events; each needs its session id (a1) and type (a3). */
    static String batch(StubServer.Request request) throws Exception {
        if (!"/".equals(request.path) || down) {
            return null;
        }
        JSONArray batch = new JSONArray(request.body);
        for (int i = 0; i < batch.length(); i++) {
            JSONObject event = batch.getJSONObject(i);
            if (!event.has("a1") || !event.has("a3")) {
                return new JSONObject().put("resultCode", -1).put("msg", "event " + i + " lacks a1/a3").toString();
            }
        }
        for (int i = 0; i < batch.length(); i++) {
            events.add(batch.getJSONObject(i));
        }
        return new JSONObject().put("resultCode", batch.length())
                .put("result", new JSONObject().put("time", nextInterval)).toString();
    }

    /** A crash report needs its exception class (e4). */
    static String crash(StubServer.Request request) throws Exception {
        JSONObject report = new JSONObject(request.body);
        if (down || !report.has("e4")) {
            return new JSONObject().put("code", "1").put("msg", down ? "refused" : "no e4").toString();
        }
        crashes.add(report);
        return new JSONObject().put("code", "0").put("msg", "ok").toString();
    }
}
