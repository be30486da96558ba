// Stand-in for the SDK's pay server: product list, birthdays and the age rule, orders, Play purchase verification and point exchange.
package aqserver;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayApi {
    /** The products on sale: Google Play sku -> local price. */
    static final Map<String, Integer> PRODUCTS = new LinkedHashMap<>();
    static final String CURRENCY = "JPY";

    static {
        PRODUCTS.put("com.aq.gem.120", 120);
        PRODUCTS.put("com.aq.gem.6000", 6000);
        PRODUCTS.put("com.aq.gem.25000", 25000);
    }

    static class Order {
        final String uid;
        final String sku;
        final int price;
        YearMonth paidIn;

        Order(String uid, String sku, int price) {
            this.uid = uid;
            this.sku = sku;
            this.price = price;
        }
    }

    /** uid -> birthday (yyyyMMdd). */
    static final Map<String, LocalDate> birthdays = new ConcurrentHashMap<>();
    /** order id -> order. */
    static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Purchase tokens of point exchanges already credited. */
    static final Map<String, String> pointTokens = new ConcurrentHashMap<>();
    /** role (app:server:role) -> points exchanged. */
    static final Map<String, Integer> points = new ConcurrentHashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger(100000);

    public static void register(StubServer s) {
        s.route("/z/b", r -> products());
        s.route("/z/s/1", r -> birthday(new JSONObject(r.body)));
        s.route("/z/2/", r -> order(new JSONObject(r.body)));
        s.route("/z/3/397/", r -> verify(new JSONObject(r.body)));
        s.route("/netpay/gp/callback/def", r -> point(new JSONObject(r.body)));
    }

    private static String products() {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", CURRENCY);
            for (Map.Entry<String, Integer> product : PRODUCTS.entrySet()) {
                answer.put(product.getKey(), String.valueOf(product.getValue()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }

    private static String result(int code, String msg) {
        return "{\"resultCode\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    /** Body: b uid, d birthday yyyyMMdd. 2000 kept, 2050 bad date, 2052 missing parameter. */
    private static String birthday(JSONObject in) {
        String uid = in.optString("b");
        String date = in.optString("d");
        if (uid.isEmpty() || date.isEmpty()) {
            return result(2052, "missing parameter");
        }
        try {
            LocalDate birthday = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
            if (birthday.isAfter(LocalDate.now())) {
                return result(2050, "bad date");
            }
            birthdays.put(uid, birthday);
            return result(2000, "ok");
        } catch (Exception e) {
            return result(2050, "bad date");
        }
    }

    /** Body: d sku, j uid (see AQRequestParamUtil). The age rule counts this month's paid orders. */
    private static String order(JSONObject in) throws Exception {
        String uid = in.optString("j");
        Integer price = PRODUCTS.get(in.optString("d"));
        if (uid.isEmpty() || "un".equals(uid)) {
            return result(3010, "no account");
        }
        if (price == null) {
            return result(3001, "unknown product");
        }
        LocalDate birthday = birthdays.get(uid);
        if (birthday == null) {
            return result(3020, "birthday required");
        }
        int age = Period.between(birthday, LocalDate.now()).getYears();
        int month = price;
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && YearMonth.now().equals(order.paidIn)) {
                month += order.price;
            }
        }
        if (age < 16 && month > 5000) {
            return result(3022, "under 16: 5000 a month");
        }
        if (age < 20 && month > 20000) {
            return result(3023, "16-19: 20000 a month");
        }
        String orderId = "GP" + nextOrder.incrementAndGet();
        orders.put(orderId, new Order(uid, in.optString("d"), price));
        return new JSONObject().put("resultCode", 0).put("ab", orderId).put("ad", in.optString("d")).toString();
    }

    /** validation: the purchase JSON; its obfuscatedAccountId must be an order issued here, paid once. */
    private static String verify(JSONObject in) throws Exception {
        JSONObject purchase = new JSONObject(in.optString("validation", "{}"));
        Order order = orders.get(purchase.optString("obfuscatedAccountId"));
        if (order == null || !order.sku.equals(purchase.optString("productId"))) {
            return result(4001, "no such order");
        }
        synchronized (order) {
            if (order.paidIn != null) {
                return result(4003, "already paid");
            }
            order.paidIn = YearMonth.now();
        }
        return result(0, "ok");
    }

    /** data: a app, b uid, c role, d server (GooglePlayUtil.getPointRequest); a ".rew" purchase, credited once. */
    private static String point(JSONObject in) throws Exception {
        JSONObject role = in.optJSONObject("data");
        JSONObject purchase = new JSONObject(in.optString("validation", "{}"));
        String token = purchase.optString("purchaseToken");
        if (role == null || token.isEmpty() || !purchase.optString("productId").endsWith(".rew")) {
            return result(4002, "not a point exchange");
        }
        if (pointTokens.putIfAbsent(token, role.optString("b")) != null) {
            return result(4003, "already exchanged");
        }
        points.merge(role.optString("a") + ":" + role.optString("d") + ":" + role.optString("c"), 1, Integer::sum);
        return result(0, "ok");
    }
}
