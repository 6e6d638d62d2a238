package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Votes (the list of polls, one poll with its state for the asking device, casting a vote once per
 * device while the poll runs; counts kept in memory) and the movie web pages (films found by
 * keyword, one film with its shows).
 */
public final class VoteArea implements Area {
    private final List<JsonObject> votes = new ArrayList<>();
    private final List<JsonObject> movies = new ArrayList<>();
    /** vote id -> device ids that voted */
    private final Map<String, Set<String>> voted = new HashMap<>();

    public VoteArea() {
        Data.json("vote/votes.json").getAsJsonArray().forEach(v -> votes.add(v.getAsJsonObject()));
        Data.json("vote/movies.json").getAsJsonArray().forEach(m -> movies.add(m.getAsJsonObject()));
    }

    @Override
    public void register(Router router) {
        router.path("/news/main/PollNewsList", this::poll);
        router.path("/news/main/vote", this::vote);
        router.path("/movie/web/index", this::movieList);
        router.path("/movie/web/detail", this::movie);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private JsonObject find(List<JsonObject> list, String id) {
        return list.stream().filter(o -> str(o, "id").equals(id)).findFirst().orElse(null);
    }

    /** With voteid: that poll alone; without: every poll's id (the first described). */
    private synchronized Response poll(Request request) {
        String id = request.param("voteid");
        JsonObject v = id == null || id.isEmpty() ? (votes.isEmpty() ? null : votes.get(0)) : find(votes, id);
        if (v == null) {
            return Response.status(404, "no such vote");
        }
        List<String> ids = new ArrayList<>();
        if (id == null || id.isEmpty()) {
            votes.forEach(o -> ids.add(str(o, "id")));
        } else {
            ids.add(id);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("voteidlist", ids);
        m.put("question", str(v, "question"));
        m.put("digest", str(v, "digest"));
        m.put("imgsrc", Response.imageUrl(request, "vote" + str(v, "id") + "_" + request.param("density")));
        m.put("date", str(v, "date"));
        m.put("state", ended(v) ? 3 : voted.getOrDefault(str(v, "id"), Set.of()).contains(request.param("deviceid")) ? 2 : 1);
        m.put("voteitem", v.get("items"));
        return Response.json(m);
    }

    private static boolean ended(JsonObject v) {
        return LocalDate.parse(str(v, "end")).isBefore(LocalDate.now());
    }

    private synchronized Response vote(Request request) {
        JsonObject v = find(votes, request.param("voteid"));
        JsonObject item = null;
        if (v != null) {
            for (JsonElement e : v.getAsJsonArray("items")) {
                if (str(e.getAsJsonObject(), "id").equals(request.param("voteitemid"))) {
                    item = e.getAsJsonObject();
                }
            }
        }
        String result;
        if (item == null) {
            result = "fail";
        } else if (ended(v)) {
            result = "ended";
        } else if (!voted.computeIfAbsent(str(v, "id"), k -> new HashSet<>()).add(request.param("deviceid"))) {
            result = "voted";
        } else {
            item.addProperty("num", item.get("num").getAsInt() + 1);
            result = "success";
        }
        return Response.json(Map.of("result", result));
    }

    /** Films whose title or type holds the keyword (all without one), each linking to its page. */
    private Response movieList(Request request) {
        String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
        StringBuilder html = new StringBuilder("<form action=\"/movie/web/index\"><input name=\"keyword\" value=\""
                + keyword + "\"><input type=\"submit\" value=\"搜索\"></form><ul>");
        for (JsonObject m : movies) {
            if (str(m, "title").contains(keyword) || str(m, "type").contains(keyword)) {
                html.append("<li><a href=\"").append(base(request)).append("detail?id=").append(str(m, "id")).append("\">")
                        .append(str(m, "title")).append("</a> ").append(str(m, "type")).append(" ")
                        .append(str(m, "score")).append("分</li>");
            }
        }
        return page("正在热映", html.append("</ul>").toString());
    }

    private Response movie(Request request) {
        JsonObject m = find(movies, request.param("id"));
        if (m == null) {
            return Response.status(404, "no such film");
        }
        StringBuilder html = new StringBuilder("<p>" + str(m, "type") + " " + str(m, "score") + "分</p><p>"
                + str(m, "intro") + "</p><ul>");
        for (JsonElement s : m.getAsJsonArray("shows")) {
            JsonObject o = s.getAsJsonObject();
            html.append("<li>").append(str(o, "cinema")).append(" ").append(str(o, "time")).append(" ")
                    .append(str(o, "price")).append("元</li>");
        }
        return page(str(m, "title"), html.append("</ul><a href=\"").append(base(request))
                .append("index?keyword=").append(URLEncoder.encode(str(m, "type"), StandardCharsets.UTF_8))
                .append("\">同类影片</a>").toString());
    }

    private static String base(Request request) {
        return "http://" + request.host + (request.port == 80 ? "" : ":" + request.port) + "/movie/web/";
    }

    private static Response page(String title, String body) {
        return Response.text("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>", "text/html;charset=UTF-8");
    }
}
