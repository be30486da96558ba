// Stand-in for the test server's login and register (/z/c/1, /z/c/2) and the OBB download (/obb/<name>).
package aqserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Test accounts kept in memory: name -> md5 password and uid; each login opens a new session. */
public class TestLoginApi {
    static final Map<String, String[]> accounts = new HashMap<>();

    public static void register(StubServer s) {
        s.route("/z/c/1", r -> answer(r, false));
        s.route("/z/c/2", r -> answer(r, true));
        s.route("/obb/", r -> obbPayload(r.path.substring("/obb/".length())));
    }

    /** The generated content of the expansion file of that name. */
    public static String obbPayload(String name) {
        StringBuilder sb = new StringBuilder("OBB " + name + "\n");
        for (int i = 0; i < 256; i++) {
            sb.append((char) ('a' + (i * 7 + name.length()) % 26));
        }
        return sb.toString();
    }

    private static synchronized String answer(StubServer.Request r, boolean register) throws Exception {
        JSONObject user = new JSONObject(r.body).getJSONObject("user");
        String name = user.optString("a");
        String md5 = user.optString("b");
        String[] account = accounts.get(name);
        if (register) {
            if (name.isEmpty() || md5.isEmpty()) {
                return result(4001, "account and password required");
            }
            if (account != null) {
                return result(4003, "account exists");
            }
            account = new String[]{md5, String.valueOf(500000 + accounts.size())};
            accounts.put(name, account);
        } else if (account == null) {
            return result(4004, "account not found");
        } else if (!account[0].equals(md5)) {
            return result(4002, "wrong password");
        }
        JSONObject answer = new JSONObject(result(2000, "ok"));
        answer.put("user", new JSONObject().put("a", account[1]).put("b", name));
        answer.put("session", new JSONObject().put("a", UUID.randomUUID().toString()));
        return answer.toString();
    }

    private static String result(int code, String msg) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("a", code).put("b", msg)).toString();
    }
}
