package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bus: stations and lines, each line in both directions ("id_0" along its station list, "id_1" back),
 * with the buses' positions; nearby lines and stations around a point; line and station details;
 * key searches; each user's favourite lines and stations (kept in memory); error reports; the
 * transit portal's ads; and, for the map SDK stand-in and the map API, places (the stations) and
 * transit plans (a direct line or one change) between the two ends asked for.
 */
public final class BusArea implements Area {
    /** Metres: "nearby" for the vicinity lists, and the walk to a boarding or alighting station. */
    private static final int NEAR = 1000, WALK = 600;
    private final Map<String, JsonObject> stations = new LinkedHashMap<>();
    private final List<Line> lines = new ArrayList<>();
    private final List<JsonElement> ads = new ArrayList<>();
    private final Map<String, Set<String>> favLines = new HashMap<>(), favStations = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    /** One direction of a line. */
    private static final class Line {
        String lid, base, name, first, last;
        final List<JsonObject> stops = new ArrayList<>();
        final List<JsonObject> buses = new ArrayList<>();

        String direction() {
            return sname(stops.get(0)) + "-" + sname(stops.get(stops.size() - 1));
        }

        int index(JsonObject station) {
            return stops.indexOf(station);
        }

        JsonObject busAt(int index) {
            for (JsonObject b : buses) {
                if (b.get("at").getAsInt() == index) {
                    return b;
                }
            }
            return null;
        }

        /** Stops between the stop and the nearest bus at or before it; -1 when no bus comes. */
        int away(int index) {
            int best = -1;
            for (JsonObject b : buses) {
                int d = index - b.get("at").getAsInt();
                if (d >= 0 && (best < 0 || d < best)) {
                    best = d;
                }
            }
            return best;
        }
    }

    public BusArea() {
        for (JsonElement s : Data.json("bus/stations.json").getAsJsonArray()) {
            stations.put(s.getAsJsonObject().get("SID").getAsString(), s.getAsJsonObject());
        }
        for (JsonElement e : Data.json("bus/lines.json").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            for (int dir = 0; dir < 2; dir++) {
                Line line = new Line();
                line.base = l.get("id").getAsString();
                line.lid = line.base + "_" + dir;
                line.name = l.get("LName").getAsString();
                line.first = l.get("first").getAsString();
                line.last = l.get("last").getAsString();
                for (JsonElement sid : l.getAsJsonArray("stations")) {
                    line.stops.add(dir == 0 ? line.stops.size() : 0, stations.get(sid.getAsString()));
                }
                for (JsonElement b : l.getAsJsonArray("buses")) {
                    if (b.getAsJsonObject().get("dir").getAsInt() == dir) {
                        line.buses.add(b.getAsJsonObject());
                    }
                }
                lines.add(line);
            }
        }
        Data.json("bus/ads.json").getAsJsonArray().forEach(ads::add);
        for (Map.Entry<String, JsonElement> e : Data.json("bus/favorites.json").getAsJsonObject().entrySet()) {
            e.getValue().getAsJsonObject().getAsJsonArray("line").forEach(id -> mine(favLines, e.getKey()).add(id.getAsString()));
            e.getValue().getAsJsonObject().getAsJsonArray("station").forEach(id -> mine(favStations, e.getKey()).add(id.getAsString()));
        }
    }

    @Override
    public void register(Router router) {
        String p = "/serviceapi/bus/";
        router.path(p + "getVicinity", this::vicinity);
        router.path(p + "getFavoriteList", this::favourites);
        router.path(p + "searchLine", r -> search(r, true));
        router.path(p + "searchStation", r -> search(r, false));
        router.path(p + "getLineInfo", this::lineInfo);
        router.path(p + "getStationInfo", this::stationInfo);
        router.path(p + "setFavoriteLine", r -> toggle(r, favLines));
        router.path(p + "setFavoriteStation", r -> toggle(r, favStations));
        router.path(p + "setReport", this::report);
        String u = "/urecord/bus/";
        router.path(u + "createline", r -> record(r, favLines, true));
        router.path(u + "deleteline", r -> record(r, favLines, false));
        router.path(u + "createstation", r -> record(r, favStations, true));
        router.path(u + "deletestation", r -> record(r, favStations, false));
        router.path(u + "collectLineStatus", r -> status(r, favLines));
        router.path(u + "collectStationStatus", r -> status(r, favStations));
        router.path(u + "getrecord", this::favourites);
        router.path("/api/map/map/getPoiNameByKeyword", r -> Response.json(Map.of("result", places(r.param("keyword"), true))));
        router.path("/api/map/map/getBusBigCity", this::bigCity);
        router.path("/bus/poi", r -> Response.json(Map.of("pois", places(r.param("key"), false))));
        router.path("/bus/transit", this::transit);
        router.method("QueryAd", r -> r.host.endsWith("transit-portal.example") ? ad(r) : null);
        router.method("GetNearByStation", r -> r.host.endsWith("transit-portal.example") ? nearStations(r) : null);
    }

    // ---- nearby, details, search ----

    private Response vicinity(Request r) {
        double[] at = point(r.param("lat"), r.param("lng"));
        if (at == null) {
            return Response.fail("1", "请提供位置");
        }
        List<Object> lineRows = new ArrayList<>(), stationRows = new ArrayList<>();
        Set<Line> seen = new LinkedHashSet<>();
        for (JsonObject s : near(at, NEAR)) {
            int d = meters(at, s);
            List<String> names = new ArrayList<>();
            for (Line line : lines) {
                int i = line.index(s);
                if (i < 0) {
                    continue;
                }
                if (!names.contains(line.name)) {
                    names.add(line.name);
                }
                if (seen.add(line)) {
                    lineRows.add(Map.of("LID", line.lid, "LName", line.name, "Distince", String.valueOf(line.away(i)),
                            "vicinity_station_info", sname(s) + "(" + d + "米) 开往" + sname(line.stops.get(line.stops.size() - 1))));
                }
            }
            stationRows.add(Map.of("SID", str(s, "SID"), "SName", sname(s), "sname_info", "(" + d + "米)",
                    "lines_info", String.join("、", names)));
        }
        return Response.ok(Map.of("line", lineRows, "station", stationRows));
    }

    private Response lineInfo(Request r) {
        Line line = line(r.param("LID"));
        if (line == null) {
            return Response.fail("1", "线路不存在");
        }
        double[] at = point(r.param("lat"), r.param("lng"));
        int vicinity = -1;
        for (JsonObject s : at == null ? List.<JsonObject>of() : near(at, NEAR)) {
            if (line.index(s) >= 0) {
                vicinity = line.index(s);
                break;
            }
        }
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < line.stops.size(); i++) {
            JsonObject bus = line.busAt(i);
            String num = bus != null ? "0" : "";
            if (i == vicinity) {
                int away = line.away(i);
                num = away < 0 ? "" : String.valueOf(away);
            }
            rows.add(Map.of("SID", str(line.stops.get(i), "SID"), "SName", sname(line.stops.get(i)),
                    "InTime", bus == null ? "" : str(bus, "time"), "s_num", num, "is_vicinity", i == vicinity ? "1" : "0"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_favorite", isFav(r, favLines, line.lid));
        data.put("LDirection", line.direction());
        data.put("LFStdFTime", line.first);
        data.put("LFStdETime", line.last);
        data.put("StandInfo", rows);
        return Response.ok(data);
    }

    private Response stationInfo(Request r) {
        JsonObject s = stations.get(String.valueOf(r.param("SID")));
        if (s == null) {
            return Response.fail("1", "站点不存在");
        }
        double[] at = point(r.param("lat"), r.param("lng"));
        List<Object> rows = new ArrayList<>();
        for (Line line : lines) {
            int i = line.index(s);
            if (i >= 0 && i < line.stops.size() - 1) {
                rows.add(Map.of("LID", line.lid, "LName", line.name, "LDirection", line.direction(),
                        "LFStdFTime", line.first, "LFStdETime", line.last, "Distince", String.valueOf(line.away(i))));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_favorite", isFav(r, favStations, str(s, "SID")));
        data.put("info", Map.of("address", str(s, "address"), "long_info", at == null ? "" : "距您约" + meters(at, s) + "米"));
        data.put("list", rows);
        return Response.ok(data);
    }

    private Response search(Request r, boolean line) {
        String key = String.valueOf(r.param("name")).trim().toLowerCase();
        if (r.param("name") == null || key.isEmpty()) {
            return Response.fail("1", line ? "请输入线路名称" : "请输入站点名称");
        }
        List<Object> list = new ArrayList<>();
        if (line) {
            for (Line l : lines) {
                if (l.name.toLowerCase().contains(key)) {
                    list.add(Map.of("LID", l.lid, "LName", l.name, "LDirection", l.direction()));
                }
            }
        } else {
            for (JsonObject s : stations.values()) {
                if (sname(s).contains(key)) {
                    list.add(Map.of("SID", str(s, "SID"), "SName", sname(s), "Canton", str(s, "Canton"),
                            "address", str(s, "address"), "Sect", str(s, "Sect"), "Direct", str(s, "Direct")));
                }
            }
        }
        return Response.ok(Map.of("list", list));
    }

    private Response nearStations(Request r) {
        double[] at = point(r.param("lat"), r.param("lon"));
        if (at == null) {
            return Response.fail("1", "请提供位置");
        }
        List<Object> list = new ArrayList<>();
        for (JsonObject s : near(at, NEAR)) {
            list.add(Map.of("name", sname(s), "distance", String.valueOf(meters(at, s))));
        }
        return Response.ok(list);
    }

    private Response ad(Request r) {
        for (JsonElement a : ads) {
            if (str(a, "Position").equals(r.param("Position")) && str(a, "App").equals(r.param("App"))) {
                return Response.json(Map.of("list", Map.of("image", Response.imageUrl(r, str(a, "image")),
                        "url", str(a, "url"), "type", str(a, "type"))));
            }
        }
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("list", null);
        return Response.json(none);
    }

    private synchronized Response report(Request r) {
        String key = r.param("key"), type = r.param("type");
        boolean known = "1".equals(type) ? line(key) != null : "2".equals(type) && stations.containsKey(key);
        if (!known) {
            return Response.fail("1", "报错的线路或站点不存在");
        }
        if (blank(r.param("content"))) {
            return Response.fail("1", "请填写错误内容");
        }
        if (blank(r.param("tel"))) {
            return Response.fail("1", "请填写联系电话");
        }
        reports.add(Map.of("key", key, "type", type, "content", r.param("content"), "tel", r.param("tel")));
        return Response.ok(Map.of("id", reports.size()));
    }

    // ---- favourites ----

    private synchronized Response favourites(Request r) {
        String uid = user(r);
        if (uid == null) {
            return Response.fail("1", "请先登录");
        }
        List<Object> lineRows = new ArrayList<>(), stationRows = new ArrayList<>();
        for (String id : mine(favLines, uid)) {
            Line l = line(id);
            lineRows.add(Map.of("LName", l.name, "Gid", l.lid, "LDirection", l.direction()));
        }
        for (String id : mine(favStations, uid)) {
            stationRows.add(Map.of("SName", sname(stations.get(id)), "Gid", id, "address", str(stations.get(id), "address")));
        }
        return Response.ok(Map.of("line", lineRows, "station", stationRows));
    }

    /** setFavoriteLine / setFavoriteStation: saves the line or station, or removes it when saved. */
    private synchronized Response toggle(Request r, Map<String, Set<String>> favs) {
        String uid = user(r), id = r.param("Gid");
        if (uid == null) {
            return Response.fail("1", "请先登录");
        }
        if (!known(favs, id)) {
            return Response.fail("1", "收藏的线路或站点不存在");
        }
        Set<String> mine = mine(favs, uid);
        boolean removed = mine.remove(id);
        if (!removed) {
            mine.add(id);
        }
        return Response.ok(Map.of("is_favorite", removed ? 0 : 1));
    }

    private synchronized Response record(Request r, Map<String, Set<String>> favs, boolean create) {
        String uid = user(r), id = r.param("guid");
        if (uid == null) {
            return Response.fail("1", "请先登录");
        }
        if (!known(favs, id)) {
            return Response.fail("1", "收藏的线路或站点不存在");
        }
        if (create ? !mine(favs, uid).add(id) : !mine(favs, uid).remove(id)) {
            return Response.fail("1", create ? "已收藏" : "未收藏");
        }
        return Response.ok(null);
    }

    private synchronized Response status(Request r, Map<String, Set<String>> favs) {
        String uid = user(r);
        return uid == null ? Response.fail("1", "请先登录") : Response.ok(Map.of("status", mine(favs, uid).contains(r.param("guid")) ? "1" : "0"));
    }

    private synchronized int isFav(Request r, Map<String, Set<String>> favs, String id) {
        String uid = user(r);
        return uid != null && mine(favs, uid).contains(id) ? 1 : 0;
    }

    /** The signed-in user (uid with sign = MD5(uid + "wxhf")), or null. */
    private static String user(Request r) {
        String uid = r.param("uid");
        return uid == null || "0".equals(uid) || !PersonalArea.md5(uid + "wxhf").equalsIgnoreCase(String.valueOf(r.param("sign")))
                ? null : uid;
    }

    private boolean known(Map<String, Set<String>> favs, String id) {
        return favs == favLines ? line(id) != null : stations.containsKey(id);
    }

    private static Set<String> mine(Map<String, Set<String>> favs, String uid) {
        return favs.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    // ---- places and transit plans ----

    private List<Object> places(String key, boolean mapApi) {
        List<Object> list = new ArrayList<>();
        for (JsonObject s : stations.values()) {
            if (!blank(key) && sname(s).contains(key.trim())) {
                list.add(mapApi ? Map.of("name", sname(s), "address", str(s, "address"), "lon", lng(s), "lat", lat(s))
                        : Map.of("name", sname(s), "address", str(s, "address"), "uid", str(s, "SID"), "lat", lat(s), "lng", lng(s)));
            }
        }
        return list;
    }

    private static final class Plan {
        final List<Object[]> legs = new ArrayList<>();
        final List<Integer> walks = new ArrayList<>();
        int time, distance, stops;
        String content;
    }

    /** Direct and one-change plans from the stations near one end to those near the other, fastest first. */
    private List<Plan> plans(double[] from, double[] to) {
        Map<String, Plan> best = new LinkedHashMap<>();
        for (JsonObject b : candidates(from)) {
            for (JsonObject a : candidates(to)) {
                for (Line l1 : lines) {
                    int i = l1.index(b);
                    if (i < 0 || a == b) {
                        continue;
                    }
                    if (l1.index(a) > i) {
                        offer(best, from, to, new Object[] {l1, i, l1.index(a)});
                    }
                    for (Line l2 : lines) {
                        int n = l2.index(a);
                        for (int k = i + 1; n > 0 && !l2.base.equals(l1.base) && k < l1.stops.size(); k++) {
                            int m = l2.index(l1.stops.get(k));
                            if (m >= 0 && m < n) {
                                offer(best, from, to, new Object[] {l1, i, k}, new Object[] {l2, m, n});
                            }
                        }
                    }
                }
            }
        }
        List<Plan> list = new ArrayList<>(best.values());
        list.sort(Comparator.comparingInt(p -> p.time));
        return list.subList(0, Math.min(5, list.size()));
    }

    private void offer(Map<String, Plan> best, double[] from, double[] to, Object[]... legs) {
        Plan plan = new Plan();
        List<String> names = new ArrayList<>();
        for (Object[] leg : legs) {
            Line l = (Line) leg[0];
            int i = (Integer) leg[1], j = (Integer) leg[2];
            plan.legs.add(leg);
            names.add(l.name);
            plan.stops += j - i;
            for (int k = i; k < j; k++) {
                plan.distance += meters(new double[] {lat(l.stops.get(k)), lng(l.stops.get(k))}, l.stops.get(k + 1));
            }
            plan.walks.add(plan.walks.isEmpty() ? meters(from, l.stops.get(i)) : 0);
        }
        Object[] last = legs[legs.length - 1];
        plan.walks.add(meters(to, ((Line) last[0]).stops.get((Integer) last[2])));
        int walk = plan.walks.stream().mapToInt(Integer::intValue).sum();
        plan.distance += walk;
        plan.time = walk + plan.stops * 150 + (legs.length - 1) * 300;
        plan.content = String.join("_", names);
        Plan old = best.get(plan.content);
        if (old == null || plan.time < old.time) {
            best.put(plan.content, plan);
        }
    }

    private static String rideTip(Object[] leg) {
        Line l = (Line) leg[0];
        int i = (Integer) leg[1], j = (Integer) leg[2];
        return "乘坐" + l.name + "，经过" + (j - i) + "站，到达" + sname(l.stops.get(j));
    }

    private static String walkTip(Plan plan, int k) {
        return "步行" + plan.walks.get(k) + "米到达"
                + (k < plan.legs.size() ? sname(((Line) plan.legs.get(k)[0]).stops.get((Integer) plan.legs.get(k)[1])) : "终点");
    }

    /** For the map SDK stand-in: each plan's rides (tip, stops) and walks (tip, metres). */
    private Response transit(Request r) {
        double[] from = point(r.param("slat"), r.param("slng")), to = point(r.param("elat"), r.param("elng"));
        List<Object> list = new ArrayList<>();
        for (Plan plan : from == null || to == null ? List.<Plan>of() : plans(from, to)) {
            List<Object> rides = new ArrayList<>(), walks = new ArrayList<>();
            for (Object[] leg : plan.legs) {
                rides.add(Map.of("tip", rideTip(leg), "stops", (Integer) leg[2] - (Integer) leg[1]));
            }
            for (int k = 0; k < plan.walks.size(); k++) {
                walks.add(Map.of("tip", walkTip(plan, k), "distance", plan.walks.get(k)));
            }
            list.add(Map.of("content", plan.content, "distance", plan.distance, "time", plan.time, "lines", rides, "routes", walks));
        }
        return Response.json(Map.of("plans", list));
    }

    /** The map API's plans between two points given as "longitude,latitude". */
    private Response bigCity(Request r) {
        double[] from = lngLat(r.param("orig")), to = lngLat(r.param("dest"));
        List<Object> list = new ArrayList<>();
        for (Plan plan : from == null || to == null ? List.<Plan>of() : plans(from, to)) {
            List<String> steps = new ArrayList<>();
            for (int k = 0; k < plan.walks.size(); k++) {
                steps.add(walkTip(plan, k));
                if (k < plan.legs.size()) {
                    steps.add(rideTip(plan.legs.get(k)));
                }
            }
            int walk = plan.walks.stream().mapToInt(Integer::intValue).sum();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("startPoint", r.param("orig"));
            m.put("targetPoint", r.param("dest"));
            m.put("routeContent", plan.content);
            m.put("detail", (plan.legs.size() == 1 ? "直达，" : "换乘" + (plan.legs.size() - 1) + "次，") + "共" + plan.stops
                    + "站，步行" + walk + "米，约" + plan.time / 60 + "分钟");
            m.put("time", String.valueOf(plan.time / 60));
            m.put("distance", plan.distance);
            m.put("steps", steps);
            list.add(m);
        }
        return Response.json(Map.of("result", list));
    }

    /** The stations within a walk of the point (three at most), else the nearest one within 3 km. */
    private List<JsonObject> candidates(double[] at) {
        List<JsonObject> all = near(at, 3000);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : all) {
            if (list.size() < 3 && (list.isEmpty() || meters(at, s) <= WALK)) {
                list.add(s);
            }
        }
        return list;
    }

    // ---- helpers ----

    private List<JsonObject> near(double[] at, int radius) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : stations.values()) {
            if (meters(at, s) <= radius) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingInt(s -> meters(at, s)));
        return list;
    }

    private Line line(String lid) {
        for (Line l : lines) {
            if (l.lid.equals(lid)) {
                return l;
            }
        }
        return null;
    }

    private static int meters(double[] at, JsonObject s) {
        double r = Math.PI / 180, dLat = (lat(s) - at[0]) * r, dLng = (lng(s) - at[1]) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(at[0] * r) * Math.cos(lat(s) * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[] {Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double[] lngLat(String s) {
        String[] p = s == null ? new String[0] : s.split(",");
        return p.length == 2 ? point(p[1], p[0]) : null;
    }

    private static double lat(JsonObject s) {
        return s.get("lat").getAsDouble();
    }

    private static double lng(JsonObject s) {
        return s.get("lng").getAsDouble();
    }

    private static String sname(JsonObject s) {
        return str(s, "SName");
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }


}
