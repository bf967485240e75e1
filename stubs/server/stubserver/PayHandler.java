// Stands in for the game's servers: products, orders and pay records of passport.example and
// pay.example, as PassportService and webpay.Plugin call them. Orders live in memory.
package stubserver;

import static stubserver.StubServer.get;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.wrongApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Products come from the settings product.&lt;id&gt;=name|channel|title|desc|price|currency
 * code|currency symbol. Errors: 1000 wrong app id, 2001 no such user, 2002 no such product,
 * 2003 no such order, 2004 no store purchase (gpJson) for the order's product and id.
 */
final class PayHandler {

    static final class Order {
        String uid;
        String product;
        boolean paid;
    }

    private final Map<String, Order> orders = new TreeMap<>();
    private int nextOrder = 1;

    /** Each product as its fields, id first. */
    private static List<String[]> products() {
        List<String[]> list = new ArrayList<>();
        for (Map.Entry<String, String> e : StubServer.withPrefix("product.").entrySet()) {
            list.add((e.getKey().substring(8) + "|" + e.getValue()).split("\\|", -1));
        }
        return list;
    }

    private static long priceMillion(String price) {
        return Math.round(Double.parseDouble(price) * 1000000);
    }

    /** The products named "name", one for each channel that sells it. */
    Object productList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        if (wrongApp(p.get("app"))) {
            return obj("r", 1000, "d", "invalid app", "products", list);
        }
        for (String[] f : products()) {
            if (f[1].equals(p.get("name"))) {
                list.add(obj("id", f[0], "name", f[1], "channel", f[2], "locale", p.get("locale"), "title", f[3],
                        "desc", f[4], "price", f[5], "curCode", f[6], "curSym", f[7], "priceAM", priceMillion(f[5])));
            }
        }
        return obj("r", 0, "d", "", "products", list);
    }

    /** The products of the channels asked ("channel" is a comma list). */
    Object configProducts(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        if (wrongApp(p.get("appId"))) {
            return obj("ret", 1000, "error", "invalid app", "modified", "", "data", obj("products", list));
        }
        List<String> channels = Arrays.asList(p.get("channel").split(","));
        for (String[] f : products()) {
            if (channels.contains(f[2])) {
                list.add(obj("productId", f[0], "productName", f[1], "productChannelName", f[2],
                        "localeCode", p.get("locale"), "title", f[3], "description", f[4], "price", f[5],
                        "currencyCode", f[6], "currencySymbol", f[7], "priceMillion", priceMillion(f[5])));
            }
        }
        return obj("ret", 0, "error", "", "modified", StubServer.modified(), "data", obj("products", list));
    }

    /** An order of user userId for product productName; it is a test order for the accounts in pay.testers. */
    Object createOrder(Map<String, String> p) {
        PassportHandler.User u = StubServer.passport.uids.get(p.get("userId"));
        boolean known = false;
        for (String[] f : products()) {
            known |= f[1].equals(p.get("productName"));
        }
        int code = wrongApp(p.get("appId")) ? 1000 : u == null ? 2001 : !known ? 2002 : 0;
        if (code != 0) {
            return obj("ret", code, "error", "order refused", "orderId", "", "isTest", 0);
        }
        Order o = new Order();
        o.uid = u.uid;
        o.product = p.get("productName");
        String id = String.format("%s%08d", get("mosdk_caltanix_app_id", ""), nextOrder++);
        orders.put(id, o);
        List<String> testers = Arrays.asList(get("pay.testers", "").split(","));
        return obj("ret", 0, "error", "", "orderId", id,
                "isTest", testers.contains(u.login) || !u.bound.isEmpty() && testers.contains(u.bound) ? 1 : 0);
    }

    /** The store's report that order orderId was paid. */
    Object completeOrder(Map<String, String> p) {
        String id = p.get("orderId");
        Order o = orders.get(id);
        String json = p.get("gpJson");
        int code = wrongApp(p.get("appId")) ? 1000 : o == null ? 2003 : json == null
                || !json.contains("\"productId\":\"" + o.product + "\"") || !json.contains("\"developerPayload\":\"" + id + "\"") ? 2004 : 0;
        if (code != 0) {
            return obj("ret", code, "error", "order not completed", "orderId", id);
        }
        o.paid = true;
        return obj("ret", 0, "error", "", "orderId", id);
    }

    /** A user qualifies once one of its orders was paid. */
    Object qualification(Map<String, String> p) {
        String uid = p.get("userid");
        int code = wrongApp(p.get("appid")) ? 1000 : StubServer.passport.uids.containsKey(uid) ? 0 : 2001;
        int paid = 0;
        for (Order o : orders.values()) {
            paid |= o.paid && o.uid.equals(uid) ? 1 : 0;
        }
        return obj("ret", code, "error", code == 0 ? "" : "no qualification", "isHaveQualification", paid);
    }
}
