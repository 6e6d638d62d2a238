package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Water services: the address, payment records and arrears of an account (from its bills), the
 * water prices with their totals, the districts of a city, the service sites within a distance of
 * a point (nearest first), the news channels, the news of a channel by pages with its banner and
 * pages, the notices of the notice site (XML) and the drainage company (JSON), the .asmx price and
 * source XML, the letters of a device, and each user's bound accounts (kept in memory).
 */
public final class WaterArea implements Area {
    private static final int PAGE = 10;
    private static final int[] RANGES = {0, 500, 1000, 2000};
    private final JsonArray accounts = Data.json("water/accounts.json").getAsJsonArray();
    private final JsonArray prices = Data.json("water/prices.json").getAsJsonArray();
    private final JsonArray sites = Data.json("water/sites.json").getAsJsonArray();
    private final JsonArray areas = Data.json("water/areas.json").getAsJsonArray();
    private final JsonArray news = Data.json("water/news.json").getAsJsonArray();
    private final JsonArray banners = Data.json("water/banners.json").getAsJsonArray();
    private final JsonObject notices = Data.json("water/notices.json").getAsJsonObject();
    private final JsonArray letters = Data.json("water/letters.json").getAsJsonArray();
    /** uid -> bound accounts */
    private final Map<String, Set<String>> bound = bound("water/useraccounts.json");

    @Override
    public void register(Router router) {
        router.path("/wateraffair/waterquery/getaddress", request -> {
            JsonObject a = account(request.param("uid"));
            return a == null ? Response.fail("1", "户号不存在") : Response.ok(Map.of("address", str(a, "address")));
        });
        router.path("/wateraffair/waterquery/paymentrecord", request -> bills(request, true));
        router.path("/wateraffair/waterquery/arrearagerecord", request -> bills(request, false));
        router.path("/wateraffair/waterquery/waterprice", request -> Response.ok(prices()));
        router.path("/wateraffair/waterquery/paishui", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement n : notices.getAsJsonArray("paishui")) {
                list.add(Map.of("title", str(n, "title"), "date", str(n, "date"), "detail", base(request) + str(n, "url")));
            }
            return Response.json(Map.of("errorCode", "0", "errorMsg", "", "list", list));
        });
        router.path("/wateraffair/getarea", request -> areas(areas, request.param("city")));
        router.path("/wateraffair/news/main/channellist", request -> channels(news, "water/channels.json"));
        router.path("/wateraffair/news/main/regularnewslist", request -> newsList(request, news, "/water/main/detail", "water"));
        router.path("/water/main/regularnewslist", request -> newsList(request, news, "/water/main/detail", "water"));
        router.path("/wateraffair/news/clientview/", this::clientView);
        router.path("/water/main/detail", request -> detail(request, news, "/water/main/detail"));
        router.path("/swnews/main/newsbannerlist", this::banners);
        router.path("/water/main/wangdian", this::sites);
        router.path("/urecord/wateraffair/", request -> userAccounts(request, bound));
        router.path("/index.php", this::noticeXml);
        router.path("/app.asmx/shuijia", request -> Response.xml(xml("shuijia", Data.json("water/shuijia.json").getAsJsonArray(),
                "sname", "sj_b", "sj_1", "sj_2", "sj_3", "zj")));
        router.path("/app.asmx/cydval", request -> {
            JsonArray list = Data.json("water/cydval.json").getAsJsonArray();
            for (JsonElement c : list) {
                c.getAsJsonObject().addProperty("cj", LocalDate.now().toString());
            }
            return Response.xml(xml("cydval", list, "cname", "cj", "cw", "VL"));
        });
        router.method("GetDeviceNotice", request -> {
            if (!request.path.toLowerCase().startsWith("/wateraffair/")) {
                return null;
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement l : letters) {
                if (str(l, "user_id").equals(request.param("user_id"))) {
                    list.add(Map.of("content", str(l, "content"), "date", str(l, "date")));
                }
            }
            list.sort(Comparator.comparing((Map<String, String> m) -> m.get("date")).reversed());
            return Response.json(Map.of("list", list));
        });
    }

    private JsonObject account(String uid) {
        for (JsonElement a : accounts) {
            if (str(a, "uid").equals(uid)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** Paid bills as payment records (amount = fee + over-use fee), or unpaid ones as arrears; newest first. */
    private Response bills(Request request, boolean paid) {
        JsonObject a = account(request.param("uid"));
        if (a == null) {
            return Response.fail("1", "户号不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement b : a.getAsJsonArray("bills")) {
            if (b.getAsJsonObject().get("paid").getAsBoolean() != paid) {
                continue;
            }
            BigDecimal total = new BigDecimal(str(b, "fee")).add(new BigDecimal(str(b, "overuse")));
            list.add(paid ? Map.<String, Object>of("ym", str(b, "ym"), "sssf", str(b, "fee"), "ljclf", str(b, "overuse"), "skje", total.toPlainString())
                    : Map.<String, Object>of("ym", str(b, "ym"), "charge", total));
        }
        list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("ym")).reversed());
        return Response.ok(list);
    }

    private List<Object> prices() {
        List<Object> list = new ArrayList<>();
        for (JsonElement p : prices) {
            List<Map<String, String>> detail = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement item : p.getAsJsonObject().getAsJsonArray("items")) {
                JsonArray pair = item.getAsJsonArray();
                detail.add(Map.of("name", pair.get(0).getAsString(), "value", pair.get(1).getAsString()));
                total = total.add(new BigDecimal(pair.get(1).getAsString()));
            }
            detail.add(Map.of("name", "合计", "value", total.toPlainString()));
            list.add(Map.of("name", str(p, "name"), "detail", detail));
        }
        return list;
    }

    /** The districts of the city whose name is given, in their order. */
    static Response areas(JsonArray areas, String city) {
        int cityId = -1;
        for (JsonElement a : areas) {
            if (a.getAsJsonObject().get("Depth").getAsInt() == 1 && str(a, "areaName").equals(city)) {
                cityId = a.getAsJsonObject().get("areaID").getAsInt();
            }
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement a : areas) {
            if (a.getAsJsonObject().get("FID").getAsInt() == cityId) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingInt(a -> a.getAsJsonObject().get("Sort").getAsInt()));
        return Response.json(list);
    }

    /** The news of a channel, newest first. */
    static List<JsonObject> channel(JsonArray news, String id) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement n : news) {
            if (str(n, "channel").equals(id)) {
                all.add(n.getAsJsonObject());
            }
        }
        all.sort(Comparator.comparing((JsonObject n) -> str(n, "date")).reversed());
        return all;
    }

    /** The channels that have news, in the order of the names file, with their names: channel_id and channel_name. */
    static Response channels(JsonArray news, String names) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : Data.json(names).getAsJsonObject().entrySet()) {
            if (!channel(news, c.getKey()).isEmpty()) {
                list.add(Map.of("channel_id", c.getKey(), "channel_name", c.getValue().getAsString()));
            }
        }
        return Response.ok(list);
    }

    /** One page (ten a page) of a channel's news, newest first, linked to detailPath; isend 1 on the last page. */
    static Response newsList(Request request, JsonArray news, String detailPath, String image) {
        List<JsonObject> all = channel(news, request.param("channelid"));
        int page = Math.max(1, request.intParam("page", 1));
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            JsonObject n = all.get(i);
            list.add(Map.of("news_id", str(n, "news_id"), "title", str(n, "title"), "digest", str(n, "digest"),
                    "date", str(n, "date"), "link", base(request) + detailPath + "?newsid=" + str(n, "news_id"),
                    "imgurl", Response.imageUrl(request, image + str(n, "news_id")), "type", str(n, "type")));
        }
        return Response.json(Map.of("errorCode", 0, "errorMsg", "", "data",
                Map.of("isend", page * PAGE >= all.size() ? 1 : 0, "list", list)));
    }

    static JsonObject article(JsonArray news, String id) {
        for (JsonElement n : news) {
            if (str(n, "news_id").equals(id)) {
                return n.getAsJsonObject();
            }
        }
        return null;
    }

    /** The news item newsid, with its share link on the detail page at detailPath. */
    static Response detail(Request request, JsonArray news, String detailPath) {
        JsonObject n = article(news, request.param("newsid"));
        if (n == null) {
            return Response.status(404, "no news " + request.param("newsid"));
        }
        return Response.json(Map.of("title", str(n, "title"), "source", str(n, "source"), "date", str(n, "date"),
                "body", str(n, "body"), "share_link", base(request) + detailPath + "?newsid=" + str(n, "news_id")));
    }

    /** The news page that a web view shows: /wateraffair/news/Clientview/ID.html */
    private Response clientView(Request request) {
        String[] rest = request.segmentsAfter("/wateraffair/news/Clientview/");
        JsonElement n = rest.length == 0 ? null : article(news, rest[0].replaceFirst("\\.html$", ""));
        if (n == null) {
            return Response.status(404, "no news " + request.path);
        }
        return Response.text("<html><body><h3>" + str(n, "title") + "</h3><p>" + str(n, "source") + " " + str(n, "date") + "</p>"
                + str(n, "body") + "</body></html>", "text/html;charset=UTF-8");
    }

    private Response banners(Request request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement b : banners) {
            if (str(b, "channel").equals(request.param("channelId"))) {
                list.add(Map.of("id", str(b, "id"), "type", str(b, "type"), "title", str(b, "title"),
                        "img_url", Response.imageUrl(request, "waterbanner" + str(b, "id")),
                        "link", base(request) + "/water/main/detail?newsid=" + str(b, "id")));
            }
        }
        return Response.ok(list);
    }

    /** Sites within 500/1000/2000 m (distance code 1/2/3) of lat,lng, nearest first and marked. */
    private Response sites(Request request) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(request.param("lat"));
            lng = Double.parseDouble(request.param("lng"));
        } catch (RuntimeException e) {
            return Response.fail("1", "lat and lng are required");
        }
        return Response.ok(nearest(sites, lat, lng, request.intParam("distance", 2)));
    }

    /** The sites within 500/1000/2000 m (distance code 1/2/3) of lat,lng, nearest first and marked. */
    static List<Map<String, Object>> nearest(JsonArray sites, double lat, double lng, int distance) {
        int range = RANGES[Math.min(3, Math.max(1, distance))];
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement s : sites) {
            JsonObject o = s.getAsJsonObject();
            double d = metres(lat, lng, o.get("lat").getAsDouble(), o.get("lon").getAsDouble());
            if (d <= range) {
                Map<String, Object> m = new HashMap<>();
                for (String key : new String[] {"name", "address", "phone"}) {
                    m.put(key, str(o, key));
                }
                m.put("lat", o.get("lat").getAsDouble());
                m.put("lon", o.get("lon").getAsDouble());
                m.put("distance", Math.round(d));
                m.put("P_PiontNear", 0);
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong(m -> (Long) m.get("distance")));
        if (!list.isEmpty()) {
            list.get(0).put("P_PiontNear", 1);
        }
        return list;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** createaccount, deleteaccount and selectaccount of one user's bound accounts, signed as MD5(uid + "wxhf"). */
    static synchronized Response userAccounts(Request request, Map<String, Set<String>> bound) {
        String uid = request.param("uid");
        if (uid == null || !PersonalArea.md5(uid + "wxhf").equalsIgnoreCase(String.valueOf(request.param("sign")))) {
            return Response.fail("1", "签名错误");
        }
        String action = request.path.substring(request.path.lastIndexOf('/') + 1).toLowerCase();
        String account = request.param("account");
        if (!action.equals("selectaccount") && (account == null || account.isEmpty())) {
            return Response.fail("1", "account is required");
        }
        if (action.equals("createaccount")) {
            mine(bound, uid).add(account);
        } else if (action.equals("deleteaccount")) {
            mine(bound, uid).remove(account);
        } else if (!action.equals("selectaccount")) {
            return Response.status(404, "no handler for " + request.path);
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String a : mine(bound, uid)) {
            list.add(Map.of("account", a));
        }
        return Response.ok(list);
    }

    /** The uid's bound accounts (an empty set to fill when it has none). */
    static Set<String> mine(Map<String, Set<String>> bound, String uid) {
        return bound.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** The bound accounts of each uid, as a JSON file lists them. */
    static Map<String, Set<String>> bound(String file) {
        Map<String, Set<String>> bound = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : Data.json(file).getAsJsonObject().entrySet()) {
            for (JsonElement a : e.getValue().getAsJsonArray()) {
                mine(bound, e.getKey()).add(a.getAsString());
            }
        }
        return bound;
    }

    /** The notice site's list by id: 4 and 5 repair notices (title, date, url), 7 stoppages (title, date, content). */
    private Response noticeXml(Request request) {
        JsonArray list = notices.getAsJsonArray(String.valueOf(request.param("id")));
        JsonArray items = new JsonArray();
        if (list != null && !"paishui".equals(request.param("id"))) {
            for (JsonElement n : list) {
                JsonObject item = n.getAsJsonObject().deepCopy();
                if (!str(n, "url").isEmpty()) {
                    item.addProperty("url", base(request) + str(n, "url"));
                }
                items.add(item);
            }
        }
        return Response.xml(xml("item", items, "title", "date", "content", "url"));
    }

    private static String xml(String element, JsonArray list, String... keys) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>");
        for (JsonElement e : list) {
            sb.append("<").append(element).append(">");
            for (String key : keys) {
                String value = e.getAsJsonObject().get(key).getAsString()
                        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                sb.append("<").append(key).append(">").append(value).append("</").append(key).append(">");
            }
            sb.append("</").append(element).append(">");
        }
        return sb.append("</list>").toString();
    }

    private static String base(Request request) {
        return "http://" + request.host + (request.port == 80 ? "" : ":" + request.port);
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }


}
