// Stand-in for the SDK server's popup API: /popup/getZ answers the asking app's active popup or none; /popup/page shows it.
// /activity/getZ answers the asking app's current activities (none for another app).
package aqserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiscApi {
    /** The active popup ("a" = the app id it is for, "content" = its page text); null means none. Set by the host or a test. */
    public static volatile JSONObject popup;

    /** The current activities by app id, each {activityId, activityUrl, activityName, styleId}. Set by the host or a test. */
    public static final Map<String, JSONArray> activities = new ConcurrentHashMap<>();

    public static void register(StubServer s) {
        s.route("/activity/getZ", request -> new JSONObject().put("code", 0)
                .put("data", activities.getOrDefault(new JSONObject(request.body).optString("a"), new JSONArray())).toString());
        s.route("/popup/", request -> {
            JSONObject current = popup;
            if (request.path.equals("/popup/page")) {
                return current == null ? "" : current.optString("content");
            }
            if (!request.path.equals("/popup/getZ")) {
                return null;
            }
            String appId = new JSONObject(request.body).optString("a");
            if (current == null || !current.optString("a").equals(appId)) {
                return new JSONObject().put("code", 1).put("msg", "no active popup").toString();
            }
            return new JSONObject().put("code", 0).put("data", current).toString();
        });
    }
}
