package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Bus tickets (the coach back end): the stations of an area over SOAP (its code checked with the
 * AES the app uses), start and reach stations, a day's schedules with the seats left, orders
 * (create, list, detail, delete, mail, UnionPay serial, balance pay) and each user's passengers.
 * The balance that pays an order (wallets.json, also answered by ucenter/user/getdeposit) lives
 * here until the account area keeps balances. Writes are kept in memory.
 */
public final class BusTicketArea implements Area {
    private static final String AES_KEY = "wxhfTicketGD2014";
    private static final int SUBMIT = 0, PAYED = 1, CANCEL = 4;
    private final JsonObject stations = Data.json("busticket/stations.json").getAsJsonObject();
    private final JsonArray schedules = Data.json("busticket/schedules.json").getAsJsonArray();
    private final JsonArray orders = Data.json("busticket/orders.json").getAsJsonArray();
    private final JsonObject contacts = Data.json("busticket/contacts.json").getAsJsonObject();
    /** uid -> {money, paypassword}: the balance that an order (bus or movie) is paid from. */
    static final JsonObject wallets = Data.json("busticket/wallets.json").getAsJsonObject();
    /** Mails sent: order_sn -> address. */
    private final Map<String, String> mails = new LinkedHashMap<>();
    private int serial = 100100;

    @Override
    public void register(Router router) {
        router.path("/ticketGDV2Service/services/ticketBuy", this::soap);
        router.path("/serviceapi/coach/getStartStation", request -> stationList("start", request));
        router.path("/serviceapi/coach/getReachStation", request -> stationList("reach", request));
        router.path("/serviceapi/coach/getSchedule", this::schedules);
        router.path("/serviceapi/coach/confirmOrder", this::confirmOrder);
        router.path("/serviceapi/coach/getContacts", this::contactList);
        router.path("/serviceapi/coach/addContacts", request -> saveContact(request, null));
        router.path("/serviceapi/coach/updateContacts", request -> saveContact(request, request.param("id")));
        router.path("/serviceapi/coach/deleteContacts", this::deleteContact);
        router.path("/pay/main/coachorderlist", this::orderList);
        router.path("/coach/order/getdetail", this::orderDetail);
        router.path("/coach/order/delete", this::deleteOrder);
        router.path("/coach/order/sendmail", this::sendMail);
        router.path("/coach/order/balancepay", this::balancePay);
        router.path("/pay/sandpay/purchase", this::purchase);
        router.path("/ucenter/user/getdeposit", this::deposit);
    }

    // ---- stations and schedules ----

    private synchronized Response soap(Request request) throws Exception {
        String areaCode = tag(request.body, "areaCode");
        String code = tag(request.body, "code");
        if (!request.body.contains("queryRstation") || areaCode == null || code == null) {
            return fault("unknown operation or missing parameter");
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(code)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            plain = null;
        }
        if (!areaCode.equals(plain)) {
            return fault("校验码错误");
        }
        JsonObject result = new JsonObject();
        JsonArray msg = new JsonArray();
        for (JsonElement s : stations.getAsJsonArray("start")) {
            if (str(s, "areaCode").equals(areaCode)) {
                JsonObject o = new JsonObject();
                o.addProperty("FIELDS1", areaCode);
                o.addProperty("FIELDS2", str(s, "stationcode"));
                o.addProperty("FIELDS3", str(s, "name"));
                msg.add(o);
            }
        }
        result.addProperty("success", msg.size() > 0 ? 0 : 1);
        result.add("msg", msg);
        return Response.xml(envelope("<ns:queryRstationResponse xmlns:ns=\"http://services.ticketgd\"><return>"
                + escape(result.toString()) + "</return></ns:queryRstationResponse>"));
    }

    private synchronized Response stationList(String kind, Request request) {
        String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
        JsonArray list = new JsonArray();
        for (JsonElement s : stations.getAsJsonArray(kind)) {
            if (str(s, "name").contains(keyword)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(s, "name"));
                o.addProperty("stationcode", str(s, "stationcode"));
                list.add(o);
            }
        }
        return Response.ok(list);
    }

    private synchronized Response schedules(Request request) {
        LocalDate day = date(request.param("departdate"), DateTimeFormatter.ISO_LOCAL_DATE);
        if (day == null) {
            return Response.fail("1", "日期格式不正确");
        }
        if (day.isBefore(LocalDate.now())) {
            return Response.fail("1", "不能预订过期的车票");
        }
        String date = day.format(DateTimeFormatter.BASIC_ISO_DATE);
        JsonArray list = new JsonArray();
        for (JsonElement e : schedules) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "startstationcode").equals(request.param("startstationcode"))
                    && str(s, "reachstationcode").equals(request.param("reachstationcode"))) {
                JsonObject o = new JsonObject();
                for (String key : new String[] {"schedulecode", "vehicletype", "beginstation", "departtime", "vehiclelvl",
                        "reachstationcode", "endstation"}) {
                    o.addProperty(key, str(s, key));
                }
                o.addProperty("departdate", date);
                o.addProperty("fullprice", s.get("fullprice").getAsDouble());
                o.addProperty("remainseats", seatsLeft(s, date));
                list.add(o);
            }
        }
        return list.size() == 0 ? Response.fail("1", "当天没有该线路的班次") : Response.ok(list);
    }

    private int seatsLeft(JsonObject schedule, String date) {
        int sold = 0;
        for (JsonElement o : orders) {
            if (str(o, "schedulecode").equals(str(schedule, "schedulecode")) && str(o, "departdate").equals(date)
                    && o.getAsJsonObject().get("state").getAsInt() != CANCEL) {
                sold += o.getAsJsonObject().get("seatnum").getAsInt();
            }
        }
        return schedule.get("seats").getAsInt() - sold;
    }

    // ---- orders ----

    private synchronized Response confirmOrder(Request request) {
        String uid = request.param("uid");
        JsonObject schedule = null;
        for (JsonElement e : schedules) {
            if (str(e, "schedulecode").equals(request.param("schedulecode"))) {
                schedule = e.getAsJsonObject();
            }
        }
        LocalDate day = date(request.param("departdate"), DateTimeFormatter.BASIC_ISO_DATE);
        JsonObject contact = contact(uid, request.param("contacts"));
        int seatnum = request.intParam("seatnum", 0);
        if (uid == null || uid.isEmpty() || "0".equals(uid)) {
            return Response.fail("1", "请先登录");
        } else if (schedule == null || day == null || !str(schedule, "reachstationcode").equals(request.param("reachstationcode"))) {
            return Response.fail("1", "该班次不存在，请重新选择");
        } else if (contact == null) {
            return Response.fail("1", "请选择一个有效的乘客");
        }
        String date = day.format(DateTimeFormatter.BASIC_ISO_DATE);
        int left = seatsLeft(schedule, date);
        if (seatnum < 1 || seatnum > left) {
            return Response.fail("1", "余票不足，当前余票" + left + "张");
        }
        int n = ++serial;
        int firstSeat = schedule.get("seats").getAsInt() - left + 1;
        StringBuilder seats = new StringBuilder();
        for (int i = 0; i < seatnum; i++) {
            seats.append(i == 0 ? "" : "-").append(firstSeat + i);
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("order_sn", "BT" + n);
        o.addProperty("orderno", "MZ" + n);
        o.addProperty("ordertitle", "汽车票 " + str(schedule, "routename"));
        o.addProperty("verificationcode", String.valueOf(100000 + (n * 7919) % 900000));
        for (String key : new String[] {"schedulecode", "reachstationcode", "routename", "routecode", "beginstation", "endstation",
                "departtime", "ticketentrance"}) {
            o.addProperty(key, str(schedule, key));
        }
        o.addProperty("endstationcode", str(schedule, "reachstationcode"));
        o.addProperty("departdate", date);
        o.addProperty("seatno", seats.toString());
        o.addProperty("fullprice", String.valueOf(schedule.get("fullprice").getAsDouble()));
        o.addProperty("seatnum", seatnum);
        o.addProperty("dateline", System.currentTimeMillis());
        o.addProperty("state", SUBMIT);
        JsonArray cs = new JsonArray();
        JsonObject c = new JsonObject();
        for (String key : new String[] {"name", "cardno", "mobile"}) {
            c.addProperty(key, str(contact, key));
        }
        cs.add(c);
        o.add("contacts", cs);
        orders.add(o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ordersn", str(o, "order_sn"));
        data.put("orderno", str(o, "orderno"));
        data.put("ticketnum", String.valueOf(seatnum));
        for (String key : new String[] {"ordertitle", "fullprice", "routename", "departdate", "departtime", "schedulecode",
                "endstation", "beginstation"}) {
            data.put(key, str(o, key));
        }
        data.put("status", "Submit");
        return Response.ok(data);
    }

    private JsonObject order(String sn) {
        for (JsonElement o : orders) {
            if (str(o, "order_sn").equals(sn) || str(o, "orderno").equals(sn)) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized Response orderList(Request request) {
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (str(orders.get(i), "uid").equals(request.param("uid"))) {
                list.add(orders.get(i));
            }
        }
        return Response.ok(list);
    }

    private synchronized Response orderDetail(Request request) {
        JsonObject o = order(request.param("order_id"));
        if (o == null) {
            return Response.fail("1", "订单不存在");
        }
        // The account's bill screen reads the same order under its own names.
        JsonObject data = o.deepCopy();
        String[][] names = {{"order_id", "order_sn"}, {"ticket_password", "verificationcode"},
                {"station_code", "beginstation"}, {"start_code", "beginstation"}, {"bus_number", "schedulecode"},
                {"start_date", "departdate"}, {"finish_code", "endstation"}, {"start_time", "departtime"},
                {"seat_number", "seatno"}, {"price", "fullprice"}, {"door_number", "ticketentrance"},
                {"ticket_number", "orderno"}, {"travel_number", "routecode"}, {"status", "state"}, {"total_ticket", "seatnum"}};
        for (String[] n : names) {
            data.addProperty(n[0], o.get(n[1]).getAsString());
        }
        data.addProperty("total_price", String.valueOf(o.get("seatnum").getAsInt() * o.get("fullprice").getAsDouble()));
        JsonObject passenger = o.getAsJsonArray("contacts").get(0).getAsJsonObject();
        data.addProperty("user_name", str(passenger, "name"));
        data.addProperty("user_idcard", str(passenger, "cardno"));
        data.addProperty("user_tell", str(passenger, "mobile"));
        return Response.ok(data);
    }

    private synchronized Response deleteOrder(Request request) {
        JsonObject o = order(request.param("order_id"));
        if (o == null || !str(o, "uid").equals(request.param("uid"))) {
            return status(0, "订单不存在");
        }
        orders.remove(o);
        return status(1, "订单已删除");
    }

    private synchronized Response sendMail(Request request) {
        JsonObject o = order(request.param("order_id"));
        String email = request.param("email");
        if (o == null || !str(o, "uid").equals(request.param("uid"))) {
            return status(0, "订单不存在");
        } else if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            return status(0, "邮件地址不正确");
        } else if (o.get("state").getAsInt() == SUBMIT || o.get("state").getAsInt() == CANCEL) {
            return status(0, "订单未支付，不能发送车票");
        }
        mails.put(str(o, "order_sn"), email);
        return status(1, "车票已发送到 " + email);
    }

    /** The UnionPay serial of an unpaid order: {"errorCode":"0","data":{"tn":...}}. */
    private synchronized Response purchase(Request request) {
        JsonObject o = order(request.param("ordersn"));
        Map<String, Object> body = new LinkedHashMap<>();
        if (o == null || o.get("state").getAsInt() != SUBMIT) {
            body.put("errorCode", "1");
            body.put("erroeMsg", o == null ? "订单不存在" : "订单不是待支付状态");
        } else {
            body.put("errorCode", "0");
            body.put("data", Map.of("tn", "TN" + str(o, "order_sn") + System.currentTimeMillis() % 100000));
        }
        return Response.json(body);
    }

    /** Pays an unpaid order from the balance, the pay password checked as MD5HashUtil.sign sends it (MD5 of it + "wxhf"). */
    private synchronized Response balancePay(Request request) {
        JsonObject o = order(request.param("ordernum"));
        if (o == null || o.get("state").getAsInt() != SUBMIT) {
            return Response.fail("1", o == null ? "订单不存在" : "订单不是待支付状态");
        }
        double total = o.get("seatnum").getAsInt() * Double.parseDouble(str(o, "fullprice"));
        JsonObject wallet = wallets.getAsJsonObject(str(o, "uid"));
        if (wallet == null || !PersonalArea.md5(str(wallet, "paypassword") + "wxhf").equalsIgnoreCase(String.valueOf(request.param("paypassword")))) {
            return Response.fail("1", "支付密码错误");
        } else if (wallet.get("money").getAsDouble() < total) {
            return Response.fail("1", "余额不足");
        }
        wallet.addProperty("money", wallet.get("money").getAsDouble() - total);
        o.addProperty("state", PAYED);
        return Response.ok(null);
    }

    /** The balance that balancePay spends: {"user_money","isopen"} (isopen 1: a pay password is set). */
    private synchronized Response deposit(Request request) {
        String uid = request.param("uid");
        JsonObject wallet = uid == null ? null : wallets.getAsJsonObject(uid);
        if (wallet == null || !PersonalArea.md5(uid + "wxhf").equalsIgnoreCase(String.valueOf(request.param("sign")))) {
            return Response.fail("1", "用户不存在");
        }
        return Response.ok(Map.of("user_money", money(wallet), "isopen", wallet.has("paypassword") ? 1 : 0));
    }

    /** The wallet's balance as the app shows it ("500.00"). */
    static String money(JsonObject wallet) {
        return String.format("%.2f", wallet.get("money").getAsDouble());
    }

    // ---- contacts ----

    private JsonArray contacts(String uid) {
        if (!contacts.has(uid)) {
            contacts.add(uid, new JsonArray());
        }
        return contacts.getAsJsonArray(uid);
    }

    private JsonObject contact(String uid, String id) {
        if (uid != null) {
            for (JsonElement c : contacts(uid)) {
                if (str(c, "id").equals(id)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private synchronized Response contactList(Request request) {
        return Response.ok(request.param("uid") == null ? new JsonArray() : contacts(request.param("uid")));
    }

    /** Adds (id null) or edits a passenger; success is status 1 with data.id, a refusal status 0 with msg. */
    private synchronized Response saveContact(Request request, String id) {
        String name = request.param("name"), cardno = request.param("cardno"), mobile = request.param("mobile");
        JsonObject c = null;
        if (id != null) {
            for (Map.Entry<String, JsonElement> e : contacts.entrySet()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    c = str(x, "id").equals(id) ? x.getAsJsonObject() : c;
                }
            }
            if (c == null) {
                return status(0, "乘客不存在");
            }
        } else if (request.param("uid") == null || request.param("uid").isEmpty() || "0".equals(request.param("uid"))) {
            return status(0, "请先登录");
        }
        if (name == null || name.trim().isEmpty()) {
            return status(0, "请输入乘客姓名");
        } else if (cardno == null || !cardno.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return status(0, "证件号码不正确");
        } else if (mobile == null || !mobile.matches("1\\d{10}")) {
            return status(0, "手机号码不正确");
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("id", String.valueOf(++serial));
            contacts(request.param("uid")).add(c);
        }
        c.addProperty("name", name.trim());
        c.addProperty("cardno", cardno);
        c.addProperty("mobile", mobile);
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        JsonObject data = new JsonObject();
        data.addProperty("id", str(c, "id"));
        body.add("data", data);
        return Response.json(body);
    }

    private synchronized Response deleteContact(Request request) {
        for (Map.Entry<String, JsonElement> e : contacts.entrySet()) {
            JsonArray list = e.getValue().getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                if (str(list.get(i), "id").equals(request.param("ids"))) {
                    list.remove(i);
                    return status(1, "已删除");
                }
            }
        }
        return status(0, "乘客不存在");
    }

    // ---- helpers ----

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static LocalDate date(String s, DateTimeFormatter format) {
        try {
            return LocalDate.parse(s, format);
        } catch (RuntimeException e) {
            return null;
        }
    }



    /** The coach order service's answer: status 1 done, status 0 refused with msg. */
    private static Response status(int status, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("msg", msg);
        return Response.json(body);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static Response fault(String msg) {
        return Response.status(500, envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(msg)
                + "</faultstring></soap:Fault>"));
    }
}
