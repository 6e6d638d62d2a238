package backend;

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
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Disclosure community: columns (types), disclosures listed by column or by author in pages of 15,
 * created and updated with up to four pictures uploaded first (multipart), comments and replies
 * (pages of root comments with their replies), counts, click statistics and the author's mobile.
 * Writes are kept in memory.
 */
public final class DisclosureArea implements Area {
    private static final int PAGE = 15;
    private final JsonObject config;
    private final List<JsonObject> columns = new ArrayList<>();
    private final List<Map<String, String>> disclosures = new ArrayList<>();
    private final List<Map<String, String>> comments = new ArrayList<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final Map<String, String> mobiles = new HashMap<>();
    private int uploads;

    public DisclosureArea() {
        JsonObject data = Data.json("disclosure/columns.json").getAsJsonObject();
        config = data.getAsJsonObject("config");
        data.getAsJsonArray("columns").forEach(c -> columns.add(c.getAsJsonObject()));
        for (JsonElement e : Data.json("disclosure/disclosures.json").getAsJsonArray()) {
            Map<String, String> d = strings(e.getAsJsonObject());
            int i = 0;
            for (JsonElement img : e.getAsJsonObject().getAsJsonArray("imgs")) {
                d.put("img" + ++i, img.getAsString());
            }
            disclosures.add(d);
        }
        Data.json("disclosure/comments.json").getAsJsonArray().forEach(c -> comments.add(strings(c.getAsJsonObject())));
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        o.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive())
                .forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
        return m;
    }

    @Override
    public void register(Router router) {
        router.path("/api/column/listCentoColumn", request -> Response.json(columns(c -> true)));
        router.path("/api/column/listUserColumn", request -> Response.json(columns(c -> c.get("user").getAsBoolean())));
        router.path("/disclosure/main/getcategory", request -> Response.ok(columns(c -> true)));
        router.path("/baoliao/baoliao/getconfig", request -> Response.ok(config));
        router.path("/disclosure/main/list", this::list);
        router.path("/disclosure/main/create", request -> save(request, null));
        router.path("/disclosure/main/update", request -> save(request, find(request.param("disclose_id"))));
        router.path("/disclosure/main/uploadimage", this::upload);
        router.path("/disclosure/main/getcommentnum", request -> Response.ok(Map.of("ct", count(request.param("disclose_id")))));
        router.path("/disclosure/main/getcomment", this::commentList);
        router.path("/disclosure/main/comment", this::comment);
        router.path("/baoliao/stat/", request -> {
            synchronized (clicks) {
                String key = request.path + ":" + request.param(request.path.endsWith("list") ? "baoliao_id" : "object_id");
                return Response.ok(Map.of("count", clicks.merge(key, 1, Integer::sum)));
            }
        });
        router.path("/baoliao/hack/checkmobile", request -> {
            synchronized (mobiles) {
                return Response.ok(Map.of("mobile", mobiles.getOrDefault(request.param("uid"), "")));
            }
        });
        router.path("/baoliao/hack/updateprofile", request -> {
            String mobile = String.valueOf(request.param("mobile"));
            if (!mobile.matches("1\\d{10}")) {
                return error("errorMsg", "手机号码格式不正确");
            }
            synchronized (mobiles) {
                mobiles.put(request.param("uid"), mobile);
            }
            return Response.ok(Map.of("mobile", mobile));
        });
    }

    private List<Map<String, String>> columns(Predicate<JsonObject> which) {
        List<Map<String, String>> out = new ArrayList<>();
        columns.stream().filter(which).forEach(c -> out.add(Map.of("id", c.get("id").getAsString(), "name", c.get("name").getAsString())));
        return out;
    }


    private static Response error(String key, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", "1");
        m.put(key, message);
        return Response.json(m);
    }

    private synchronized Map<String, String> find(String id) {
        return disclosures.stream().filter(d -> d.get("disclose_id").equals(id)).findFirst().orElse(null);
    }

    /** By column (cateid) or by author (uid), newest first, page from 1. */
    private synchronized Response list(Request request) {
        String cateid = request.param("cateid");
        String uid = request.param("uid");
        if (cateid == null && uid == null) {
            return error("errorMsg", "缺少栏目");
        }
        List<Map<String, Object>> page = new ArrayList<>();
        disclosures.stream()
                .filter(d -> cateid != null ? cateid.equals(d.get("cateid")) : uid.equals(d.get("uid")))
                .sorted(Comparator.comparing((Map<String, String> d) -> Integer.parseInt(d.get("disclose_id"))).reversed())
                .skip((long) (Math.max(request.intParam("page", 1), 1) - 1) * PAGE).limit(PAGE)
                .forEach(d -> page.add(view(request, d)));
        return Response.ok(page);
    }

    private Map<String, Object> view(Request request, Map<String, String> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[] {"disclose_id", "cateid", "uid", "uname", "content", "status", "create_time"}) {
            m.put(key, d.get(key));
        }
        String content = d.get("content");
        m.put("title", content.isEmpty() ? "图片爆料" : content.length() > 12 ? content.substring(0, 12) + "…" : content);
        m.put("commentnum", String.valueOf(count(d.get("disclose_id"))));
        int n = 0;
        for (int i = 1; i <= 4; i++) {
            String img = d.get("img" + i);
            if (img != null) {
                m.put("img" + ++n, img.startsWith("http") ? img : Response.imageUrl(request, img));
            }
        }
        m.put("imgnum", String.valueOf(n));
        return m;
    }

    /** Create (existing == null) or update a disclosure from the form. */
    private synchronized Response save(Request request, Map<String, String> existing) {
        String content = request.params.getOrDefault("content", "").trim();
        String cateid = request.param("cateid");
        if (existing == null && request.param("disclose_id") != null) {
            return error("errorMsg", "爆料不存在");
        }
        if (columns.stream().noneMatch(c -> c.get("id").getAsString().equals(cateid) && c.get("user").getAsBoolean())) {
            return error("errorMsg", "请选择爆料类型");
        }
        if (content.isEmpty() && request.param("img1") == null) {
            return error("errorMsg", "爆料内容不能为空");
        }
        Map<String, String> d = existing;
        if (d == null) {
            String uid = request.param("uid");
            if (uid == null || uid.isEmpty() || uid.equals("0")) {
                return error("errorMsg", "请先登录");
            }
            d = new LinkedHashMap<>();
            d.put("disclose_id", String.valueOf(disclosures.stream().mapToInt(x -> Integer.parseInt(x.get("disclose_id"))).max().orElse(0) + 1));
            d.put("uid", uid);
            d.put("uname", request.params.getOrDefault("uname", ""));
            d.put("status", "0");
            d.put("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            disclosures.add(d);
        }
        d.put("cateid", cateid);
        d.put("content", content);
        for (int i = 1; i <= 4; i++) {
            d.remove("img" + i);
            if (request.param("img" + i) != null) {
                d.put("img" + i, request.param("img" + i));
            }
        }
        return Response.ok(Map.of("disclose_id", d.get("disclose_id")));
    }

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?\\r\\n(?:Content-Type: [^\\r]*\\r\\n)?\\r\\n");

    /** A multipart form with the user's uid and one picture file; answers the picture's address. */
    private synchronized Response upload(Request request) {
        Map<String, String> texts = new HashMap<>();
        String file = null;
        Matcher m = PART.matcher(request.body);
        while (m.find()) {
            if (m.group(2) != null) {
                file = m.group(2);
            } else {
                int end = request.body.indexOf("\r\n", m.end());
                texts.put(m.group(1), request.body.substring(m.end(), end < 0 ? request.body.length() : end));
            }
        }
        String uid = texts.get("uid");
        if (uid == null || uid.isEmpty() || uid.equals("0")) {
            return error("errorMsg", "请先登录");
        }
        if (file == null) {
            return error("errorMsg", "没有上传图片");
        }
        return Response.ok(Map.of("url", Response.imageUrl(request, "disclosure_" + uid + "_" + ++uploads + "_" + file.replaceAll("\\W", "_"))));
    }

    private synchronized long count(String discloseId) {
        return comments.stream().filter(c -> c.get("disclose_id").equals(discloseId)).count();
    }

    /** Root comments (topid "0") or the replies under one root, oldest first. */
    private synchronized List<Map<String, String>> thread(String discloseId, String topid) {
        List<Map<String, String>> out = new ArrayList<>();
        comments.stream().filter(c -> c.get("disclose_id").equals(discloseId) && c.get("topid").equals(topid)).forEach(out::add);
        return out;
    }

    /** A page of root comments, newest first, each with its replies. */
    private synchronized Response commentList(Request request) {
        String id = request.param("disclose_id");
        if (find(id) == null) {
            return error("errorMsg", "爆料不存在");
        }
        List<Map<String, String>> roots = thread(id, "0");
        java.util.Collections.reverse(roots);
        int page = Math.max(request.intParam("page", 1), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        roots.stream().skip((long) (page - 1) * PAGE).limit(PAGE).forEach(c -> {
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("child", thread(id, c.get("cid")));
            list.add(row);
        });
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isend", page * PAGE >= roots.size() ? 1 : 0);
        data.put("list", list);
        return Response.ok(data);
    }

    /** A comment, or a reply when the form names its root (topid); the app reads errMsg for replies. */
    private synchronized Response comment(Request request) {
        String errKey = request.param("topid") == null ? "errorMsg" : "errMsg";
        String message = request.params.getOrDefault("message", "").trim();
        String uid = request.param("uid");
        if (find(request.param("disclose_id")) == null) {
            return error(errKey, "爆料不存在");
        }
        if (uid == null || uid.isEmpty() || uid.equals("0")) {
            return error(errKey, "请先登录");
        }
        if (message.isEmpty()) {
            return error(errKey, "评论不能为空");
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("cid", String.valueOf(comments.stream().mapToInt(x -> Integer.parseInt(x.get("cid"))).max().orElse(0) + 1));
        c.put("disclose_id", request.param("disclose_id"));
        c.put("uid", uid);
        c.put("uname", request.params.getOrDefault("uname", ""));
        c.put("message", message);
        c.put("dateline", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        c.put("topid", request.params.getOrDefault("topid", "0"));
        comments.add(c);
        return Response.ok(Map.of("cid", c.get("cid")));
    }
}
