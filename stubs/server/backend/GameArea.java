package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Game centre: log-in with the app's accounts (PersonalArea) for a token, the home list of a
 * category (paged, with its top pictures), a game's detail with its pictures and comments, new
 * comments by a logged-in user (kept in memory), click and download counts, the games'
 * install files, the web game page; and the app's update check with the new version's file.
 * Game-centre answers are {"status":1|0,"msg":...,"data":...}; the update check uses the envelope.
 */
public final class GameArea implements Area {
    private final JsonObject all = Data.json("game/games.json").getAsJsonObject();
    private final Map<String, JsonObject> games = new LinkedHashMap<>();
    private final Map<String, LinkedList<Map<String, String>>> comments = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    /** token -> user name, one per log-in. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final PersonalArea accounts;

    public GameArea(PersonalArea accounts) {
        this.accounts = accounts;
        for (JsonElement g : all.getAsJsonArray("games")) {
            games.put(str(g, "id"), g.getAsJsonObject());
            comments.put(str(g, "id"), new LinkedList<>());
        }
        for (Map.Entry<String, JsonElement> e : all.getAsJsonObject("comments").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                comments.get(e.getKey()).add(Map.of("username", str(c, "username"), "content", str(c, "content"),
                        "dateline", str(c, "dateline")));
            }
        }
    }

    @Override
    public void register(Router router) {
        router.path("/user/login", this::login);
        router.path("/home/list", this::home);
        router.path("/games/detail", this::detail);
        router.path("/games/comment", this::comment);
        router.path("/stat/", this::stat);
        router.path("/download.php", this::file);
        router.path("/webapp/androidgame/index.php", this::page);
        router.path("/main/checkupdate/index", this::checkUpdate);
        router.path("/main/checkupdate/apk", request -> apk("wxhf update " + all.getAsJsonObject("update").get("version"),
                all.getAsJsonObject("update").get("size_kb").getAsInt()));
    }

    private Response home(Request request) {
        int cid = request.intParam("cid", -1), page = request.intParam("page", 1), size = request.intParam("page_size", 10);
        List<Map<String, String>> list = new ArrayList<>(), pics = new ArrayList<>();
        for (JsonObject g : games.values()) {
            if (g.get("cid").getAsInt() != cid) {
                continue;
            }
            list.add(Map.of("id", str(g, "id"), "title", str(g, "title"), "package_name", str(g, "package_name"),
                    "home_pic", Response.imageUrl(request, "game_home_" + str(g, "id"))));
            if (g.get("top").getAsBoolean()) {
                pics.add(Map.of("title", str(g, "title"), "type", "0", "game_id", str(g, "id"), "package_name",
                        str(g, "package_name"), "big_pic", Response.imageUrl(request, "game_big_" + str(g, "id")), "url", ""));
            }
        }
        if (list.isEmpty()) {
            return status(0, "该分类下没有游戏", null);
        }
        for (JsonElement ad : all.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("cid").getAsInt() == cid) {
                pics.add(Map.of("title", str(ad, "title"), "type", "1", "game_id", "", "package_name", "",
                        "big_pic", Response.imageUrl(request, "game_ad_" + cid), "url", base(request) + str(ad, "path")));
            }
        }
        int from = (page - 1) * size;
        if (page < 1 || size < 1 || from >= list.size()) {
            return status(1, "", null);
        }
        List<Map<String, String>> slice = list.subList(from, Math.min(list.size(), from + size));
        return status(1, "", Map.of("pic", pics, "games", List.of(Map.of("list", slice))));
    }

    private Response detail(Request request) {
        JsonObject g = games.get(String.valueOf(request.param("game_id")));
        if (g == null) {
            return status(0, "游戏不存在", null);
        }
        String id = str(g, "id");
        List<String> pics = new ArrayList<>();
        for (int i = 1; i <= g.get("pics").getAsInt(); i++) {
            pics.add(Response.imageUrl(request, "game_pic_" + id + "_" + i));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[] {"id", "title", "package_name", "version", "intro"}) {
            data.put(key, str(g, key));
        }
        data.put("size", g.get("size_kb").getAsInt() + "KB");
        data.put("icon", Response.imageUrl(request, "game_icon_" + id));
        data.put("down_url", base(request) + "/download.php?game_id=" + id);
        data.put("pics", pics);
        data.put("comments", comments.get(id));
        return status(1, "", data);
    }

    /** The password comes as its MD5, as for the app's own log-in. */
    private Response login(Request request) {
        JsonObject user = accounts.find(request.param("account"));
        if (user == null || !PersonalArea.passwordMd5(user).equalsIgnoreCase(String.valueOf(request.param("password")))) {
            return status(0, "用户名或密码错误", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "uname"));
        return status(1, "", Map.of("token", token));
    }

    private Response comment(Request request) {
        String user = tokens.get(String.valueOf(request.param("token"))), content = request.param("content");
        LinkedList<Map<String, String>> list = comments.get(String.valueOf(request.param("game_id")));
        if (user == null) {
            return status(0, "请先登录", null);
        }
        if (list == null) {
            return status(0, "游戏不存在", null);
        }
        if (content == null || content.isBlank()) {
            return status(0, "评论内容不能为空", null);
        }
        synchronized (list) {
            list.addFirst(Map.of("username", user, "content", content.trim(),
                    "dateline", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
        }
        return status(1, "评论成功", null);
    }

    /** clickgame / download: counts per game and kind. */
    private synchronized Response stat(Request request) {
        String id = String.valueOf(request.param("game_id"));
        if (!games.containsKey(id)) {
            return status(0, "游戏不存在", null);
        }
        String key = request.path.substring(request.path.lastIndexOf('/') + 1) + ":" + id;
        clicks.merge(key, 1, Integer::sum);
        return status(1, "", Map.of("game_id", id, "count", clicks.get(key)));
    }

    private Response file(Request request) {
        JsonObject g = games.get(String.valueOf(request.param("game_id")));
        return g == null ? Response.status(404, "no such game") : apk(str(g, "package_name") + " " + str(g, "version"), g.get("size_kb").getAsInt());
    }

    private Response page(Request request) {
        int cid = request.intParam("cid", -1);
        StringBuilder html = new StringBuilder("<html><body><ul>");
        for (JsonObject g : games.values()) {
            if (g.get("cid").getAsInt() == cid) {
                String down = URLEncoder.encode(base(request) + "/download.php?game_id=" + str(g, "id"), StandardCharsets.UTF_8);
                html.append("<li><a href=\"wxgame://").append(str(g, "package_name")).append('-').append(down).append("\">")
                        .append(str(g, "title")).append("</a></li>");
            }
        }
        return Response.text(html.append("</ul></body></html>").toString(), "text/html;charset=UTF-8");
    }

    private Response checkUpdate(Request request) {
        JsonObject update = all.getAsJsonObject("update");
        int latest = update.get("version").getAsInt();
        if (request.intParam("version", latest) >= latest) {
            return Response.ok(null);
        }
        return Response.ok(Map.of("version", latest, "intro", str(update, "intro"), "level", update.get("level").getAsInt(),
                "url", base(request) + "/main/checkupdate/apk?version=" + latest));
    }

    /** An install file: the name line repeated to the size. */
    private static Response apk(String name, int sizeKb) {
        StringBuilder body = new StringBuilder();
        while (body.length() < sizeKb * 1024) {
            body.append(name).append('\n');
        }
        return Response.text(body.substring(0, sizeKb * 1024), "application/vnd.android.package-archive");
    }

    private static Response status(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return Response.json(m);
    }

    private static String base(Request request) {
        return "http://" + request.host + (request.port == 80 ? "" : ":" + request.port);
    }

    private static String str(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsString();
    }
}
