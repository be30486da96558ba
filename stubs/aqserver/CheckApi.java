// Stand-in for the check service: keeps each third-party event mirrored to it, for checking the platforms' counts.
package aqserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckApi {
    /** Accepted uploads, oldest first. */
    public static final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static void register(StubServer server) {
        server.route("/check/", CheckApi::thirdEvent);
    }

    /** An event needs its platform, the platform's app id and its type; the answer counts that platform's events. */
    static String thirdEvent(StubServer.Request request) throws Exception {
        if (!"/check/thirdEvent".equals(request.path)) {
            return null;
        }
        JSONObject event = new JSONObject(request.body);
        for (String key : new String[]{"pt", "app_id", "type"}) {
            if (event.optString(key).isEmpty()) {
                return new JSONObject().put("code", 1).put("msg", "missing " + key).toString();
            }
        }
        uploads.add(event);
        int count = 0;
        synchronized (uploads) {
            for (JSONObject upload : uploads) {
                if (upload.getString("pt").equals(event.getString("pt"))) {
                    count++;
                }
            }
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("count", count).toString();
    }
}
