/*
 * Rebuilds a show from its SeqNo on every call by finding the matching film, day offset and time
 * in the cinema's Shows, so seat maps and orders are only possible for times listed for today or
 * tomorrow. Hall layouts are looked up by cinema number and hall number. A seat counts as taken
 * while any order on the same SeqNo is not unlocked, which keeps seats, createOrder and unlock
 * consistent without a separate seat table. Payments move money between an order's Paid field and
 * a wallet in BusTicketArea.wallets, locking that shared object, and unlock returns what was paid
 * before it frees the seats. What is due is always the price times the seat count, less the
 * activity discount, less what has been paid.
 */
package backend;

import static backend.MovieArea.answer;
import static backend.MovieArea.money;
import static backend.MovieArea.number;
import static backend.MovieArea.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Movie orders (cinema/api, the operation in "method"): a show's hall with its seats, those that
 * orders hold taken; an order that locks seats (CreateOrderWithSeat) and holds them until paid or
 * unlocked (UnLockSeat); the order's activity discount (PayOrderByAction) and its payment from the
 * balance that ucenter/user/getdeposit answers (ConfirmDeposit); its detail, its pay status and a
 * member's orders; the Alipay and CCB web pay pages, which pay nothing. A show is the SeqNo that
 * QueryShowTimes gives (cinema-film-yyyyMMdd-HHmm) over movie/cinemas.json and films.json; halls
 * are movie/seats_halls.json. Writes are kept in memory. Answers {"errorCode","errorMessage","list"}.
 */
public final class MovieOrderArea implements Area {
    /** Order status, as check_order_paystatus answers it: seats unlocked, unpaid, partly paid, paid. */
    private static final String UNLOCKED = "0", UNPAID = "1", PART_PAID = "2", PAID = "3";
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Map<String, JsonObject> cinemas = new HashMap<>();
    private final Map<String, JsonObject> films = new HashMap<>();
    private final Map<String, JsonObject> actions = new HashMap<>();
    private final JsonObject halls = Data.json("movie/seats_halls.json").getAsJsonObject();
    private final JsonObject promotions = Data.json("movie/order_promotions.json").getAsJsonObject();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private int serial;

    public MovieOrderArea() {
        Data.json("movie/cinemas.json").getAsJsonArray().forEach(c -> cinemas.put(str(c, "CinemaNum"), c.getAsJsonObject()));
        Data.json("movie/films.json").getAsJsonArray().forEach(f -> films.put(str(f, "FilmId"), f.getAsJsonObject()));
        Data.json("movie/actions.json").getAsJsonArray().forEach(a -> actions.put(str(a, "AId"), a.getAsJsonObject()));
        Data.json("movie/order_orders.json").getAsJsonArray().forEach(o -> orders.put(str(o, "OrderNum"), o.getAsJsonObject()));
    }

    @Override
    public void register(Router router) {
        MovieArea.method(router, "RealTimeQueryHallAllSeats", this::seats);
        MovieArea.method(router, "CreateOrderWithSeat", this::createOrder);
        MovieArea.method(router, "UnLockSeat", this::unlock);
        MovieArea.method(router, "PayOrderByAction", this::promotionList);
        MovieArea.method(router, "ConfirmDeposit", this::payByBalance);
        MovieArea.method(router, "QueryOrderDetail", this::detail);
        MovieArea.method(router, "ConfirmOrderWithSeat", this::detail);
        MovieArea.method(router, "QueryOrderList", this::orderList);
        router.path("/cinema/api/aliwap/check_order_paystatus", r -> Response.text(
                order(r) == null ? "9" : str(order(r), "Status"), "text/plain;charset=UTF-8"));
        router.path("/api/aliwap", r -> payPage(r, "支付宝网页支付"));
        router.path("/api/ccbpay/index", r -> payPage(r, "建设银行网页支付"));
    }

    // ---- shows and seats ----

    /** The show of a SeqNo (cinema-film-yyyyMMdd-HHmm, today or tomorrow): its show line, with the cinema and film; null if none. */
    private JsonObject show(String seqNo) {
        String[] p = seqNo == null ? new String[0] : seqNo.split("-");
        JsonObject c = p.length == 4 ? cinemas.get(p[0]) : null;
        if (c == null || !films.containsKey(p[1]) || !p[3].matches("\\d{4}")) {
            return null;
        }
        LocalDate date;
        try {
            date = LocalDate.parse(p[2], DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
        String time = p[3].substring(0, 2) + ":" + p[3].substring(2);
        for (JsonElement e : c.getAsJsonArray("Shows")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "Film").equals(p[1]) && s.get("Day").getAsInt() == ChronoUnit.DAYS.between(LocalDate.now(), date)
                    && s.getAsJsonArray("Times").toString().contains("\"" + time + "\"")) {
                JsonObject show = s.deepCopy();
                show.add("Cinema", c);
                show.add("FilmInfo", films.get(p[1]));
                show.addProperty("ShowDate", date.toString());
                show.addProperty("ShowTime", time);
                return show;
            }
        }
        return null;
    }

    private JsonObject hall(JsonObject show) {
        return halls.getAsJsonObject(str(show.get("Cinema"), "CinemaNum") + "-" + str(show, "HallNo"));
    }

    /** Seats ("row:column") that the show's orders hold. */
    private Set<String> taken(String seqNo) {
        Set<String> taken = new HashSet<>();
        for (JsonObject o : orders.values()) {
            if (str(o, "SeqNo").equals(seqNo) && !UNLOCKED.equals(str(o, "Status"))) {
                o.getAsJsonArray("Seats").forEach(s -> taken.add(s.getAsString()));
            }
        }
        return taken;
    }

    /** The hall row by row: ColumnNo as the hall gives it (ZL an aisle), SeatStatus 0 free, 1 taken, 2 under repair. */
    private synchronized Response seats(Request r) {
        JsonObject show = show(r.param("SeqNo"));
        JsonObject hall = show == null ? null : hall(show);
        if (hall == null) {
            return answer("1", "场次不存在或已过期", null);
        }
        Set<String> taken = taken(r.param("SeqNo"));
        List<Map<String, Object>> list = new ArrayList<>();
        JsonArray rows = hall.getAsJsonArray("Rows");
        for (int i = 0; i < rows.size(); i++) {
            String[] columns = rows.get(i).getAsString().split(",");
            List<String> status = new ArrayList<>();
            for (String column : columns) {
                String seat = (i + 1) + ":" + column;
                status.add("ZL".equals(column) ? "0" : hall.getAsJsonArray("Repair").toString().contains("\"" + seat + "\"") ? "2"
                        : taken.contains(seat) ? "1" : "0");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("HallName", str(show, "HallName"));
            item.put("LocNo", str(hall, "LocNo"));
            item.put("ColumnNo", rows.get(i).getAsString());
            item.put("SeatStatus", String.join(",", status));
            item.put("SeatType", String.join(",", Collections.nCopies(columns.length, "0")));
            list.add(Map.of("item", item));
        }
        return answer("0", "", list);
    }

    // ---- orders ----

    /** Locks 1 to 4 free seats ("row:column|...") of a show for a member; the order is unpaid until paid or unlocked. */
    private synchronized Response createOrder(Request r) {
        String muid = r.param("MUID");
        JsonObject show = show(r.param("SeqNo"));
        JsonObject hall = show == null ? null : hall(show);
        if (muid == null || muid.isEmpty()) {
            return answer("2", "请先登录", null);
        } else if (r.param("Mobile") == null || !r.param("Mobile").matches("1\\d{10}")) {
            return answer("1", "手机号码不正确", null);
        } else if (hall == null) {
            return answer("1", "场次不存在或已过期", null);
        }
        String[] seats = r.param("Seats") == null ? new String[0] : r.param("Seats").split("\\|");
        if (seats.length < 1 || seats.length > 4) {
            return answer("1", "每单可选 1 至 4 个座位", null);
        }
        Set<String> taken = taken(r.param("SeqNo"));
        JsonArray held = new JsonArray();
        for (String seat : seats) {
            String[] rc = seat.split(":");
            int row = rc.length == 2 && rc[0].matches("\\d+") ? Integer.parseInt(rc[0]) : 0;
            boolean exists = row >= 1 && row <= hall.getAsJsonArray("Rows").size() && !"ZL".equals(rc[1])
                    && ("," + hall.getAsJsonArray("Rows").get(row - 1).getAsString() + ",").contains("," + rc[1] + ",");
            if (!exists || taken.contains(seat) || hall.getAsJsonArray("Repair").toString().contains("\"" + seat + "\"")
                    || held.contains(new JsonPrimitive(seat))) {
                return answer("1", "座位 " + seat + " 不可选", null);
            }
            held.add(seat);
        }
        double price = number(str(show, "GuidePrice")) + number(str(show, "Fee"));
        JsonObject c = show.getAsJsonObject("Cinema");
        JsonObject o = new JsonObject();
        o.addProperty("OrderNum", "MV" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%03d", ++serial));
        o.addProperty("MUID", muid);
        o.addProperty("Mobile", r.param("Mobile"));
        o.addProperty("SeqNo", r.param("SeqNo"));
        o.addProperty("LineType", str(c, "LineType"));
        o.addProperty("LocNo", str(hall, "LocNo"));
        o.addProperty("AId", r.param("AId") == null || r.param("AId").isEmpty() ? "0" : r.param("AId"));
        o.add("Seats", held);
        o.addProperty("Price", price);
        o.addProperty("Paid", 0);
        o.addProperty("Status", UNPAID);
        o.addProperty("VerifyCode", "");
        o.addProperty("OrderTime", LocalDateTime.now().format(SECOND));
        o.addProperty("FilmId", str(show.get("FilmInfo"), "FilmId"));
        o.addProperty("FilmName", str(show.get("FilmInfo"), "FilmName"));
        for (String key : new String[] {"CinemaNum", "CinemaName", "Address", "PhoneNo"}) {
            o.addProperty(key, str(c, key));
        }
        for (String key : new String[] {"HallName", "ShowDate", "ShowTime"}) {
            o.addProperty(key, str(show, key));
        }
        orders.put(str(o, "OrderNum"), o);
        return answer("0", "", Map.of("OrderNum", str(o, "OrderNum"), "OrderPrice", money(total(o))));
    }

    /** Frees the seats of an order not fully paid; what the balance paid goes back to it. */
    private synchronized Response unlock(Request r) {
        JsonObject o = order(r);
        if (o == null) {
            return answer("1", "订单不存在", null);
        } else if (PAID.equals(str(o, "Status"))) {
            return answer("1", "订单已支付，不能释放座位", null);
        }
        refund(o);
        o.addProperty("Status", UNLOCKED);
        return answer("0", "", null);
    }

    /** The activity under which the order was made, with its discount when it covers the show and is in force. */
    private synchronized Response promotionList(Request r) {
        JsonObject o = order(r);
        if (o == null) {
            return answer("1", "订单不存在", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject a = actions.get(str(o, "AId"));
        if (a != null && promotions.has(str(o, "AId"))) {
            double off = discount(o, str(o, "AId"));
            list.add(Map.of("AId", str(a, "AId"), "Name", str(a, "Name"), "Promotion", off > 0 ? money(off) : "",
                    "PromotionStatus", off > 0 ? "1" : "0"));
        }
        return answer("0", "", list);
    }

    /**
     * Applies the activity (AId, else the order's own) and, with the pay password (pwd, as
     * MD5HashUtil.sign sends it), pays what is due from the uid's balance: all of it, or what the
     * balance holds, the rest left unpaid.
     */
    private synchronized Response payByBalance(Request r) {
        synchronized (BusTicketArea.wallets) {
            JsonObject o = order(r);
            if (o == null || UNLOCKED.equals(str(o, "Status")) || PAID.equals(str(o, "Status"))) {
                return answer("1", o == null ? "订单不存在" : "订单不是待支付状态", null);
            }
            if (r.param("AId") != null && !"0".equals(r.param("AId"))) {
                if (discount(o, r.param("AId")) <= 0) {
                    return answer("1", "该活动不适用于此订单", null);
                }
                o.addProperty("AId", r.param("AId"));
            }
            if (r.param("pwd") == null) {
                return answer("0", "", null);
            }
            JsonObject wallet = r.param("uid") == null ? null : BusTicketArea.wallets.getAsJsonObject(r.param("uid"));
            if (wallet == null || !wallet.has("paypassword")
                    || !PersonalArea.md5(str(wallet, "paypassword") + "wxhf").equalsIgnoreCase(r.param("pwd"))) {
                return answer("2", "支付密码错误", null);
            }
            double due = total(o) - discount(o, str(o, "AId")) - o.get("Paid").getAsDouble();
            double pay = Math.min(due, wallet.get("money").getAsDouble());
            if (pay <= 0 && due > 0) {
                return answer("3", "余额不足", null);
            }
            wallet.addProperty("money", wallet.get("money").getAsDouble() - pay);
            o.addProperty("Paid", o.get("Paid").getAsDouble() + pay);
            o.addProperty("PaidBy", r.param("uid"));
            if (pay < due) {
                o.addProperty("Status", PART_PAID);
            } else {
                o.addProperty("Status", PAID);
                o.addProperty("VerifyCode", String.valueOf(ThreadLocalRandom.current().nextInt(10000000, 100000000)));
            }
            return answer("0", "", null);
        }
    }

    private synchronized Response detail(Request r) {
        JsonObject o = order(r);
        if (o == null) {
            return answer("1", "订单不存在", null);
        }
        List<String> seats = new ArrayList<>();
        o.getAsJsonArray("Seats").forEach(s -> seats.add(str(o, "LocNo") + "_" + s.getAsString().replace(":", "_")));
        Map<String, Object> ticket = new LinkedHashMap<>();
        for (String key : new String[] {"HallName", "ShowDate", "ShowTime", "FilmName", "CinemaName"}) {
            ticket.put(key, str(o, key));
        }
        ticket.put("Seats", String.join("|", seats));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", str(o, "Status"));
        m.put("VerifyCode", str(o, "VerifyCode"));
        m.put("OrderNum", str(o, "OrderNum"));
        m.put("BarCodeImage", PAID.equals(str(o, "Status")) ? Response.imageUrl(r, "barcode_" + str(o, "OrderNum")) : "");
        m.put("TicketInfo", ticket);
        m.put("CinemaInfo", Map.of("CinemaName", str(o, "CinemaName"), "PhoneNo", str(o, "PhoneNo"), "Address", str(o, "Address")));
        return answer("0", "", m);
    }

    /** A member's orders with seats held or paid, newest first, Start to End; OrderStatus 1 to pay, 2 paid, 3 shown. */
    private synchronized Response orderList(Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (str(o, "MUID").equals(r.param("MUID")) && !UNLOCKED.equals(str(o, "Status"))) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> str(b, "OrderTime").compareTo(str(a, "OrderTime")));
        int start = Math.max(0, r.intParam("Start", 0));
        int end = Math.min(mine.size(), r.intParam("End", 10));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject o : mine.subList(Math.min(start, end), end)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String key : new String[] {"OrderNum", "LineType", "SeqNo", "CinemaName", "FilmName", "ShowDate", "ShowTime", "CinemaNum", "FilmId", "OrderTime"}) {
                m.put(key, str(o, key));
            }
            boolean shown = LocalDateTime.parse(str(o, "ShowDate") + "T" + str(o, "ShowTime")).isBefore(LocalDateTime.now());
            m.put("OrderStatus", !PAID.equals(str(o, "Status")) ? 1 : shown ? 3 : 2);
            m.put("ThumbImg", Response.imageUrl(r, "thumb_" + str(o, "FilmId")));
            list.add(m);
        }
        return answer("0", "", Map.of("Total", String.valueOf(mine.size()), "OrderList", list));
    }

    /** The web pay page of an order: the stand-in takes no payment, so the order stays unpaid. */
    private synchronized Response payPage(Request r, String title) {
        JsonObject o = order(r);
        String text = o == null ? "订单 " + r.param("OrderNum") : "订单 " + str(o, "OrderNum") + "（" + str(o, "FilmName") + "）应付 "
                + money(total(o) - discount(o, str(o, "AId")) - o.get("Paid").getAsDouble()) + " 元";
        return Response.text("<html><body><h3>" + title + "</h3><p>" + text + "：此处不能付款，订单未支付。</p></body></html>",
                "text/html;charset=UTF-8");
    }

    // ---- helpers ----

    private JsonObject order(Request r) {
        return r.param("OrderNum") == null ? null : orders.get(r.param("OrderNum"));
    }

    private static double total(JsonObject o) {
        return o.get("Price").getAsDouble() * o.getAsJsonArray("Seats").size();
    }

    /** The discount of an activity on the order: when it is in force and covers the order's cinema and film. */
    private double discount(JsonObject o, String aId) {
        JsonObject a = actions.get(aId);
        JsonObject rule = promotions.getAsJsonObject(aId);
        if (a == null || rule == null || LocalDateTime.parse(str(a, "EndTime"), SECOND).isBefore(LocalDateTime.now())
                || LocalDateTime.parse(str(a, "StartTime"), SECOND).isAfter(LocalDateTime.now())) {
            return 0;
        }
        boolean film = a.has("Film") ? str(a, "Film").equals(str(o, "FilmId"))
                : !a.has("Films") || a.getAsJsonArray("Films").toString().contains("\"" + str(o, "FilmId") + "\"");
        boolean cinema = a.has("Cinema") ? str(a, "Cinema").equals(str(o, "CinemaNum"))
                : !a.has("Cinemas") || a.getAsJsonArray("Cinemas").toString().contains("\"" + str(o, "CinemaNum") + "\"");
        if (!film || !cinema) {
            return 0;
        }
        return rule.has("Off") ? Math.min(total(o), rule.get("Off").getAsDouble() * o.getAsJsonArray("Seats").size())
                : total(o) * (1 - rule.get("Rate").getAsDouble());
    }

    /** Gives back to the wallet what the balance paid on the order. */
    private static void refund(JsonObject o) {
        double paid = o.get("Paid").getAsDouble();
        JsonObject wallet = o.has("PaidBy") ? BusTicketArea.wallets.getAsJsonObject(str(o, "PaidBy")) : null;
        if (paid > 0 && wallet != null) {
            synchronized (BusTicketArea.wallets) {
                wallet.addProperty("money", wallet.get("money").getAsDouble() + paid);
            }
            o.addProperty("Paid", 0);
        }
    }
}
