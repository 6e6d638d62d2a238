/*
 * Serves the account, bill and collected-news endpoints from JSON seed files read once in the
 * constructor; every later change (users, passwords, orders, favourites, credits, push bindings)
 * lives only in these in-memory lists and maps and is gone when the process ends.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Accounts (ucenter): log in by user name or mobile with the MD5 of the password, SMS codes for a
 * mobile, register (kept in memory), register by a sign-in token, movie credits, push binding and
 * the terms and find-password pages; binding a mobile, log-in and pay passwords; the user's bills
 * (recharge orders, monthly lists and statements, recharge records) and collected news.
 * Answers {"errorCode","errorMsg","data"}.
 */
public final class PersonalArea implements Area {
    private final List<JsonObject> users = new ArrayList<>();
    /** The app salts pay passwords with this before hashing (personal.http.RestService). */
    private static final String PAY_SALT = "<PAY_PASSWORD_SALT>";
    /** mobile -> last code sent: the stand-in's SMS inbox, shared by the server's instances. */
    private static final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> favs = new ArrayList<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private int lastOrderId;
    /** uid -> credits */
    private final Map<String, Integer> credits = new HashMap<>();
    /** push channel -> uid */
    private final Map<String, String> bindings = new HashMap<>();
    private int lastUid;

    public PersonalArea() {
        for (JsonElement u : Data.json("personal/users.json").getAsJsonArray()) {
            users.add(u.getAsJsonObject());
            lastUid = Math.max(lastUid, u.getAsJsonObject().get("uid").getAsInt());
        }
        for (JsonElement o : Data.json("personal/orders.json").getAsJsonArray()) {
            orders.add(o.getAsJsonObject());
            lastOrderId = Math.max(lastOrderId, o.getAsJsonObject().get("order_id").getAsInt());
        }
        Data.json("personal/favs.json").getAsJsonArray().forEach(f -> favs.add(f.getAsJsonObject()));
        Data.json("personal/notices.json").getAsJsonArray().forEach(n -> notices.add(n.getAsJsonObject()));
    }

    /** The last SMS code sent to a mobile (what its owner reads on the phone). */
    public static String smsTo(String mobile) {
        synchronized (codes) {
            return codes.get(mobile);
        }
    }

    @Override
    public void register(Router router) {
        router.path("/ucenter/user/login", this::login);
        router.path("/ucenter/user/getverifycode", this::sendCode);
        router.path("/ucenter/user/checkverifycode", request -> codeMatches(request) ? Response.ok(null) : Response.fail("1", "验证码错误"));
        router.path("/ucenter/user/register", this::register);
        router.path("/ucenter/user/registerbytoken", this::registerByToken);
        router.path("/ucenter/credit/getmoviereward", this::movieReward);
        router.path("/main/startup/bind", this::bind);
        router.path("/mcenter/push/cancelbind", this::unbind);
        router.method("UpdateUserProfile", this::updateProfile);
        router.path("/ucenter/user/getuserinfo", this::userInfo);
        router.path("/ucenter/user/bindmobile", this::bindMobile);
        router.path("/ucenter/user/updatepassword", this::updatePassword);
        router.path("/ucenter/user/setpaypassword", this::setPayPassword);
        router.path("/ucenter/user/updatepaypassword", request -> changePayPassword(request, false));
        router.path("/ucenter/user/resetpaypassword", request -> changePayPassword(request, true));
        router.path("/ucenter/user/getdepositrecord", this::depositRecord);
        router.path("/ucenter/order/createdeposit", this::createDeposit);
        router.path("/ucenter/order/list", this::orderList);
        router.path("/ucenter/order/statement", this::statement);
        router.path("/ucenter/order/delete", this::deleteOrder);
        router.path("/ucenter/order/create", request -> syncOrder(request, true));
        router.path("/ucenter/order/update", request -> syncOrder(request, false));
        router.path("/ucenter/productNotice/getnotice", this::notice);
        router.path("/api/sanpay/purchase", request -> unpaid(request.param("OrderNum")) == null
                ? Response.status(404, "no unpaid order") : Response.text("TN" + request.param("OrderNum"), "text/plain"));
        router.path("/api/wxpay/getpreid", request -> Response.json(unpaid(request.param("OrderNum")) == null
                ? Map.of("status", 0, "msg", "订单不存在或已支付") : Map.of("status", 1, "data", Map.of("prepayid", "WX" + request.param("OrderNum")))));
        router.path("/news/favs/myfav", this::myFavs);
        router.method("getcollectednewsbytimeline", this::favTimeline);
        router.method("deletecollectednews", this::deleteFav);
        router.path("/html/agreement.html", request -> Response.text(Data.text("personal/agreement.html"), "text/html;charset=UTF-8"));
        router.path("/html/findpassword.html", this::findPassword);
    }

    synchronized JsonObject find(String account) {
        for (JsonObject u : users) {
            if (account != null && (account.equals(str(u, "uname")) || account.equals(str(u, "mobile"))
                    || account.equals(str(u, "token")))) {
                return u;
            }
        }
        return null;
    }

    private Response login(Request request) {
        JsonObject user = find(request.param("account"));
        if (user == null) {
            return Response.fail("1", "用户不存在");
        }
        if (!passwordMd5(user).equalsIgnoreCase(String.valueOf(request.param("password")))) {
            return Response.fail("2", "密码错误");
        }
        return Response.ok(account(user));
    }

    private Response sendCode(Request request) {
        String mobile = request.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Response.fail("1", "请填写正确的手机号码");
        }
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        synchronized (codes) {
            codes.put(mobile, code);
        }
        // No SMS is sent here: the six-digit code goes only to standard output and to the codes
        // map, where smsTo and codeMatches read it back, whereas an SMS service would deliver it
        // to the phone.
        System.out.println("stand-in SMS to " + mobile + ": " + code);
        return Response.ok(null);
    }

    private boolean codeMatches(Request request) {
        return codeMatches(request.param("mobile"), request.param("verifycode"));
    }

    private static boolean codeMatches(String mobile, String verifycode) {
        String code = smsTo(mobile);
        return code != null && code.equals(verifycode);
    }

    /** The find-password page: a registered mobile gets an SMS code; the code and a new password reset the log-in password. */
    private Response findPassword(Request request) {
        String mobile = request.param("mobile"), code = request.param("verifycode"), pwd = request.param("newpwd");
        JsonObject u = find(mobile);
        String form = "<form method=\"post\" action=\"/html/findpassword.html\">";
        String second = form + "<input type=\"hidden\" name=\"mobile\" value=\"" + mobile + "\">验证码<input name=\"verifycode\">"
                + "新密码<input name=\"newpwd\" type=\"password\"><input type=\"submit\" value=\"重设密码\"></form>";
        String body;
        if (u == null || !mobile.equals(str(u, "mobile"))) {
            body = (mobile == null ? "" : "<p>该手机号未注册</p>") + form
                    + "手机号<input name=\"mobile\"><input type=\"submit\" value=\"获取验证码\"></form>";
        } else if (code == null) {
            sendCode(request);
            body = "<p>验证码已发送至" + mobile + "</p>" + second;
        } else if (!codeMatches(mobile, code)) {
            body = "<p>验证码错误</p>" + second;
        } else if (pwd == null || pwd.length() < 6) {
            body = "<p>密码长度最少为六位</p>" + second;
        } else {
            synchronized (this) {
                u.addProperty("passwordMd5", md5(pwd));
            }
            body = "<p>密码已重设，请用新密码登录</p>";
        }
        return Response.text(Data.text("personal/findpassword.html").replace("{body}", body), "text/html;charset=UTF-8");
    }

    /** The sign-up screen, too, shows a refusal only with errorCode "0". */
    private Response register(Request request) {
        String mobile = request.param("mobile");
        if (!codeMatches(request)) {
            return Response.fail("0", "验证码错误");
        }
        String pwd = request.param("pwd1");
        if (pwd == null || !pwd.equals(request.param("pwd2"))) {
            return Response.fail("0", "两次输入密码不一致");
        }
        if (find(mobile) != null) {
            return Response.fail("0", "该手机号已注册");
        }
        return Response.ok(account(add(mobile, mobile, pwd)));
    }

    private Response registerByToken(Request request) {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return Response.fail("1", "token is required");
        }
        JsonObject user = find(token);
        if (user == null) {
            String uname = request.param("uname");
            user = add(uname == null || uname.isEmpty() ? token : uname, null, request.param("password"));
            user.addProperty("token", token);
        }
        return Response.ok(account(user));
    }

    /** Adds an account; the app sends the password's MD5, kept as passwordMd5. */
    private synchronized JsonObject add(String uname, String mobile, String passwordMd5) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(++lastUid));
        user.addProperty("uname", uname);
        user.addProperty("mobile", mobile);
        user.addProperty("passwordMd5", passwordMd5);
        users.add(user);
        return user;
    }

    private Response movieReward(Request request) {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty() || "0".equals(uid)) {
            return Response.fail("1", "请先登录");
        }
        int credit;
        synchronized (credits) {
            credit = credits.merge(uid, "buy".equals(request.param("action")) ? 10 : 1, Integer::sum);
        }
        return Response.ok(Map.of("credit", credit));
    }

    private Response bind(Request request) {
        String channel = request.param("channel_id");
        if (channel == null || channel.isEmpty()) {
            return Response.fail("2", "channel_id is required");
        }
        synchronized (bindings) {
            bindings.put(channel, request.param("uid"));
        }
        return Response.ok(Map.of("status", 1));
    }

    private Response unbind(Request request) {
        synchronized (bindings) {
            return bindings.values().removeIf(uid -> uid.equals(request.param("uid"))) ? Response.ok(Map.of("status", 1))
                    : Response.fail("1", "未绑定");
        }
    }

    /**
     * The settings' "/Json" UpdateUserProfile of the account (user name) with that userId: a new
     * nickname, which becomes the user name, given the current password's MD5; or else the new
     * password's MD5. Answers errorCode/errorMessage.
     */
    private synchronized Response updateProfile(Request request) {
        JsonObject u = find(request.param("account"));
        String nickname = request.param("nickname"), password = String.valueOf(request.param("password")), error = null;
        if (u == null || !str(u, "uid").equals(request.param("userId"))) {
            error = "用户不存在";
        } else if (nickname == null) {
            if (password.matches("[0-9a-fA-F]{32}")) {
                u.addProperty("passwordMd5", password.toLowerCase());
            } else {
                error = "密码格式不正确";
            }
        } else if (!passwordMd5(u).equalsIgnoreCase(password)) {
            error = "密码错误";
        } else if (nickname.trim().isEmpty() || find(nickname) != null && find(nickname) != u) {
            error = nickname.trim().isEmpty() ? "昵称不能为空" : "该昵称已被使用";
        } else {
            u.addProperty("uname", nickname);
        }
        return Response.json(Map.of("errorCode", error == null ? "0" : "1", "errorMessage", error == null ? "" : error));
    }

    private synchronized JsonObject user(Request request) {
        for (JsonObject u : users) {
            if (str(u, "uid").equals(request.param("uid"))) {
                return u;
            }
        }
        return null;
    }

    static String passwordMd5(JsonObject user) {
        return user.has("passwordMd5") ? str(user, "passwordMd5") : md5(str(user, "password"));
    }

    /** The pay password as the app sends it: md5(md5(password) + salt); null while none is set. */
    private static String payMd5(JsonObject user) {
        return user.has("payMd5") ? str(user, "payMd5") : user.has("paypassword") ? md5(md5(str(user, "paypassword")) + PAY_SALT) : null;
    }

    private synchronized Response userInfo(Request request) {
        JsonObject u = user(request);
        if (u == null) {
            return Response.fail("1", "用户不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>(account(u));
        m.put("mobile", str(u, "mobile"));
        m.put("mobilecheck", str(u, "mobilecheck") == null ? "0" : str(u, "mobilecheck"));
        m.put("avatar", Response.imageUrl(request, "avatar" + str(u, "uid")));
        synchronized (credits) {
            m.put("user_currency", String.valueOf(credits.getOrDefault(str(u, "uid"), 0)));
        }
        m.put("user_order_num", String.valueOf(mine(orders, str(u, "uid")).size()));
        m.put("user_favorites_num", String.valueOf(mine(favs, str(u, "uid")).size()));
        synchronized (BusTicketArea.wallets) {
            JsonObject wallet = BusTicketArea.wallets.getAsJsonObject(str(u, "uid"));
            m.put("user_money", wallet == null ? "0.00" : BusTicketArea.money(wallet));
        }
        return Response.ok(m);
    }

    /** Binds (or verifies) the user's mobile; an account from a sign-in token then logs in with it, password its last six digits. */
    private synchronized Response bindMobile(Request request) {
        JsonObject u = user(request);
        String mobile = request.param("mobile");
        JsonObject holder = find(mobile);
        if (u == null) {
            return Response.fail("1", "用户不存在");
        } else if (!codeMatches(request)) {
            return Response.fail("1", "验证码错误");
        } else if (holder != null && holder != u) {
            return Response.fail("1", "该手机号已绑定其他帐号");
        }
        u.addProperty("mobile", mobile);
        u.addProperty("mobilecheck", "1");
        if (u.has("token")) {
            u.addProperty("passwordMd5", md5(mobile.substring(mobile.length() - 6)));
        }
        return Response.ok(null);
    }

    /** The password screens show a message only with errorCode "0": their refusals answer so. */
    private synchronized Response updatePassword(Request request) {
        JsonObject u = user(request);
        String pwd = request.param("newpwd1");
        if (u == null) {
            return Response.fail("1", "用户不存在");
        } else if (!passwordMd5(u).equalsIgnoreCase(String.valueOf(request.param("oldpwd")))) {
            return Response.fail("0", "原登录密码错误");
        } else if (pwd == null || !pwd.equals(request.param("newpwd2"))) {
            return Response.fail("0", "两次输入密码不一致");
        }
        u.addProperty("passwordMd5", pwd);
        return Response.ok(null);
    }

    private synchronized Response setPayPassword(Request request) {
        JsonObject u = user(request);
        String pwd = request.param("pwd1");
        if (u == null) {
            return Response.fail("1", "用户不存在");
        } else if (payMd5(u) != null) {
            return Response.fail("0", "支付密码已开启");
        } else if (pwd == null || !pwd.equals(request.param("pwd2"))) {
            return Response.fail("0", "两次输入密码不一致");
        } else if (request.param("question") == null || request.param("answer") == null || request.param("answer").isEmpty()) {
            return Response.fail("0", "请设置密保问题和答案");
        }
        u.addProperty("payMd5", pwd);
        u.addProperty("question", request.param("question"));
        u.addProperty("answer", request.param("answer"));
        return Response.ok(null);
    }

    /** Changes the pay password with the old one, or resets it with the security answer; both need the SMS code. */
    private synchronized Response changePayPassword(Request request, boolean reset) {
        JsonObject u = user(request);
        String pwd = request.param("newpwd1");
        if (u == null || payMd5(u) == null) {
            return Response.fail("0", "尚未开启支付密码");
        } else if (!codeMatches(str(u, "mobile"), request.param("verifycode"))) {
            return Response.fail("0", "激活码错误，请重试");
        } else if (reset ? !String.valueOf(request.param("question")).equals(str(u, "question"))
                || !String.valueOf(request.param("answer")).equals(str(u, "answer"))
                : !payMd5(u).equalsIgnoreCase(String.valueOf(request.param("oldpwd")))) {
            return Response.fail("0", reset ? "密保问题或答案不正确" : "原支付密码错误");
        } else if (pwd == null || !pwd.equals(request.param("newpwd2"))) {
            return Response.fail("0", "两次输入密码不一致");
        }
        u.addProperty("payMd5", pwd);
        return Response.ok(null);
    }

    /** The uid's entries, newest first. */
    private synchronized List<JsonObject> mine(List<JsonObject> list, String uid) {
        List<JsonObject> m = new ArrayList<>();
        for (JsonObject o : list) {
            if (str(o, "uid").equals(uid)) {
                m.add(o);
            }
        }
        m.sort(Comparator.comparing((JsonObject o) -> str(o, o.has("time") ? "time" : "create_time")).reversed());
        return m;
    }

    /** The uid's orders by month ("yyyy-MM"), newest first. */
    private Map<String, List<JsonObject>> months(Request request) {
        Map<String, List<JsonObject>> m = new LinkedHashMap<>();
        for (JsonObject o : mine(orders, request.param("uid"))) {
            m.computeIfAbsent(str(o, "time").substring(0, 7), k -> new ArrayList<>()).add(o);
        }
        return m;
    }

    private static double amount(JsonObject o) {
        return Double.parseDouble(str(o, "order_amount"));
    }

    private Response orderList(Request request) {
        Map<Integer, Integer> counts = new TreeMap<>();
        Map<String, Object> money = new LinkedHashMap<>();
        Map<String, List<JsonObject>> months = months(request);
        for (Map.Entry<String, List<JsonObject>> e : months.entrySet()) {
            double income = 0;
            double expense = 0;
            for (JsonObject o : e.getValue()) {
                counts.merge(Integer.parseInt(str(o, "source")), 1, Integer::sum);
                income += "1".equals(str(o, "status")) ? Math.max(0, amount(o)) : 0;
                expense += Math.min(0, amount(o));
            }
            money.put(e.getKey(), Map.of("title", e.getKey().replace("-", "年") + "月",
                    "income", String.format("%.2f", income), "expense", String.format("%.2f", expense)));
        }
        List<Map<String, Integer>> stat = new ArrayList<>();
        counts.forEach((source, ct) -> stat.add(Map.of("source", source, "ct", ct)));
        return Response.ok(Map.of("stat_order_num", stat, "month", new ArrayList<>(months.keySet()), "stat_money", money, "list", months));
    }

    /** Each month's spending on coach (source 2) and movie (source 1) tickets, in whole yuan. */
    private Response statement(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : months(request).entrySet()) {
            Map<String, Object> month = new LinkedHashMap<>();
            int total = 0;
            for (String[] kind : new String[][] {{"coach", "2"}, {"movie", "1"}}) {
                List<JsonObject> of = new ArrayList<>();
                int expense = 0;
                for (JsonObject o : e.getValue()) {
                    if (kind[1].equals(str(o, "source"))) {
                        of.add(o);
                        expense += (int) Math.round(-amount(o));
                    }
                }
                month.put(kind[0], Map.of("expense", expense, "ct", of.size(), "list", of));
                total += expense;
            }
            month.put("month", e.getKey());
            month.put("total_expense", total);
            list.add(month);
        }
        return Response.ok(list);
    }

    /** Paid recharges (source 99, status 1) summed by month, oldest first; month as its number. */
    private Response depositRecord(Request request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : months(request).entrySet()) {
            double sum = 0;
            for (JsonObject o : e.getValue()) {
                sum += "99".equals(str(o, "source")) && "1".equals(str(o, "status")) ? amount(o) : 0;
            }
            if (sum > 0) {
                list.add(0, Map.of("month", String.valueOf(Integer.parseInt(e.getKey().substring(5))), "amount", String.format("%.2f", sum)));
            }
        }
        return Response.ok(Map.of("list", list));
    }

    /** A recharge order, unpaid (status 0) until a payment completes. */
    private synchronized Response createDeposit(Request request) {
        double money;
        try {
            money = Double.parseDouble(request.param("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (user(request) == null) {
            return Response.fail("1", "请先登录");
        } else if (money < 0.01) {
            return Response.fail("1", "充值金额必须大于0.01元");
        }
        JsonObject o = addOrder(request.param("uid"), "99", "0", "账户充值", money);
        o.addProperty("order_sn", "CZ" + (100000 + lastOrderId));
        return Response.ok(Map.of("order_sn", str(o, "order_sn")));
    }

    /** A new entry in the uid's bill, dated now; a spending has a negative amount. */
    private JsonObject addOrder(String uid, String source, String status, String title, double amount) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.valueOf(++lastOrderId));
        o.addProperty("uid", uid);
        o.addProperty("source", source);
        o.addProperty("status", status);
        o.addProperty("order_title", title);
        o.addProperty("order_amount", String.format("%.2f", amount));
        o.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        orders.add(o);
        return o;
    }

    /**
     * Another area's order (source 1: a movie ticket) entered in the account's bill, spending the
     * amount ("144元"), or its status changed; found by source and source_order_sn.
     */
    private synchronized Response syncOrder(Request request, boolean create) {
        if (user(request) == null || !md5(request.param("uid") + "wxhf").equalsIgnoreCase(String.valueOf(request.param("sign")))) {
            return Response.fail("1", "用户不存在");
        }
        JsonObject o = null;
        for (JsonObject x : mine(orders, request.param("uid"))) {
            if (str(x, "source").equals(request.param("source")) && str(x, "source_order_sn").equals(request.param("source_order_sn"))) {
                o = x;
            }
        }
        String amount = String.valueOf(request.param("order_amount")).replaceAll("[^0-9.]", "");
        if (create ? o != null || !amount.matches("\\d+(\\.\\d+)?") : o == null) {
            return Response.fail("1", o != null ? "订单已存在" : create ? "金额不正确" : "订单不存在");
        }
        if (create) {
            o = addOrder(request.param("uid"), request.param("source"), request.param("order_status"),
                    request.param("source_order_title"), -Double.parseDouble(amount));
            o.addProperty("source_order_sn", request.param("source_order_sn"));
        }
        o.addProperty("status", request.param("order_status"));
        o.addProperty("pay_status", request.param("pay_status"));
        return Response.ok(null);
    }

    /** A recharge (order_sn) or another area's order (source_order_sn) that is still to pay: status 1 for a movie, else 0. */
    private synchronized JsonObject unpaid(String orderSn) {
        for (JsonObject o : orders) {
            if ((String.valueOf(orderSn).equals(str(o, "order_sn")) || String.valueOf(orderSn).equals(str(o, "source_order_sn")))
                    && ("1".equals(str(o, "source")) ? "1" : "0").equals(str(o, "status"))) {
                return o;
            }
        }
        return null;
    }

    private synchronized Response deleteOrder(Request request) {
        for (JsonObject o : mine(orders, request.param("uid"))) {
            if (str(o, "order_id").equals(request.param("order_id"))) {
                orders.remove(o);
                return Response.ok(null);
            }
        }
        return Response.fail("1", "订单不存在");
    }

    /** The newest notice for the user, or for everyone; its link points back at this server. */
    private Response notice(Request request) {
        JsonObject n = null;
        for (JsonObject x : notices) {
            n = str(x, "uid").isEmpty() || str(x, "uid").equals(request.param("uid")) ? x : n;
        }
        String host = "http://" + request.host + (request.port == 80 ? "" : ":" + request.port);
        return Response.ok(Map.of("title", str(n, "title"), "href", host + "/html/" + str(n, "page") + ".html"));
    }

    private static Map<String, String> fav(Request request, JsonObject f) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String key : new String[] {"newsid", "newstype", "title", "digest", "create_time"}) {
            m.put(key, str(f, key));
        }
        m.put("img", Response.imageUrl(request, str(f, "img")));
        m.put("link", "http://" + request.host + (request.port == 80 ? "" : ":" + request.port) + "/news/main/detail?newsid=" + str(f, "newsid"));
        return m;
    }

    /** The user's collected news by kind: normal (newstype 1), image (2) and video (3), with counts. */
    private Response myFavs(Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, String> count = new LinkedHashMap<>();
        List<JsonObject> mine = mine(favs, request.param("uid"));
        for (String[] kind : new String[][] {{"normal", "1"}, {"image", "2"}, {"video", "3"}}) {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonObject f : mine) {
                if (kind[1].equals(str(f, "newstype"))) {
                    list.add(fav(request, f));
                }
            }
            data.put(kind[0], list);
            count.put(kind[0], String.valueOf(list.size()));
        }
        data.put("count", count);
        return Response.ok(data);
    }

    /** The user's collected news by day ("yyyyMMdd"), newest first. */
    private Response favTimeline(Request request) {
        Map<String, List<Map<String, String>>> news = new LinkedHashMap<>();
        for (JsonObject f : mine(favs, request.param("uid"))) {
            news.computeIfAbsent(str(f, "create_time").substring(0, 10).replace("-", ""), k -> new ArrayList<>()).add(fav(request, f));
        }
        return Response.ok(Map.of("timeline", new ArrayList<>(news.keySet()), "news", news));
    }

    private synchronized Response deleteFav(Request request) {
        JsonObject f = collected(request.param("uid"), request.param("newstype"), request.param("newsid"));
        if (f == null) {
            return Response.fail("1", "没有收藏该稿件");
        }
        favs.remove(f);
        return Response.ok(null);
    }

    /** The user's collection of that news item (the news area's favourites are these), or null. */
    synchronized JsonObject collected(String uid, String newstype, String newsid) {
        for (JsonObject f : mine(favs, uid)) {
            if (str(f, "newsid").equals(newsid) && str(f, "newstype").equals(newstype)) {
                return f;
            }
        }
        return null;
    }

    synchronized void collect(JsonObject fav) {
        favs.add(fav);
    }

    synchronized void uncollect(JsonObject fav) {
        favs.remove(fav);
    }

    private static Map<String, String> account(JsonObject user) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", str(user, "uid"));
        m.put("uname", str(user, "uname"));
        return m;
    }

    static String md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }


}
