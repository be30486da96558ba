// Stand-in for the SDK's account server: accounts with md5 passwords, uid/token sessions, third-party ids, bind states, forced bind and bind gift.
package aqserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Paths under /account/ (form posts from NetApiClient). Success is result.a 2000; errors carry a
 * code (see MESSAGES) and a message in result.b. Bind state: one bit per platform type (1 << type).
 */
public class AccountApi {
    static final int GAME = 5;
    static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(1001, "Missing request data");
        MESSAGES.put(1002, "The account does not exist");
        MESSAGES.put(1003, "Wrong password");
        MESSAGES.put(1004, "The account name is taken");
        MESSAGES.put(1005, "The login has expired");
        MESSAGES.put(1006, "This id is bound to another account");
        MESSAGES.put(1007, "The e-mail does not match the account");
        MESSAGES.put(1008, "The bind gift was already claimed");
        MESSAGES.put(1009, "The account is not bound");
    }

    static class Account {
        String uid;
        String name = "";
        String md5 = "";
        String email = "";
        String loginToken;
        int bind;
        boolean giftClaimed;
    }

    static final Map<String, Account> byUid = new HashMap<>();
    static final Map<String, Account> byName = new HashMap<>();
    /** "type:thirdId" to its account. */
    static final Map<String, Account> byThird = new HashMap<>();
    /** App ids whose unbound players must bind before switching. */
    public static final Set<String> forcedBindApps = new HashSet<>();
    /** Bind reminder sent with every login: after this many logins (user.q), from this time in ms (user.r). */
    public static int remindLogins = 3;
    public static long remindTime = 0;
    /** Password-reset mails sent, newest last ("name email"). */
    public static final java.util.List<String> resetMails = new java.util.ArrayList<>();
    private static int nextUid = 100001;

    public static void register(StubServer s) {
        s.route("/account/", AccountApi::handle);
    }

    static synchronized String handle(StubServer.Request request) throws Exception {
        Map<String, String> f = request.form();
        int type = f.containsKey("type") ? Integer.parseInt(f.get("type")) : 0;
        String thirdId = f.getOrDefault("thirdId", "");
        String thirdToken = f.getOrDefault("thirdToken", "");
        Account a;
        switch (request.path) {
            case "/account/auto":
                return login(newAccount(), true);
            case "/account/token":
                a = session(f);
                return a == null ? error(1005) : login(a, false);
            case "/account/switch":
                if (thirdId.isEmpty()) {
                    return error(1001);
                }
                if (type != GAME) {
                    return loginThird(type, thirdId);
                }
                a = byName.get(thirdId);
                if (a == null) {
                    return error(1002);
                }
                return a.md5.equals(f.get("pwd")) ? login(a, false) : error(1003);
            case "/account/third/verify":
                return thirdId.isEmpty() || thirdToken.isEmpty() ? error(1001) : loginThird(type, thirdId);
            case "/account/register":
                String name = f.getOrDefault("name", "");
                if (name.isEmpty() || f.getOrDefault("pwd", "").isEmpty()) {
                    return error(1001);
                }
                if (byName.containsKey(name)) {
                    return error(1004);
                }
                a = newAccount();
                a.name = name;
                a.md5 = f.get("pwd");
                a.email = f.getOrDefault("email", "");
                a.bind |= 1 << GAME;
                byName.put(name, a);
                return login(a, true);
            case "/account/forget":
                a = byName.get(f.getOrDefault("name", ""));
                if (a == null) {
                    return error(1002);
                }
                if (a.email.isEmpty() || !a.email.equalsIgnoreCase(f.get("email"))) {
                    return error(1007);
                }
                resetMails.add(a.name + " " + a.email);
                return result(2000, "A password reset mail was sent to " + a.email).toString();
            case "/account/bind":
            case "/account/bind/verify":
                a = session(f);
                if (a == null) {
                    return error(1005);
                }
                if (thirdId.isEmpty() || (request.path.endsWith("verify") && thirdToken.isEmpty())) {
                    return error(1001);
                }
                Account owner = byThird.get(type + ":" + thirdId);
                if (owner != null && owner != a) {
                    return error(1006);
                }
                byThird.put(type + ":" + thirdId, a);
                a.bind |= 1 << type;
                return answer(a, false, "Bound").toString();
            case "/account/forced":
                boolean forced = forcedBindApps.contains(f.get("appId"));
                return result(forced ? 1 : 0, forced ? "Bind before switching" : "Free to switch").toString();
            case "/account/gift":
                a = byUid.get(f.get("uid"));
                if (a == null) {
                    return error(1002);
                }
                if (a.bind == 0) {
                    return error(1009);
                }
                if (a.giftClaimed) {
                    return error(1008);
                }
                a.giftClaimed = true;
                return result(2000, "The bind gift was sent").put("gift", "bind_gift_" + a.uid).toString();
            default:
                return null;
        }
    }

    private static Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        byUid.put(a.uid, a);
        return a;
    }

    private static Account session(Map<String, String> f) {
        Account a = byUid.get(f.get("uid"));
        return a != null && a.loginToken != null && a.loginToken.equals(f.get("token")) ? a : null;
    }

    /** Logs in the account that owns the third-party id; a new id makes a new account. */
    private static String loginThird(int type, String thirdId) throws Exception {
        Account a = byThird.get(type + ":" + thirdId);
        boolean created = a == null;
        if (created) {
            a = newAccount();
            a.bind |= 1 << type;
            byThird.put(type + ":" + thirdId, a);
        }
        return login(a, created);
    }

    /** A new session (game token a, login token d) for the account. */
    private static String login(Account a, boolean created) throws Exception {
        a.loginToken = UUID.randomUUID().toString();
        return answer(a, created, "Login success").put("session",
                new JSONObject().put("a", UUID.randomUUID().toString()).put("d", a.loginToken)).toString();
    }

    private static JSONObject answer(Account a, boolean created, String message) throws Exception {
        return result(2000, message).put("user", new JSONObject().put("a", a.name).put("b", a.name)
                .put("d", a.email).put("n", a.uid).put("o", a.bind).put("q", remindLogins)
                .put("r", remindTime).put("s", created ? 1 : 0));
    }

    private static String error(int code) throws Exception {
        return result(code, MESSAGES.get(code)).toString();
    }

    private static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("a", code).put("b", message));
    }
}
