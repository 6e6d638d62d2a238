package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The weibo circle's pages (the posts of all or of one type, one post with its comments, one
 * host's posts), its comment and repost-count calls, and the Sina open API that the app signs in
 * to and reposts through (request token, authorize page, access token, account, repost). Writes
 * are kept in memory.
 */
public final class WeiboArea implements Area {
    private final JsonObject data = Data.json("vote/weibo.json").getAsJsonObject();
    private final Map<String, JsonObject> emcees = new LinkedHashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    /** request token -> pin once authorized (then "pin:user_id") */
    private final Map<String, String> requestTokens = new HashMap<>();
    /** user_id -> texts reposted */
    private final Map<String, List<String>> reposts = new HashMap<>();

    public WeiboArea() {
        data.getAsJsonArray("emcees").forEach(e -> emcees.put(str(e, "id"), e.getAsJsonObject()));
        data.getAsJsonArray("posts").forEach(p -> posts.add(p.getAsJsonObject()));
        data.getAsJsonArray("comments").forEach(c -> comments.add(c.getAsJsonObject()));
    }

    @Override
    public void register(Router router) {
        router.path("/weibo/pageWeiboList", this::list);
        router.path("/weibo/pageWeiboDetail", this::detail);
        router.path("/weibo/pageEmcee", this::emcee);
        router.path("/weibo/Api", this::api);
        router.path("/oauth/request_token", this::requestToken);
        router.path("/oauth/authorize", this::authorize);
        router.path("/oauth/access_token", this::accessToken);
        // Only id and screen_name are returned, whereas the real verify_credentials call returns a
        // full user object with many more fields.
        router.path("/account/verify_credentials.json", request -> {
            JsonObject a = account("token", request.param("oauth_token"));
            return a == null ? Response.status(401, "40113:Oauth Token不合法") : Response.json(Map.of(
                    "id", str(a, "user_id"), "screen_name", str(a, "screen_name")));
        });
        router.path("/statuses/repost.json", this::repost);
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String base(Request request) {
        return "http://" + request.host + (request.port == 80 ? "" : ":" + request.port) + "/weibo/";
    }

    private JsonObject post(String id) {
        return posts.stream().filter(p -> str(p, "id").equals(id)).findFirst().orElse(null);
    }

    private JsonObject account(String key, String value) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (str(a, key).equals(value)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** A post as a list entry: its host (linking to the host's page), its text (to its page), counts. */
    private String entry(Request request, JsonObject p) {
        JsonObject e = emcees.get(str(p, "emcee"));
        long count = comments.stream().filter(c -> str(c, "weiboid").equals(str(p, "id"))).count();
        return "<div><a href=\"" + base(request) + "pageEmcee?emceeid=" + str(e, "id") + "&emceename=" + enc(str(e, "name"))
                + "\">" + str(e, "name") + "</a><p><a href=\"" + base(request) + "pageWeiboDetail?weiboid=" + str(p, "id")
                + "&content=" + enc(str(p, "text")) + "\">" + str(p, "text") + "</a></p><span>转发(" + str(p, "reposts")
                + ") 评论(" + count + ")</span></div>";
    }

    private static Response page(String head, String body) {
        return Response.text("<html><head><meta charset=\"utf-8\">" + head + "</head><body>" + body + "</body></html>",
                "text/html;charset=UTF-8");
    }

    /**
     * Newest first, of one type (typeid) or all; on load the page hands the app the type list, the
     * newest post's time and how many posts are newer than compareTime.
     */
    private synchronized Response list(Request request) {
        String type = request.param("typeid");
        long since = Long.parseLong(request.param("compareTime") == null ? "0" : request.param("compareTime"));
        List<JsonObject> shown = posts.stream()
                .filter(p -> type == null || str(emcees.get(str(p, "emcee")), "type").equals(type))
                .sorted(Comparator.comparing((JsonObject p) -> p.get("time").getAsLong()).reversed())
                .collect(Collectors.toList());
        List<Map<String, Object>> types = new ArrayList<>();
        types.add(Map.of("id", 0, "name", "全部"));
        data.getAsJsonArray("types").forEach(t -> types.add(Map.of("id", t.getAsJsonObject().get("id").getAsInt(),
                "name", str(t, "name"))));
        Map<String, Object> onload = new LinkedHashMap<>();
        onload.put("list", types);
        onload.put("time", shown.isEmpty() ? since : shown.get(0).get("time").getAsLong());
        onload.put("updateNum", shown.stream().filter(p -> p.get("time").getAsLong() > since).count());
        StringBuilder body = new StringBuilder("<a href=\"homepage:\">首页</a> <a href=\"report:\">报料</a>");
        shown.forEach(p -> body.append(entry(request, p)));
        return page("<script>window.onload=function(){location.href='onload:" + enc(Response.GSON.toJson(onload))
                + "';}</script>", body.toString());
    }

    private synchronized Response detail(Request request) {
        JsonObject p = post(request.param("weiboid"));
        if (p == null) {
            return Response.status(404, "no such weibo");
        }
        StringBuilder body = new StringBuilder(entry(request, p)).append("<ul>");
        comments.stream().filter(c -> str(c, "weiboid").equals(str(p, "id")))
                .forEach(c -> body.append("<li>").append(str(c, "user")).append("：").append(str(c, "text")).append("</li>"));
        return page("", body.append("</ul>").toString());
    }

    private synchronized Response emcee(Request request) {
        JsonObject e = emcees.get(request.param("emceeid"));
        if (e == null) {
            return Response.status(404, "no such host");
        }
        StringBuilder body = new StringBuilder();
        posts.stream().filter(p -> str(p, "emcee").equals(str(e, "id")))
                .sorted(Comparator.comparing((JsonObject p) -> p.get("time").getAsLong()).reversed())
                .forEach(p -> body.append(entry(request, p)));
        return page("", body.toString());
    }

    /** sendComment (a signed-in user comments a post) and acountReportCount (a post was reposted). */
    private synchronized Response api(Request request) {
        JsonObject p = post(request.param("weiboid"));
        String method = String.valueOf(request.param("method"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (p == null) {
            m.put("errorCode", 2);
            m.put("errorMessage", "微博不存在");
        } else if ("acountReportCount".equals(method)) {
            p.addProperty("reposts", p.get("reposts").getAsInt() + 1);
            m.put("errorCode", 0);
            m.put("errorMessage", "");
        } else if (!"sendComment".equals(method)) {
            m.put("errorCode", 1);
            m.put("errorMessage", "未知操作");
        } else if (request.intParam("commuserid", 0) <= 0 || request.param("comminfo") == null
                || request.param("comminfo").trim().isEmpty()) {
            m.put("errorCode", 1);
            m.put("errorMessage", request.intParam("commuserid", 0) <= 0 ? "请先登录" : "评论不能为空");
        } else {
            JsonObject c = new JsonObject();
            c.addProperty("weiboid", str(p, "id"));
            c.addProperty("user", request.param("commusername"));
            c.addProperty("text", request.param("comminfo").trim());
            comments.add(c);
            m.put("errorCode", 0);
            m.put("errorMessage", "评论成功");
        }
        return Response.json(m);
    }

    /**
     * Every call issues a fresh token numbered from the map size (rq1, rq2, ...) without checking
     * a consumer key or an OAuth signature, which a real OAuth 1.0a provider verifies before
     * issuing a request token.
     */
    private synchronized Response requestToken(Request request) {
        String token = "rq" + (requestTokens.size() + 1);
        requestTokens.put(token, "");
        return Response.text("oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true",
                "text/plain");
    }

    /** The sign-in form; a right user id and password give the pin that the app exchanges. */
    private synchronized Response authorize(Request request) {
        String token = request.param("oauth_token");
        if (!requestTokens.containsKey(token)) {
            return Response.status(400, "40112:Oauth Token不合法");
        }
        JsonObject a = account("user_id", String.valueOf(request.param("userId")));
        if (a != null && str(a, "password").equals(request.param("passwd"))) {
            String pin = String.valueOf(100000 + Math.abs((token + str(a, "user_id")).hashCode()) % 900000);
            requestTokens.put(token, pin + ":" + str(a, "user_id"));
            return page("", "<p>授权码：" + pin + "</p>");
        }
        return page("", (request.param("userId") == null ? "" : "<p>帐号或密码错误</p>")
                + "<form method=\"post\" action=\"/oauth/authorize\"><input type=\"hidden\" name=\"oauth_token\" value=\""
                + token + "\"><input name=\"userId\"><input name=\"passwd\" type=\"password\"><input type=\"submit\"></form>");
    }

    /**
     * The verifier is checked, but the signature and the request token secret are never looked at,
     * unlike in real OAuth 1.0a. The access token and secret returned are the account's fixed
     * values from the data file.
     */
    private synchronized Response accessToken(Request request) {
        String granted = requestTokens.getOrDefault(String.valueOf(request.param("oauth_token")), "");
        if (granted.isEmpty() || !granted.startsWith(request.param("oauth_verifier") + ":")) {
            return Response.status(401, "40114:Oauth Pin码认证失败");
        }
        requestTokens.remove(request.param("oauth_token"));
        JsonObject a = account("user_id", granted.substring(granted.indexOf(':') + 1));
        return Response.text("oauth_token=" + str(a, "token") + "&oauth_token_secret=" + str(a, "secret") + "&user_id="
                + str(a, "user_id"), "text/plain");
    }

    /** Errors come as {"error": "code:message"}, as the app's parser reads them. */
    private synchronized Response repost(Request request) {
        // The account is found by the token alone; the signature and token secret that real OAuth
        // 1.0a calls must carry are ignored.
        JsonObject a = account("token", String.valueOf(request.param("oauth_token")));
        JsonObject p = post(request.param("id"));
        String status = request.param("status") == null ? "" : request.param("status");
        String error = a == null ? "40113:Oauth Token不合法" : p == null ? "40031:Weibo does not exist"
                : status.length() > 140 ? "40013:Text too long" : null;
        if (error == null && !status.isEmpty() && reposts.getOrDefault(str(a, "user_id"), List.of()).contains(status)) {
            error = "40025:Error: repeated weibo text!";
        }
        if (error != null) {
            return Response.json(Map.of("error", error, "error_code", error.substring(0, 3)));
        }
        List<String> mine = reposts.computeIfAbsent(str(a, "user_id"), k -> new ArrayList<>());
        mine.add(status);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", str(a, "user_id") + mine.size());
        m.put("text", status);
        m.put("user", Map.of("id", str(a, "user_id"), "screen_name", str(a, "screen_name")));
        // The reposted post carries only its id and text, whereas the real API also nests its
        // author and other status fields.
        m.put("retweeted_status", Map.of("id", str(p, "id"), "text", str(p, "text")));
        return Response.json(m);
    }
}
