/*
 * Serves the news routes from JSON data files read once in the constructor: articles and subjects
 * are keyed by id, while comments, click counts and the last comment id live only in memory, so
 * they start over whenever a new NewsArea is built. Nothing answers until register has bound each
 * path and method name to its handler. Comment reads and writes lock this object, favourites lock
 * the PersonalArea, and clicks lock their map. The older "/Json" method names answer only when old
 * accepts the request; otherwise their handlers return null.
 */
package backend;

import static backend.Response.fail;
import static backend.Response.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * News content: an article (/news/main/detail?newsid=), a subject with its grouped news
 * (/news/main/subject?subjectid=), comments of the news, zhengwu and huodong sections (count, pages
 * of ten with their replies, posting), favourites (kept with the account, PersonalArea) and click
 * counts (kept in memory).
 * Lists: the channels, a channel's news (and the activities) by pages with their banners, the
 * article pages, subjects, picture news and video news with their details and a title search; the
 * "/Json" methods of the older news client (comment count and posting, a channel's news).
 */
public final class NewsArea implements Area {
    private static final int PAGE = 10;
    /** news, picture and video lists */
    private static final int LIST_PAGE = 5;
    /** what a banner or an ad of each type opens */
    private static final Map<String, String> LINKS = Map.of("1", "/news/main/detail?newsid=",
            "2", "/news/main/videoNewsDetail?videonewsid=", "3", "/news/main/imageNewsDetail?imagenewsid=",
            "4", "/news/main/subject?subjectid=", "99", "/news/Clientview/");
    private final JsonObject channels = Data.json("news/channels.json").getAsJsonObject();
    private final JsonArray banners = Data.json("news/banners.json").getAsJsonArray();
    private final JsonArray imageNews = Data.json("news/imagenews.json").getAsJsonArray();
    private final JsonArray videos = Data.json("news/videos.json").getAsJsonArray();
    private final Map<String, JsonObject> articles = new LinkedHashMap<>();
    private final Map<String, JsonObject> subjects = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    /** keeps each user's favourites */
    private final PersonalArea accounts;
    private final Map<String, Integer> clicks = new HashMap<>();
    private int lastCommentId;

    public NewsArea(PersonalArea accounts) {
        this.accounts = accounts;
        for (JsonElement a : Data.json("news/articles.json").getAsJsonArray()) {
            articles.put(str(a, "newsid"), a.getAsJsonObject());
        }
        for (JsonElement s : Data.json("news/subjects.json").getAsJsonArray()) {
            subjects.put(str(s, "subjectid"), s.getAsJsonObject());
        }
        for (JsonElement c : Data.json("news/comments.json").getAsJsonArray()) {
            comments.add(c.getAsJsonObject());
            lastCommentId = Math.max(lastCommentId, c.getAsJsonObject().get("id").getAsInt());
        }
    }

    @Override
    public void register(Router router) {
        router.path("/news/main/detail", this::detail);
        router.path("/news/main/subject", this::subject);
        for (String section : new String[] {"news", "zhengwu", "huodong"}) {
            router.path("/" + section + "/main/commentnum", request -> ok(Map.of("ct",
                    String.valueOf(thread(section, request.param("newsid"), request.param("newstype"), null).size()))));
            router.path("/" + section + "/main/commentlist", request -> commentList(section, request));
            router.path("/" + section + "/main/comment", request -> comment(section, request));
        }
        router.path("/news/favs/addfav", request -> fav(request, true));
        router.path("/news/favs/delfav", request -> fav(request, false));
        router.path("/news/favs/isfav", request -> ok(Map.of("status",
                accounts.collected(request.param("uid"), request.param("newstype"), request.param("newsid")) != null ? "1" : "0")));
        router.path("/news/main/channellist", r -> ok(channels.get("2".equals(r.param("newstype")) ? "video" : "news")));
        router.path("/news/main/regularnewslist", r -> newsPage(r, articles("news", r.param("channelid"))));
        router.path("/huodong/main/regularnewslist", r -> newsPage(r, articles("huodong", null)));
        router.path("/news/main/newsbannerlist", this::banners);
        router.path("/news/clientview/", this::clientView);
        router.path("/news/main/subjectnewslist", this::subjectList);
        router.path("/news/main/imagenewslist", this::imageNewsList);
        router.path("/news/main/imagenewsdetail", this::imageNewsDetail);
        router.path("/news/main/videonewslist", this::videoList);
        router.path("/news/main/videonewsdetail", this::videoDetail);
        router.method("GetComentCount", r -> old(r) ? Response.json(Map.of("errorCode", "0", "errorMessage", "",
                "str", String.valueOf(thread("news", r.param("relateId"), "1", null).size()))) : null);
        router.method("SaveComent", r -> old(r) ? saveComent(r) : null);
        router.method("GetNewsListByChannelId", r -> old(r) ? channelNews(r) : null);
        router.method("GetVedionewsByTitle", r -> old(r) ? searchVideos(r) : null);
        router.path("/news/stat/click", request -> {
            synchronized (clicks) {
                return ok(Map.of("clicks", clicks.merge(String.valueOf(request.param("news_id")), 1, Integer::sum)));
            }
        });
    }

    private Response detail(Request request) {
        JsonObject a = articles.get(request.param("newsid"));
        if (a == null) {
            return Response.status(404, "no news " + request.param("newsid"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[] {"title", "source", "date", "body"}) {
            m.put(key, str(a, key));
        }
        m.put("share_link", link(request, str(a, "newsid")));
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (JsonElement i : a.getAsJsonArray("img")) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("ref", str(i, "ref"));
            img.put("alt", str(i, "alt"));
            img.put("imgurl", Response.imageUrl(request, str(i, "name")));
            img.put("width", i.getAsJsonObject().get("width").getAsInt());
            img.put("height", i.getAsJsonObject().get("height").getAsInt());
            imgs.add(img);
        }
        m.put("img", imgs);
        return Response.json(m);
    }

    private Response subject(Request request) {
        JsonObject s = subjects.get(request.param("subjectid"));
        if (s == null) {
            return Response.json(Map.of("errorCode", 1, "errorMsg", "专题不存在"));
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (JsonElement g : s.getAsJsonArray("groups")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray("news")) {
                list.add(brief(request, articles.get(id.getAsString())));
            }
            groups.add(Map.of("name", str(g, "name"), "list", list));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imgurl", Response.imageUrl(request, str(s, "name")));
        data.put("intro", str(s, "intro"));
        data.put("list", groups);
        return Response.json(Map.of("errorCode", 0, "errorMsg", "", "data", data));
    }

    /** The comments of one news in a section, newest first; fid null for all, "0" for the top ones. */
    private synchronized List<JsonObject> thread(String section, String newsid, String newstype, String fid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (section.equals(str(c, "section")) && str(c, "newsid").equals(newsid)
                    && str(c, "newstype").equals(newstype) && (fid == null || fid.equals(str(c, "fid")))) {
                list.add(0, c);
            }
        }
        return list;
    }

    private Response commentList(String section, Request request) {
        List<JsonObject> top = thread(section, request.param("newsid"), request.param("newstype"), "0");
        int page = Math.max(1, request.intParam("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : top.subList(Math.min(top.size(), (page - 1) * PAGE), Math.min(top.size(), page * PAGE))) {
            Map<String, Object> m = item(c);
            List<Map<String, Object>> child = new ArrayList<>();
            for (JsonObject r : thread(section, request.param("newsid"), request.param("newstype"), str(c, "id"))) {
                child.add(0, item(r));
            }
            m.put("child", child);
            list.add(m);
        }
        return ok(Map.of("isend", page * PAGE >= top.size() ? 1 : 0, "list", list));
    }

    private Response comment(String section, Request request) {
        String uid = request.param("uid");
        String message = request.param("message");
        if (uid == null || uid.isEmpty() || "0".equals(uid)) {
            return fail("1", "请先登录");
        }
        if (message == null || message.trim().isEmpty()) {
            return fail("1", "评论不能为空");
        }
        JsonObject c = add(section, request.param("newsid"), request.param("newstype"), request.param("fid"), request.param("uname"), message);
        return ok(Map.of("id", str(c, "id")));
    }

    private synchronized JsonObject add(String section, String newsid, String newstype, String fid, String uname, String message) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(++lastCommentId));
        c.addProperty("section", section);
        c.addProperty("newsid", newsid);
        c.addProperty("newstype", newstype);
        c.addProperty("fid", fid == null ? "0" : fid);
        c.addProperty("uname", uname);
        c.addProperty("dateline", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        c.addProperty("message", message);
        comments.add(c);
        return c;
    }

    private Response fav(Request request, boolean add) {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty() || "0".equals(uid)) {
            return fail("1", "请先登录");
        }
        String type = request.param("newstype"), id = request.param("newsid");
        JsonObject news = "1".equals(type) ? articles.get(id) : find("2".equals(type) ? imageNews : videos, id);
        synchronized (accounts) {
            JsonObject f = accounts.collected(uid, type, id);
            if (news == null || (add ? f != null : f == null)) {
                return fail("0", news == null ? "稿件不存在" : add ? "已经收藏过了" : "没有收藏该稿件");
            }
            if (!add) {
                accounts.uncollect(f);
                return ok(null);
            }
            f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("newsid", id);
            f.addProperty("newstype", type);
            f.addProperty("title", str(news, "title"));
            f.addProperty("digest", str(news, "digest"));
            f.addProperty("img", new String[] {"news", "img", "video"}[Integer.parseInt(type) - 1] + id);
            f.addProperty("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            accounts.collect(f);
        }
        return ok(null);
    }

    /** The older client's calls on "/Json" (electricity's go to "/electricity/Json"); type 1 is news. */
    private static boolean old(Request r) {
        return "/json".equalsIgnoreCase(r.path) && (r.param("type") == null || "1".equals(r.param("type")));
    }

    /** A section's articles (of one channel when given), newest first. */
    private List<JsonObject> articles(String section, String channel) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles.values()) {
            if (section.equals(str(a, "section")) && (channel == null || channel.equals(str(a, "channel")))) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((JsonObject a) -> str(a, "date")).reversed());
        return list;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    private static String image(Request r, JsonObject a) {
        return a.getAsJsonArray("img").size() == 0 ? "" : Response.imageUrl(r, str(a.getAsJsonArray("img").get(0), "name"));
    }

    private static Map<String, Object> brief(Request r, JsonObject a) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("news_id", str(a, "newsid"));
        n.put("title", str(a, "title"));
        n.put("digest", str(a, "digest"));
        n.put("link", link(r, str(a, "newsid")));
        n.put("imgurl", image(r, a));
        return n;
    }

    private static Map<String, Object> listPage(int page, int size, int total, Object list) {
        return Map.of("isend", page * size >= total ? 1 : 0, "list", list);
    }

    private Response newsPage(Request r, List<JsonObject> all) {
        int page = Math.max(1, r.intParam("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject a : page(all, page, LIST_PAGE)) {
            Map<String, Object> n = brief(r, a);
            n.put("date", str(a, "date"));
            n.put("type", "1");
            list.add(n);
        }
        return ok(listPage(page, LIST_PAGE, all.size(), list));
    }

    private List<JsonObject> banners(String channel) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement b : banners) {
            if (str(b, "channel").equals(channel)) {
                list.add(b.getAsJsonObject());
            }
        }
        return list;
    }

    private Response banners(Request r) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject b : banners(r.param("channelId"))) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", str(b, "id"));
            m.put("type", str(b, "type"));
            m.put("title", str(b, "title"));
            m.put("img_url", Response.imageUrl(r, str(b, "name")));
            m.put("link", LINKS.containsKey(str(b, "type")) ? base(r) + LINKS.get(str(b, "type")) + str(b, "id")
                    + ("99".equals(str(b, "type")) ? ".html" : "") : "");
            list.add(m);
        }
        return ok(list);
    }

    /** The page a web view shows: /news/Clientview/ID.html */
    private Response clientView(Request r) {
        String[] rest = r.segmentsAfter("/news/Clientview/");
        JsonObject a = rest.length == 0 ? null : articles.get(rest[0].replaceFirst("\\.html$", ""));
        if (a == null) {
            return Response.status(404, "no news " + r.path);
        }
        return Response.text("<html><body><h3>" + str(a, "title") + "</h3><p>" + str(a, "source") + " " + str(a, "date")
                + "</p><div id=\"contid\">" + str(a, "body") + "</div></body></html>", "text/html;charset=UTF-8");
    }

    private Response saveComent(Request r) {
        String message = r.param("comment") == null ? "" : r.param("comment").trim();
        if (r.intParam("userId", 0) == 0) {
            return Response.json(Map.of("errorCode", "1", "errorMessage", "请先登录"));
        }
        if (message.isEmpty() || !articles.containsKey(String.valueOf(r.param("relateId")))) {
            return Response.json(Map.of("errorCode", "1", "errorMessage", message.isEmpty() ? "评论不能为空" : "新闻不存在"));
        }
        String name = r.param("username");
        add("news", r.param("relateId"), "1", r.param("relatedOrder"), name == null || name.isEmpty() ? "用户" + r.param("userId") : name, message);
        return Response.json(Map.of("errorCode", "0", "errorMessage", ""));
    }

    /** A channel's news as the older client reads it, with the channel's ads on the first page. */
    private Response channelNews(Request r) {
        int page = Math.max(1, r.intParam("requiredPage", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject a : page(articles("news", r.param("channelId")), page, Math.max(1, r.intParam("numPerPage", 20)))) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("newsId", str(a, "newsid"));
            n.put("title", str(a, "title"));
            n.put("content", str(a, "digest"));
            n.put("date", str(a, "date"));
            n.put("videoAndriodURL", "");
            n.put("image", image(r, a).isEmpty() ? null : Map.of("src", image(r, a)));
            list.add(n);
        }
        List<Map<String, String>> ads = new ArrayList<>();
        for (JsonObject b : page == 1 ? banners(r.param("channelId")) : List.<JsonObject>of()) {
            if ("99".equals(str(b, "type"))) {
                ads.add(Map.of("adId", str(b, "id"), "src", Response.imageUrl(r, str(b, "name")), "pos", str(b, "pos")));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", 0);
        m.put("errorMessage", "");
        m.put("list", list);
        m.put("list2", ads);
        return Response.json(m);
    }

    private Response subjectList(Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject s : page(new ArrayList<>(subjects.values()), page, PAGE)) {
            list.add(Map.of("subject_id", str(s, "subjectid"), "title", str(s, "title"),
                    "link", base(r) + LINKS.get("4") + str(s, "subjectid"), "imgurl", Response.imageUrl(r, str(s, "name"))));
        }
        return ok(listPage(page, PAGE, subjects.size(), list));
    }

    private JsonObject find(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (str(e, "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Response imageNewsList(Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement g : page(imageNews.asList(), page, LIST_PAGE)) {
            list.add(Map.of("imagenews_id", str(g, "id"), "title", str(g, "title"),
                    "link", base(r) + LINKS.get("3") + str(g, "id"), "imgurl", Response.imageUrl(r, str(g, "name"))));
        }
        return ok(listPage(page, LIST_PAGE, imageNews.size(), list));
    }

    private Response imageNewsDetail(Request r) {
        JsonObject g = find(imageNews, r.param("imagenewsid"));
        if (g == null) {
            return fail("1", "图集不存在");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement i : g.getAsJsonArray("images")) {
            list.add(Map.of("caption", str(i, "caption"), "imgurl", Response.imageUrl(r, str(i, "name"))));
        }
        return ok(Map.of("share_link", base(r) + LINKS.get("3") + str(g, "id"), "list", list));
    }

    private static String play(Request r, JsonElement v) {
        return base(r) + "/video/" + str(v, "id") + ".mp4";
    }

    private Response videoList(Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement v : videos) {
            if (str(v, "channel").equals(r.param("channelid"))) {
                all.add(v.getAsJsonObject());
            }
        }
        all.sort(Comparator.comparing((JsonObject v) -> str(v, "date")).reversed());
        int page = Math.max(1, r.intParam("page", 1));
        List<Map<String, Object>> banner = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject v : all) {
            if (page == 1 && v.get("banner").getAsBoolean()) {
                banner.add(Map.of("videonews_id", str(v, "id"), "title", str(v, "title"), "link", base(r) + LINKS.get("2") + str(v, "id"),
                        "play_url_android", play(r, v), "img_url", Response.imageUrl(r, "video" + str(v, "id"))));
            }
        }
        for (JsonObject v : page(all, page, LIST_PAGE)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("videonews_id", str(v, "id"));
            for (String key : new String[] {"title", "digest", "duration", "date"}) {
                m.put(key, str(v, key));
            }
            m.put("link", base(r) + LINKS.get("2") + str(v, "id"));
            m.put("share_link", base(r) + LINKS.get("2") + str(v, "id"));
            m.put("play_url_android", play(r, v));
            m.put("imgurl_android", Response.imageUrl(r, "video" + str(v, "id")));
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>(listPage(page, LIST_PAGE, all.size(), list));
        data.put("banner", banner);
        return ok(data);
    }

    private Response videoDetail(Request r) {
        JsonObject v = find(videos, r.param("videonewsid"));
        if (v == null) {
            // no "data" at all: the client takes that as a deleted video
            return Response.json(Map.of("errorCode", "1", "errorMsg", "该视频已删除"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[] {"title", "src", "date", "content", "duration"}) {
            m.put(key, str(v, key));
        }
        m.put("imgurl", Response.imageUrl(r, "video" + str(v, "id")));
        m.put("play_url_android", play(r, v));
        m.put("share_link", base(r) + LINKS.get("2") + str(v, "id"));
        List<Map<String, String>> related = new ArrayList<>();
        for (JsonElement id : v.getAsJsonArray("related")) {
            JsonObject o = find(videos, id.getAsString());
            related.add(Map.of("videonews_id", str(o, "id"), "title", str(o, "title"), "play_url_android", play(r, o)));
        }
        m.put("related", related);
        return ok(m);
    }

    /** Videos whose title holds the words asked for. */
    private Response searchVideos(Request r) {
        String key = r.param("title") == null ? "" : r.param("title").trim().toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement v : videos) {
            if (str(v, "title").toLowerCase().contains(key)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("newsId", str(v, "id"));
                m.put("title", str(v, "title"));
                m.put("summary", str(v, "digest"));
                m.put("modifiedDate", str(v, "date"));
                m.put("src", Response.imageUrl(r, "video" + str(v, "id")));
                m.put("channelId", Integer.parseInt(str(v, "channel")));
                m.put("link", base(r) + LINKS.get("2") + str(v, "id"));
                list.add(m);
            }
        }
        return Response.json(Map.of("errorCode", 0, "errorMessage", "", "list", list));
    }

    private static Map<String, Object> item(JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[] {"id", "uname", "dateline", "message"}) {
            m.put(key, str(c, key));
        }
        return m;
    }

    private static String link(Request request, String newsid) {
        return base(request) + "/news/main/detail?newsid=" + newsid;
    }

    private static String base(Request request) {
        return "http://" + request.host + (request.port == 80 ? "" : ":" + request.port);
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
