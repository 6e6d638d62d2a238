package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Electricity services: an account's payment records, arrears and monthly or quarterly use (from
 * its bills: bill i is for the month i+1 months back, priced at the peak and valley rates), the
 * devices bound to accounts and their arrears letters, each user's bound accounts, the service
 * sites within a distance of a point, the districts of a city and their power cuts by pages, the
 * news channels, the news of a channel or a subject by pages with their pages and details, and
 * news comments with replies (kept in memory).
 */
public final class ElectricityArea implements Area {
    private static final int PAGE = 10;
    private final JsonObject accountData = Data.json("electricity/accounts.json").getAsJsonObject();
    private final JsonArray sites = Data.json("electricity/sites.json").getAsJsonArray();
    private final JsonArray areas = Data.json("electricity/areas.json").getAsJsonArray();
    private final JsonArray cuts = Data.json("electricity/powerfail.json").getAsJsonArray();
    private final JsonArray news = Data.json("electricity/news.json").getAsJsonArray();
    private final JsonArray subjects = Data.json("electricity/subjects.json").getAsJsonArray();
    /** uid -> bound accounts; device id -> bound accounts */
    private final Map<String, Set<String>> bound = WaterArea.bound("electricity/useraccounts.json");
    private final Map<String, Set<String>> devices = new HashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();

    @Override
    public void register(Router router) {
        router.method("BingElecToDevice", this::bindDevice);
        router.method("GetElectricityBillRecord", r -> records(r, true));
        router.method("GetElectricityArrears", r -> records(r, false));
        router.method("GetElectrictyBills", this::bills);
        router.method("GetDeviceNotice", r -> mine(r) ? letters(r) : null);
        router.method("GetNewsListByChannelId", this::channelNews);
        router.method("GetSubjectList", this::subjectList);
        router.method("GetNewsListBySubjectId", this::subjectNews);
        router.method("GetComentCount", r -> mine(r) && "1".equals(r.param("type"))
                ? Response.json(Map.of("errorCode", "0", "errorMessage", "", "count", thread(r.param("relateId")).size())) : null);
        router.method("SaveComent", r -> "1".equals(r.param("type")) && (r.path.equals("/") || mine(r)) ? saveComment(r) : null);
        router.path("/commentnews/userview/", this::commentPage);
        router.path("/electricity/news/main/channellist", r -> WaterArea.channels(news, "electricity/channels.json"));
        router.path("/electricity/news/main/regularnewslist", r -> WaterArea.newsList(r, news, "/dianli/main/detail", "elec"));
        router.path("/dianli/main/regularnewslist", r -> WaterArea.newsList(r, news, "/dianli/main/detail", "elec"));
        router.path("/dianli/main/detail", r -> WaterArea.detail(r, news, "/dianli/main/detail"));
        router.path("/electricity/news/clientview/", this::clientView);
        router.path("/dianli/main/wangdian", this::sites);
        router.path("/electricity/default/main/wangdian", this::sites);
        router.path("/electricity/getarea", r -> WaterArea.areas(areas, r.param("city")));
        router.path("/electricity/getpowerfailmessage", this::powerFail);
        router.path("/urecord/electricpower/", r -> WaterArea.userAccounts(r, bound));
    }

    private static boolean mine(Request r) {
        return r.path.toLowerCase().startsWith("/electricity/");
    }

    // ---- accounts and bills ----

    private JsonObject account(String id) {
        for (JsonElement a : accountData.getAsJsonArray("accounts")) {
            if (str(a, "account").equals(id)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static YearMonth month(int i) {
        return YearMonth.now().minusMonths(i + 1);
    }

    private BigDecimal price(JsonObject bill, String part) {
        return money(bill.get(part).getAsBigDecimal().multiply(accountData.getAsJsonObject("rates").get(part).getAsBigDecimal()));
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal fee(JsonObject bill) {
        return price(bill, "peak").add(price(bill, "valley"));
    }

    /** Paid bills as payment records (paid on the 15th of the next month) or unpaid ones as arrears, newest first, by pages. */
    private Response records(Request r, boolean paid) {
        JsonObject a = account(r.param("user_id"));
        if (a == null) {
            return Response.json(Map.of("errorCode", 1, "errorMessage", "户号不存在", "list", List.of()));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        JsonArray bills = a.getAsJsonArray("bills");
        for (int i = 0; i < bills.size(); i++) {
            JsonObject b = bills.get(i).getAsJsonObject();
            if (b.get("paid").getAsBoolean() != paid) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            BigDecimal fee = fee(b);
            if (paid) {
                m.put("time", month(i).plusMonths(1).atDay(15).toString());
                m.put("fee", fee.toPlainString());
                m.put("fee_punishment", "0.00");
                m.put("fee_all", fee.toPlainString());
                m.put("pay_type", str(b, "pay_type"));
                m.put("unit", str(a, "unit"));
            } else {
                BigDecimal damage = money(b.get("damage").getAsBigDecimal());
                m.put("time", month(i).atDay(1).toString());
                m.put("fee_need", fee.toPlainString());
                m.put("fee_indeed", "0.00");
                m.put("owe_electricity", fee.toPlainString());
                m.put("owe_damage", damage.toPlainString());
                m.put("owe_sum", fee.add(damage).toPlainString());
            }
            list.add(m);
        }
        int size = Math.max(1, r.intParam("page_count", 20));
        int from = Math.min(list.size(), (Math.max(1, r.intParam("page", 1)) - 1) * size);
        return Response.json(Map.of("errorCode", 0, "errorMessage", "",
                "list", list.subList(from, Math.min(list.size(), from + size))));
    }

    /** type 3: each month from start_time to end_time; type 4: each quarter ("yyyy-q-01") in the range; oldest first. */
    private Response bills(Request r) {
        JsonObject a = account(r.param("user_id"));
        String type = String.valueOf(r.param("type"));
        YearMonth from;
        YearMonth to;
        if (a == null || !(type.equals("3") || type.equals("4"))) {
            return Response.json(Map.of("errorCode", 1, "errorMessage", a == null ? "户号不存在" : "报表类型错误"));
        }
        boolean season = type.equals("4");
        try {
            from = yearMonth(r.param("start_time"), season, 2);
            to = yearMonth(r.param("end_time"), season, 0);
        } catch (RuntimeException e) {
            return Response.json(Map.of("errorCode", 1, "errorMessage", "时间格式错误"));
        }
        Map<YearMonth, List<JsonObject>> groups = new java.util.TreeMap<>();
        JsonArray bills = a.getAsJsonArray("bills");
        for (int i = 0; i < bills.size(); i++) {
            YearMonth m = month(i);
            if (!m.isBefore(from) && !m.isAfter(to)) {
                YearMonth key = season ? YearMonth.of(m.getYear(), (m.getMonthValue() - 1) / 3 * 3 + 1) : m;
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(bills.get(i).getAsJsonObject());
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<YearMonth, List<JsonObject>> g : groups.entrySet()) {
            BigDecimal peak = BigDecimal.ZERO, valley = BigDecimal.ZERO, peakPrice = BigDecimal.ZERO, valleyPrice = BigDecimal.ZERO;
            for (JsonObject b : g.getValue()) {
                peak = peak.add(b.get("peak").getAsBigDecimal());
                valley = valley.add(b.get("valley").getAsBigDecimal());
                peakPrice = peakPrice.add(price(b, "peak"));
                valleyPrice = valleyPrice.add(price(b, "valley"));
            }
            YearMonth start = g.getKey();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("report_time", start.atDay(1).toString());
            m.put("from_time", start.atDay(1).toString());
            m.put("end_time", start.plusMonths(season ? 2 : 0).atEndOfMonth().toString());
            m.put("peak_value", peak);
            m.put("valley_value", valley);
            m.put("peak_price", peakPrice);
            m.put("valley_price", valleyPrice);
            m.put("sum_value", peak.add(valley));
            m.put("sum_price", peakPrice.add(valleyPrice));
            list.add(m);
        }
        return Response.json(Map.of("errorCode", 0, "errorMessage", "", "list", list));
    }

    /** "2024-03-01", or for a quarterly report "2024-3-01" (quarter 3): its first month (back 2) or last one (back 0). */
    private static YearMonth yearMonth(String s, boolean season, int back) {
        String[] p = s.split("-");
        int n = Integer.parseInt(p[1]);
        return YearMonth.of(Integer.parseInt(p[0]), season ? n * 3 - back : n);
    }

    private synchronized Response bindDevice(Request r) {
        String device = String.valueOf(r.param("user_id"));
        if (account(r.param("elec_id")) == null) {
            return Response.json(Map.of("errorCode", 1, "errorMessage", "户号不存在"));
        }
        WaterArea.mine(devices, device).add(r.param("elec_id"));
        return Response.json(Map.of("errorCode", 0, "errorMessage", ""));
    }

    /** One arrears letter for each account bound to the device that owes money. */
    private synchronized Response letters(Request r) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String id : WaterArea.mine(devices, String.valueOf(r.param("user_id")))) {
            BigDecimal owe = BigDecimal.ZERO;
            BigDecimal damage = BigDecimal.ZERO;
            for (JsonElement b : account(id).getAsJsonArray("bills")) {
                if (!b.getAsJsonObject().get("paid").getAsBoolean()) {
                    owe = owe.add(fee(b.getAsJsonObject()));
                    damage = damage.add(money(b.getAsJsonObject().get("damage").getAsBigDecimal()));
                }
            }
            if (owe.signum() > 0) {
                list.add(Map.of("content", "尊敬的用户，您的户号" + id + "共欠电费" + owe.add(damage).toPlainString()
                        + "元（含违约金" + damage.toPlainString() + "元），请及时缴纳。", "date", LocalDate.now().toString()));
            }
        }
        return Response.json(Map.of("errorCode", 0, "list", list));
    }

    // ---- sites, districts and power cuts ----

    /** Sites within 500/1000/2000 m (distance code 1/2/3) of lat and lng (or lon), nearest first and marked. */
    private Response sites(Request r) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lng = Double.parseDouble(r.param("lng") != null ? r.param("lng") : r.param("lon"));
        } catch (RuntimeException e) {
            return Response.fail("1", "lat and lng are required");
        }
        return Response.ok(WaterArea.nearest(sites, lat, lng, r.intParam("distance", 2)));
    }

    /** The power cuts of a district by start time, items StartNum..EndNum (from 1); isNext 1 when more follow. */
    private Response powerFail(Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement c : cuts) {
            if (str(c, "areaID").equals(r.param("areaID"))) {
                JsonObject o = c.getAsJsonObject().deepCopy();
                o.remove("areaID");
                all.add(o);
            }
        }
        all.sort(Comparator.comparing(o -> str(o, "StartTime")));
        int start = Math.max(1, r.intParam("StartNum", 1));
        int end = Math.min(all.size(), Math.max(start - 1, r.intParam("EndNum", start + PAGE - 1)));
        return Response.json(Map.of("getPowerFailMessage", start > all.size() ? List.of() : all.subList(start - 1, end),
                "isNext", end < all.size() ? 1 : 0));
    }

    // ---- news, subjects and comments ----

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The page that a web view shows: /electricity/news/Clientview/ID.html */
    private Response clientView(Request r) {
        String[] rest = r.segmentsAfter("/electricity/news/Clientview/");
        JsonObject n = rest.length == 0 ? null : WaterArea.article(news, rest[0].replaceFirst("\\.html$", ""));
        if (n == null) {
            return Response.status(404, "no news " + r.path);
        }
        return html("<h3 id=\"title\">" + str(n, "title") + "</h3><p>" + str(n, "source") + " " + str(n, "date")
                + "</p><div id=\"contid\">" + str(n, "body") + "</div>");
    }

    private Map<String, Object> listItem(Request r, JsonObject n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("newsId", str(n, "news_id"));
        m.put("snId", "");
        m.put("title", str(n, "title"));
        m.put("content", str(n, "digest"));
        m.put("date", str(n, "date"));
        m.put("videoAndriodURL", "");
        m.put("image", Map.of("src", Response.imageUrl(r, "elec" + str(n, "news_id"))));
        return m;
    }

    private Response channelNews(Request r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject n : page(WaterArea.channel(news, r.param("channelId")), r.intParam("requiredPage", 1), Math.max(1, r.intParam("numPerPage", 20)))) {
            list.add(listItem(r, n));
        }
        return Response.json(Map.of("errorCode", 0, "errorMessage", "", "list", list, "list2", List.of()));
    }

    private Response subjectList(Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement s : subjects) {
            all.add(s.getAsJsonObject());
        }
        List<Object> list = new ArrayList<>();
        for (JsonObject s : page(all, r.intParam("requiredPage", 1), Math.max(1, r.intParam("numPerPage", 10)))) {
            list.add(Map.of("subjectId", str(s, "subjectId"), "title", str(s, "title"),
                    "image", Map.of("src", Response.imageUrl(r, "subject" + str(s, "subjectId")))));
        }
        return Response.json(Map.of("errorCode", 0, "errorMessage", "", "list", list));
    }

    private Response subjectNews(Request r) {
        for (JsonElement s : subjects) {
            if (str(s, "subjectId").equals(r.param("subjectId"))) {
                List<JsonObject> all = new ArrayList<>();
                for (JsonElement id : s.getAsJsonObject().getAsJsonArray("news")) {
                    all.add(WaterArea.article(news, id.getAsString()));
                }
                List<Object> list = new ArrayList<>();
                for (JsonObject n : page(all, r.intParam("requiredPage", 1), Math.max(1, r.intParam("numPerPage", 20)))) {
                    list.add(listItem(r, n));
                }
                return Response.json(Map.of("errorCode", 0, "errorMessage", "", "list", list,
                        "subjectImage", Response.imageUrl(r, "subject" + str(s, "subjectId"))));
            }
        }
        return Response.json(Map.of("errorCode", 1, "errorMessage", "专题不存在"));
    }

    private synchronized List<Map<String, Object>> thread(String newsId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (c.get("relateId").equals(newsId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** A comment on a news item, or (relatedOrder) a reply to one of its floors. */
    private synchronized Response saveComment(Request r) {
        String text = r.param("comment") == null ? "" : r.param("comment").trim();
        String id = String.valueOf(r.param("relateId"));
        String error = r.intParam("userId", 0) == 0 ? "请先登录" : text.isEmpty() ? "评论内容不能为空"
                : WaterArea.article(news, id) == null ? "新闻不存在" : null;
        String floor = r.param("relatedOrder");
        int floors = thread(id).size();
        if (error == null && floor != null && !(floor.matches("\\d+") && Integer.parseInt(floor) >= 1 && Integer.parseInt(floor) <= floors)) {
            error = "回复的评论不存在";
        }
        if (error != null) {
            return Response.json(Map.of("errorCode", "1", "errorMessage", error));
        }
        Map<String, Object> c = new HashMap<>();
        c.put("relateId", id);
        c.put("floor", floors + 1);
        c.put("reply", floor == null ? 0 : Integer.parseInt(floor));
        String name = r.param("username");
        c.put("uname", name == null || name.isEmpty() ? "用户" + r.param("userId") : name);
        c.put("comment", text);
        comments.add(c);
        return Response.json(Map.of("errorCode", "0", "errorMessage", ""));
    }

    /** /commentNews/UserView/1-ID.html: the comments of a news item, each floor with a "reply:N" link. */
    private Response commentPage(Request r) {
        String[] rest = r.segmentsAfter("/commentNews/UserView/");
        String id = rest.length == 0 ? "" : rest[0].replaceFirst("^\\d+-", "").replaceFirst("\\.html$", "");
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> c : thread(id)) {
            int reply = (Integer) c.get("reply");
            sb.append("<div>").append(c.get("floor")).append("楼 ").append(c.get("uname")).append("：")
                    .append(reply == 0 ? "" : "回复" + reply + "楼 ").append(escape((String) c.get("comment")))
                    .append(" <a href=\"reply:").append(c.get("floor")).append("\">回复</a></div>");
        }
        return html(sb.length() == 0 ? "<p>暂无评论</p>" : sb.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Response html(String body) {
        return Response.text("<html><body>" + body + "</body></html>", "text/html;charset=UTF-8");
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

}
