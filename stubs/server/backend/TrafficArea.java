package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traffic: road reports near a position or matching a user's followed keywords, points and lines
 * (within the asked minutes), the user's road settings (saved and read back), new reports and
 * their photos (kept in memory); and the violation query pages (vehicle, licence, violations,
 * camera records) looked up by plate or licence number.
 */
public final class TrafficArea implements Area {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final List<Map<String, Object>> roads = new ArrayList<>();
    /** userId -> settings, as SaveRoadset sent them */
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final JsonObject vio = Data.json("traffic/violations.json").getAsJsonObject();
    private int lastId;

    public TrafficArea() {
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : Data.json("traffic/roads.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> road = new LinkedHashMap<>();
            road.put("id", o.get("id").getAsInt());
            road.put("content", o.get("content").getAsString());
            road.put("type", o.get("type").getAsInt());
            road.put("happenTime", now.minusMinutes(o.get("minutesAgo").getAsLong()).format(TIME));
            road.put("pos", o.get("pos").getAsString());
            road.put("location", o.get("location").getAsString());
            road.put("roadstatusImage", o.get("image").getAsBoolean() ? "road_" + o.get("id").getAsInt() : null);
            road.put("videoIphoneSrc", null);
            roads.add(road);
            lastId = Math.max(lastId, o.get("id").getAsInt());
        }
    }

    @Override
    public void register(Router router) {
        router.method("GetRoadPosition", this::position);
        router.method("GetRoadAttention", this::attention);
        router.method("SaveRoadset", this::saveSet);
        router.method("GetRoadset", this::getSet);
        router.method("SaveRoadstatus", this::saveRoad);
        // the photo comes as multipart/form-data, whose fields the router does not read
        router.path("/Json", this::savePhoto);
        router.path("/wechatService/webForm/", this::page);
    }

    private synchronized Response position(Request r) {
        double[] at = lonLat(r.param("pos"));
        if (at == null) {
            return Response.json(Map.of("errorCode", 1, "errorMsg", "pos is required"));
        }
        Map<String, String> set = settings.get(r.param("userId"));
        double scope = set == null ? 10000 : Double.parseDouble(set.getOrDefault("roadScope", "10000"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> road : recent(r)) {
            if (meters(at, lonLat((String) road.get("pos"))) <= scope) {
                list.add(out(r, road));
            }
        }
        return Response.json(Map.of("errorCode", 0, "list", list));
    }

    /** errorCode 4: the user has set nothing to follow yet. */
    private synchronized Response attention(Request r) {
        Map<String, String> set = settings.get(r.param("userId"));
        if (set == null) {
            return Response.json(Map.of("errorCode", 4, "errorMsg", "no road settings"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> road : recent(r)) {
            if (follows(set, road)) {
                list.add(out(r, road));
            }
        }
        return Response.json(Map.of("errorCode", 0, "list", list));
    }

    private boolean follows(Map<String, String> set, Map<String, Object> road) {
        double[] at = lonLat((String) road.get("pos"));
        if ("1".equals(set.get("roadKeywordShow"))) {
            for (String[] k : items(set.get("roadKeyword"), ",")) {
                if (k.length == 2 && "1".equals(k[0]) && !k[1].trim().isEmpty()
                        && ((String) road.get("content")).contains(k[1].trim())) {
                    return true;
                }
            }
        }
        if ("1".equals(set.get("roadAnchorShow"))) {
            for (String[] p : items(set.get("roadAnchor"), "\\*\\*")) {
                if (p.length == 4 && "1".equals(p[0]) && lonLat(p[2]) != null
                        && meters(at, lonLat(p[2])) <= Double.parseDouble(p[3])) {
                    return true;
                }
            }
        }
        if ("1".equals(set.get("roadRouteShow"))) {
            for (String[] l : items(set.get("roadRoute"), "\\*\\*")) {
                for (int i = 2; "1".equals(l[0]) && i < l.length; i++) {
                    if (lonLat(l[i]) != null && meters(at, lonLat(l[i])) <= 1000) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private synchronized Response saveSet(Request r) {
        String user = r.param("userId");
        if (user == null || user.isEmpty() || "0".equals(user)) {
            return Response.json(Map.of("errorCode", 1, "errorMsg", "userId is required"));
        }
        Map<String, String> set = new HashMap<>();
        for (String key : new String[] {"roadScope", "roadKeyword", "roadAnchor", "roadRoute", "roadKeywordShow",
                "roadAnchorShow", "roadRouteShow"}) {
            set.put(key, r.param(key) == null ? "" : r.param(key));
        }
        settings.put(user, set);
        return Response.json(Map.of("errorCode", 0));
    }

    /** The saved settings in the form that the log-in screen reads back: JSON arrays as text. */
    private synchronized Response getSet(Request r) {
        Map<String, String> set = settings.get(r.param("userId"));
        if (set == null) {
            return Response.json(Map.of("errorCode", 4, "errorMsg", "no road settings"));
        }
        List<Object> words = new ArrayList<>();
        for (String[] k : items(set.get("roadKeyword"), ",")) {
            if (k.length == 2) {
                words.add(Map.of("show", Integer.parseInt(k[0]), "word", k[1]));
            }
        }
        List<Object> points = new ArrayList<>();
        for (String[] p : items(set.get("roadAnchor"), "\\*\\*")) {
            if (p.length == 4) {
                points.add(Map.of("show", Integer.parseInt(p[0]), "name", p[1], "pos", p[2], "scope", p[3]));
            }
        }
        List<Object> lines = new ArrayList<>();
        for (String[] l : items(set.get("roadRoute"), "\\*\\*")) {
            if (l.length >= 2) {
                lines.add(Map.of("show", Integer.parseInt(l[0]), "name", l[1],
                        "pos", List.of(l).subList(2, l.length)));
            }
        }
        Map<String, Object> str = new LinkedHashMap<>();
        str.put("roadKeyword", Response.GSON.toJson(words));
        str.put("roadAnchor", Response.GSON.toJson(points));
        str.put("roadRoute", Response.GSON.toJson(lines));
        str.put("roadScope", Integer.parseInt(set.get("roadScope").isEmpty() ? "10000" : set.get("roadScope")));
        for (String key : new String[] {"roadKeywordShow", "roadAnchorShow", "roadRouteShow"}) {
            str.put(key, "0".equals(set.get(key)) ? 0 : 1);
        }
        return Response.json(Map.of("errorCode", 0, "str", str));
    }

    /** A new report; its place name is that of the nearest known report. Answers its id as "str". */
    private synchronized Response saveRoad(Request r) {
        double[] at = lonLat(r.param("pos"));
        String content = r.param("content");
        if (at == null || content == null || content.trim().isEmpty() || r.intParam("userId", 0) == 0) {
            return Response.json(Map.of("errorCode", 1, "errorMsg", "pos, content and userId are required"));
        }
        String place = "";
        double best = Double.MAX_VALUE;
        for (Map<String, Object> road : roads) {
            double d = meters(at, lonLat((String) road.get("pos")));
            if (d < best) {
                best = d;
                place = (String) road.get("location");
            }
        }
        Map<String, Object> road = new LinkedHashMap<>();
        road.put("id", ++lastId);
        road.put("content", content.trim());
        road.put("type", r.intParam("type", 0));
        String time = r.param("happenTime");
        road.put("happenTime", time == null || time.length() < 19 ? LocalDateTime.now().format(TIME) : time);
        road.put("pos", r.param("pos"));
        road.put("location", place);
        road.put("roadstatusImage", null);
        road.put("videoIphoneSrc", null);
        roads.add(road);
        return Response.json(Map.of("errorCode", 0, "str", lastId));
    }

    private synchronized Response savePhoto(Request r) {
        Map<String, String> form = new HashMap<>();
        Matcher m = Pattern.compile("name=\"([^\"]+)\"\r\n\r\n([^\r]*)\r\n").matcher(r.body);
        while (m.find()) {
            form.put(m.group(1), m.group(2));
        }
        if (!"SaveRoadstatusLarge".equals(form.get("method"))) {
            return Response.status(404, "no handler for " + r.path);
        }
        for (Map<String, Object> road : roads) {
            if (String.valueOf(road.get("id")).equals(form.get("roadstatusId")) && r.body.contains("name=\"roadstatusImage\"")) {
                road.put("roadstatusImage", "road_" + road.get("id"));
                return Response.json(Map.of("errorCode", 0));
            }
        }
        return Response.json(Map.of("errorCode", 1, "errorMsg", "no such report or no image"));
    }

    /** Reports of the last "minutes" minutes, newest first. */
    private List<Map<String, Object>> recent(Request r) {
        String since = LocalDateTime.now().minusMinutes(r.intParam("minutes", 60)).format(TIME);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> road : roads) {
            if (((String) road.get("happenTime")).compareTo(since) >= 0) {
                list.add(road);
            }
        }
        list.sort((a, b) -> ((String) b.get("happenTime")).compareTo((String) a.get("happenTime")));
        return list;
    }

    private static Map<String, Object> out(Request r, Map<String, Object> road) {
        Map<String, Object> m = new LinkedHashMap<>(road);
        if (m.get("roadstatusImage") != null) {
            m.put("roadstatusImage", Response.imageUrl(r, (String) m.get("roadstatusImage")));
        }
        return m;
    }

    private static List<String[]> items(String text, String separator) {
        List<String[]> list = new ArrayList<>();
        for (String item : text == null || text.isEmpty() ? new String[0] : text.split(separator)) {
            list.add(item.split("\\|"));
        }
        return list;
    }

    /** "longitude,latitude", or null when it is not that. */
    private static double[] lonLat(String pos) {
        try {
            String[] p = pos.split(",");
            return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double meters(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** VehInfo/DrvInfo/VioList/SurList.aspx: a query form, and the records of the plate or licence asked. */
    private Response page(Request r) {
        String form = r.segmentsAfter("/wechatService/webForm/").length > 0 ? r.segmentsAfter("/wechatService/webForm/")[0] : "";
        boolean driver = form.equalsIgnoreCase("DrvInfo.aspx");
        String key = driver ? "jszh" : "hphm";
        String title = Map.of("vehinfo.aspx", "机动车信息", "drvinfo.aspx", "驾驶证信息", "violist.aspx", "交通违法信息",
                "surlist.aspx", "电子监控信息").get(form.toLowerCase());
        if (title == null) {
            return Response.status(404, "no page " + r.path);
        }
        String value = r.param(key) == null ? "" : r.param(key).trim();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("查询</h3><form method=\"get\">")
                .append(driver ? "驾驶证号" : "号牌号码").append("：<input name=\"").append(key).append("\" value=\"")
                .append(esc(value)).append("\"/><input type=\"submit\" value=\"查询\"/></form>");
        if (!value.isEmpty()) {
            int found = 0;
            String list = form.equalsIgnoreCase("VehInfo.aspx") ? "vehicles" : driver ? "drivers" : "violations";
            for (JsonElement e : vio.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get(key).getAsString().equalsIgnoreCase(value)
                        && (!form.equalsIgnoreCase("SurList.aspx") || o.get("camera").getAsBoolean())) {
                    html.append("<table border=\"1\">");
                    for (String field : o.keySet()) {
                        html.append("<tr><td>").append(field).append("</td><td>").append(esc(o.get(field).getAsString())).append("</td></tr>");
                    }
                    html.append("</table>");
                    found++;
                }
            }
            html.append("<p>").append(found == 0 ? "没有查到记录" : "共 " + found + " 条记录").append("</p>");
        }
        return Response.text(html.append("</body></html>").toString(), "text/html;charset=UTF-8");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
