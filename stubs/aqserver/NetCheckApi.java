// Stand-in for the network monitoring server: keeps every delay sample uploaded to /netcheck/monitor.
package aqserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Monitoring uploads (GET query: platform, seq, delay_ms and the extinction fields). */
public class NetCheckApi {
    /** The samples taken, oldest first. */
    public static final List<Map<String, String>> samples = Collections.synchronizedList(new ArrayList<>());

    public static void register(StubServer s) {
        s.route("/netcheck/monitor", request -> {
            Map<String, String> sample = request.form();
            if (!sample.containsKey("seq") || !sample.containsKey("delay_ms")) {
                return new JSONObject().put("code", 1).put("msg", "seq and delay_ms required").toString();
            }
            samples.add(sample);
            return new JSONObject().put("code", 0).put("count", samples.size()).toString();
        });
    }
}
