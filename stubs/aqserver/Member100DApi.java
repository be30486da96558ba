// Stand-in for the 100D member service (/member/reg, /member/login; JSON bodies); reached through the JVM's HTTP proxy setting.
package aqserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Members kept in memory: loginId -> {password, memberNo}. Success is resCode C502570000000. */
public class Member100DApi {
    static final String OK = "C502570000000", MISSING = "C502570000001", TAKEN = "C502570000002",
            NO_MEMBER = "C502570000003", WRONG_PWD = "C502570000004";
    static final Map<String, String[]> members = new HashMap<>();

    public static void register(StubServer s) {
        s.route("/member/", Member100DApi::handle);
    }

    static synchronized String handle(StubServer.Request r) throws Exception {
        JSONObject in = new JSONObject(r.body);
        String id = in.optString("loginId"), pwd = in.optString("loginPwd");
        boolean reg = r.path.equals("/member/reg");
        if (!reg && !r.path.equals("/member/login")) {
            return null;
        }
        if (id.isEmpty() || pwd.isEmpty() || (reg && in.optString("email").isEmpty())) {
            return answer(MISSING, "loginId, loginPwd and email are required");
        }
        String[] member = members.get(id);
        if (reg) {
            if (member != null) {
                return answer(TAKEN, "loginId already registered");
            }
            member = new String[]{pwd, "100D" + (800001 + members.size())};
            members.put(id, member);
        } else if (member == null) {
            return answer(NO_MEMBER, "no such member");
        } else if (!member[0].equals(pwd)) {
            return answer(WRONG_PWD, "wrong password");
        }
        return new JSONObject(answer(OK, "success")).put("memberInfo",
                new JSONObject().put("memberNo", member[1]).put("loginId", id)).toString();
    }

    private static String answer(String code, String msg) throws Exception {
        return new JSONObject().put("resCode", code).put("resMsg", msg).toString();
    }
}
