/*
 * Answers live-TV requests from JSON files read through Data when the object is built. Comment
 * times are set from each entry's minutesAgo at that moment. Schedule ids take the form
 * programId-yyyyMMdd: item builds them and schedule parses them back. All changes stay in memory
 * for the object's lifetime: each opened detail adds one view to every period of its column, a
 * vote adds one to its option's counter, and new comments append with ids continuing from the
 * highest id loaded. A reply is filed only when both the parent's id and its relateId match.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Live TV: each channel's daily programmes laid out on the asked dates, search by title, the hot
 * columns by views (opening a programme adds one), a programme's detail, votes and comments (kept
 * in memory), a column's info and introduction page.
 */
public final class LiveArea implements Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private final JsonArray channels = Data.json("live/channels.json").getAsJsonArray();
    private final Map<String, JsonObject> columns = new LinkedHashMap<>();
    /** programId -> [channel, programme] */
    private final Map<String, JsonObject[]> programmes = new LinkedHashMap<>();
    private final Map<String, JsonObject> votes = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private int lastCommentId;

    public LiveArea() {
        for (JsonElement c : Data.json("live/columns.json").getAsJsonArray()) {
            columns.put(str(c, "columnId"), c.getAsJsonObject());
        }
        for (JsonElement ch : channels) {
            for (JsonElement p : ch.getAsJsonObject().getAsJsonArray("programmes")) {
                JsonObject prog = p.getAsJsonObject();
                programmes.put(str(prog, "programId"), new JsonObject[] {ch.getAsJsonObject(), prog});
                if (prog.has("vote")) {
                    votes.put(str(prog.get("vote"), "voteId"), prog.getAsJsonObject("vote"));
                }
            }
        }
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement c : Data.json("live/comments.json").getAsJsonArray()) {
            JsonObject o = c.getAsJsonObject();
            o.addProperty("time", now.minusMinutes(o.get("minutesAgo").getAsLong()).toString());
            for (JsonElement child : o.getAsJsonArray("child")) {
                child.getAsJsonObject().addProperty("time", now.minusMinutes(child.getAsJsonObject().get("minutesAgo").getAsLong()).toString());
            }
            comments.add(o);
            lastCommentId = Math.max(lastCommentId, o.get("id").getAsInt());
        }
    }

    @Override
    public void register(Router router) {
        router.method("GetProgramList", this::programList);
        router.method("GetColumnListHot", this::hot);
        router.method("GetProgramScheduleById", r -> detail(r, schedule(r.param("programScheduleId"))));
        router.method("GetProgramScheduleByColumnId", r -> detail(r, latestOfColumn(r.param("columnId"))));
        router.method("GetColumnInfoById", this::columnInfo);
        router.method("GetVoteByProgramScheduleId", this::voteOf);
        router.method("SaveVote", this::saveVote);
        router.method("SaveComent", this::saveComment);
        router.method("GetProgramComment", this::commentList);
        router.path("/column/detail/", this::columnPage);
    }

    /** A programme on a date: [channel, programme, date]; null when either is unknown. */
    private Object[] schedule(String scheduleId) {
        if (scheduleId == null || !scheduleId.matches("\\w+-\\d{8}")) {
            return null;
        }
        String[] parts = scheduleId.split("-");
        JsonObject[] p = programmes.get(parts[0]);
        return p == null ? null : new Object[] {p[0], p[1], LocalDate.parse(parts[1], DAY)};
    }

    private static LocalDateTime start(Object[] s) {
        return ((LocalDate) s[2]).atTime(LocalTime.parse(str((JsonObject) s[1], "startTime")));
    }

    private Map<String, Object> item(Request r, Object[] s) {
        JsonObject ch = (JsonObject) s[0];
        JsonObject p = (JsonObject) s[1];
        String date = s[2].toString();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channelId", str(ch, "channelId"));
        m.put("channelName", str(ch, "channelName"));
        m.put("programId", str(p, "programId"));
        m.put("programScheduleId", str(p, "programId") + "-" + ((LocalDate) s[2]).format(DAY));
        m.put("title", str(p, "title"));
        m.put("title2", str(p, "title2").isEmpty() ? null : str(p, "title2"));
        m.put("startDate", date);
        m.put("startTime", str(p, "startTime"));
        m.put("endDate", date);
        m.put("endTime", str(p, "endTime"));
        Map<String, String> img = new LinkedHashMap<>();
        img.put("imageId", str(ch, "channelId"));
        img.put("imageTypeId", "1");
        img.put("itemId", str(p, "programId"));
        img.put("caption", str(p, "title"));
        img.put("src", Response.imageUrl(r, "live-" + str(ch, "channelId")));
        img.put("alt", str(p, "title"));
        img.put("linkUrl", "");
        img.put("createdDate", date);
        img.put("modifiedDate", date);
        img.put("width", "400");
        img.put("height", "300");
        m.put("image", img);
        return m;
    }

    /** Schedules between startTime and endTime (dates, end excluded), or those whose title has the keyword. */
    private Response programList(Request r) {
        String keyword = r.param("keyword");
        LocalDate from;
        LocalDate to;
        if (keyword != null) {
            from = LocalDate.now().minusDays(3);
            to = LocalDate.now().plusDays(4);
        } else {
            try {
                from = LocalDate.parse(r.param("startTime").substring(0, 10));
                to = LocalDate.parse(r.param("endTime").substring(0, 10));
            } catch (RuntimeException e) {
                return Response.json(error("时间参数错误"));
            }
        }
        List<Object[]> found = new ArrayList<>();
        for (JsonElement ch : channels) {
            for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
                for (JsonElement p : ch.getAsJsonObject().getAsJsonArray("programmes")) {
                    String title = str(p, "title") + " " + str(p, "title2");
                    if (keyword == null || (!keyword.trim().isEmpty() && title.contains(keyword.trim()))) {
                        found.add(new Object[] {ch.getAsJsonObject(), p.getAsJsonObject(), d});
                    }
                }
            }
        }
        if (keyword != null) {
            found.sort(Comparator.comparing(LiveArea::start));
        }
        int limit = r.intParam("requiredNum", found.size());
        List<Object> list = new ArrayList<>();
        List<String> order = new ArrayList<>();
        for (Object[] s : found.subList(0, Math.min(limit, found.size()))) {
            list.add(item(r, s));
            String channelId = str((JsonObject) s[0], "channelId");
            if (!order.contains(channelId)) {
                order.add(channelId);
            }
        }
        Map<String, Object> out = ok();
        out.put("list", list);
        out.put("list2", order);
        return Response.json(out);
    }

    /** Columns ranked by their views in the day (1), week (2) or month (3). */
    private Response hot(Request r) {
        String period = r.intParam("orderType", 1) == 3 ? "month" : r.intParam("orderType", 1) == 2 ? "week" : "day";
        List<JsonObject> ranked = new ArrayList<>(columns.values());
        ranked.sort(Comparator.comparingInt((JsonObject c) -> c.getAsJsonObject("views").get(period).getAsInt()).reversed());
        List<Object> list = new ArrayList<>();
        for (JsonObject c : ranked.subList(0, Math.min(r.intParam("requiredNum", 10), ranked.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("columnId", str(c, "columnId"));
            m.put("title", str(c, "title"));
            m.put("image", Map.of("src", Response.imageUrl(r, "live-column-" + str(c, "columnId"))));
            list.add(m);
        }
        Map<String, Object> out = ok();
        out.put("list", list);
        return Response.json(out);
    }

    /** The column's programme that started last, today or yesterday. */
    private Object[] latestOfColumn(String columnId) {
        Object[] best = null;
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject[] p : programmes.values()) {
            if (!str(p[1], "columnId").equals(columnId)) {
                continue;
            }
            for (int back = 0; back < 2; back++) {
                Object[] s = {p[0], p[1], LocalDate.now().minusDays(back)};
                if (!start(s).isAfter(now) && (best == null || start(s).isAfter(start(best)))) {
                    best = s;
                }
            }
        }
        return best;
    }

    private Response detail(Request r, Object[] s) {
        if (s == null) {
            Map<String, Object> out = error("节目不存在");
            out.put("list", Map.of("schedule", Map.of()));
            return Response.json(out);
        }
        JsonObject ch = (JsonObject) s[0];
        JsonObject p = (JsonObject) s[1];
        JsonObject column = columns.get(str(p, "columnId"));
        JsonObject views = column.getAsJsonObject("views");
        for (String k : new String[] {"day", "week", "month"}) {
            views.addProperty(k, views.get(k).getAsInt() + 1);
        }
        Map<String, Object> schedule = item(r, s);
        schedule.remove("image");
        schedule.put("summary", str(p, "summary"));
        schedule.put("columnId", str(column, "columnId"));
        schedule.put("columnName", str(column, "title"));
        schedule.put("programImage", Map.of("src", Response.imageUrl(r, "live-" + str(ch, "channelId"))));
        String shift = r.param("starttime") == null ? "" : "?starttime=" + r.param("starttime") + "&endtime=" + r.param("endtime");
        String video = "http://" + r.host + "/live/" + str(ch, "channelId") + "_%dk_.m3u8" + shift;
        schedule.put("videoAndriod64URL", String.format(video, 64));
        schedule.put("videoAndriod500URL", String.format(video, 500));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("schedule", schedule);
        list.put("vote", p.has("vote") ? p.get("vote") : null);
        JsonObject last = null;
        for (JsonObject c : comments) {
            if (str(c, "relateId").equals(str(p, "programId"))) {
                last = c;
            }
        }
        list.put("comment", last == null ? null
                : Map.of("ip", str(last, "uname"), "passtime", passtime(str(last, "time")), "comment", str(last, "message")));
        Map<String, Object> out = ok();
        out.put("list", list);
        return Response.json(out);
    }

    private Response columnInfo(Request r) {
        JsonObject c = columns.get(String.valueOf(r.param("columnId")));
        if (c == null) {
            return Response.json(error("栏目不存在"));
        }
        Map<String, Object> out = ok();
        out.put("list", Map.of("columnId", str(c, "columnId"), "title", str(c, "title"),
                "image", Map.of("src", Response.imageUrl(r, "live-column-" + str(c, "columnId")))));
        return Response.json(out);
    }

    private Response columnPage(Request r) {
        String[] seg = r.segmentsAfter("/column/detail/");
        JsonObject c = seg.length == 0 ? null : columns.get(seg[0].replace(".html", ""));
        if (c == null) {
            return Response.status(404, "no column");
        }
        return Response.text("<html><body><h3>" + str(c, "title") + "</h3><p>" + str(c, "intro") + "</p></body></html>",
                "text/html;charset=UTF-8");
    }

    private Response voteOf(Request r) {
        Object[] s = schedule(r.param("programScheduleId"));
        if (s == null || !((JsonObject) s[1]).has("vote")) {
            return Response.json(error("没有相应的投票信息"));
        }
        Map<String, Object> out = ok();
        out.put("list", ((JsonObject) s[1]).get("vote"));
        return Response.json(out);
    }

    private Response saveVote(Request r) {
        JsonObject vote = votes.get(String.valueOf(r.param("voteId")));
        if (vote == null) {
            return Response.json(error("投票不存在"));
        }
        if ("1".equals(str(vote, "isEnd"))) {
            return Response.json(error("投票已结束"));
        }
        for (JsonElement o : vote.getAsJsonArray("options")) {
            if (str(o, "voteOptionId").equals(r.param("voteOptionId"))) {
                o.getAsJsonObject().addProperty("counter", o.getAsJsonObject().get("counter").getAsInt() + 1);
                return Response.json(ok());
            }
        }
        return Response.json(error("投票选项不存在"));
    }

    /** A programme's comment (type 2), or a reply to the comment whose id is relatedOrder. */
    private Response saveComment(Request r) {
        if (!"2".equals(r.param("type"))) {
            return null;
        }
        String text = r.param("comment") == null ? "" : r.param("comment").trim();
        if (r.intParam("userId", 0) == 0) {
            return Response.json(error("请先登录"));
        }
        if (text.isEmpty() || !programmes.containsKey(String.valueOf(r.param("relateId")))) {
            return Response.json(error(text.isEmpty() ? "评论内容不能为空" : "节目不存在"));
        }
        JsonObject c = new JsonObject();
        c.addProperty("relateId", r.param("relateId"));
        String name = r.param("username");
        c.addProperty("uname", name == null || name.isEmpty() ? "用户" + r.param("userId") : name);
        c.addProperty("message", text);
        c.addProperty("time", LocalDateTime.now().toString());
        String floor = r.param("relatedOrder");
        if (floor == null) {
            c.addProperty("id", String.valueOf(++lastCommentId));
            c.add("child", new JsonArray());
            comments.add(c);
            return Response.json(ok());
        }
        for (JsonObject parent : comments) {
            if (str(parent, "id").equals(floor) && str(parent, "relateId").equals(r.param("relateId"))) {
                parent.getAsJsonArray("child").add(c);
                return Response.json(ok());
            }
        }
        return Response.json(error("回复的评论不存在"));
    }

    /** A programme's comments, newest first, a page at a time. */
    private Response commentList(Request r) {
        List<Object> all = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i);
            if (str(c, "relateId").equals(r.param("programid"))) {
                List<Object> children = new ArrayList<>();
                for (JsonElement ch : c.getAsJsonArray("child")) {
                    children.add(comment(ch.getAsJsonObject(), null));
                }
                all.add(comment(c, children));
            }
        }
        int size = Math.max(1, r.intParam("pagesize", 10));
        int from = Math.max(0, (r.intParam("page", 1) - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isend", from + size >= all.size() ? 1 : 0);
        data.put("list", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        Map<String, Object> out = ok();
        out.put("data", data);
        return Response.json(out);
    }

    private Map<String, Object> comment(JsonObject c, List<Object> children) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (children != null) {
            m.put("id", str(c, "id"));
        }
        m.put("uname", str(c, "uname"));
        m.put("dateline", str(c, "time").replace('T', ' ').substring(0, 16));
        m.put("message", str(c, "message"));
        if (children != null) {
            m.put("child", children);
        }
        return m;
    }

    private static String passtime(String time) {
        long minutes = java.time.Duration.between(LocalDateTime.parse(time), LocalDateTime.now()).toMinutes();
        return minutes < 60 ? minutes + "分钟" : minutes < 1440 ? minutes / 60 + "小时" : minutes / 1440 + "天";
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", "0");
        m.put("errorMessage", "");
        return m;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", "1");
        m.put("errorMessage", message);
        return m;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
