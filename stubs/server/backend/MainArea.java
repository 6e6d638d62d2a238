package backend;

import com.google.gson.JsonArray;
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
 * The start and the home page: the splash image, the skins (list, state and detail for a screen
 * size and app version), the head icon, the home banners, module-click counts, the pay pages of
 * the web entries; the user's mailbox (list by page, read, reply, delete), the rich-media pushes
 * sent so far, the help questions and answers and the feedback (kept in memory).
 */
public final class MainArea implements Area {
    /** what a banner of each type opens */
    private static final Map<String, String> LINKS = Map.of("1", "/news/main/detail?newsid=", "2", "/news/main/videoNewsDetail?videonewsid=",
            "3", "/news/main/imageNewsDetail?imagenewsid=", "4", "/news/main/subject?subjectid=",
            "5", "/news/main/PollNewsList?voteid=", "99", "/news/Clientview/");
    private static final Map<String, String> PAY = Map.of("water", "水费", "power", "电费", "gas", "燃气费");
    private final JsonObject data = Data.json("main/main.json").getAsJsonObject();
    private final List<JsonObject> mail = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, Integer> clicks = new HashMap<>();

    public MainArea() {
        data.getAsJsonArray("mail").forEach(m -> mail.add(m.getAsJsonObject()));
    }

    @Override
    public void register(Router router) {
        router.path("/main/startupImage/getimage", r -> Response.ok(Map.of("android_img_url",
                Response.imageUrl(r, str(data.getAsJsonObject("startup"), "name")), "time", str(data.getAsJsonObject("startup"), "time"))));
        router.path("/main/headIcon/view", r -> Response.ok(Map.of("img", Response.imageUrl(r, str(data.getAsJsonObject("head"), "name")),
                "linkurl", base(r) + str(data.getAsJsonObject("head"), "link"))));
        router.path("/main/banner/index", this::banners);
        router.path("/main/stat/moduleclick", this::click);
        router.path("/api/bike/skin/getSkinList", this::skinList);
        router.path("/api/bike/skin/checkSkinStatus", this::skinStatus);
        router.path("/api/bike/skin/getSkinProgram", this::skinProgram);
        router.path("/pay/umspay/order", this::payPage);
        router.method("GetMyNotice", this::mailList);
        router.method("GetMessageById", this::mailRead);
        router.method("SaveNoticeFromUser", this::mailReply);
        router.method("DeleteMessageById", this::mailDelete);
        router.method("GetRichmediaPushList", this::pushes);
        router.method("GetHelpList", r -> old(faq(r.param("platform"), null)));
        router.method("GetHelpDetail", this::helpDetail);
        router.method("SaveFeedback", this::saveFeedback);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String base(Request r) {
        return "http://" + r.host + (r.port == 80 ? "" : ":" + r.port);
    }

    /** The older "/Json" answer: errorCode, errorMessage and a "list". */
    private static Response old(Object list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", "0");
        m.put("errorMessage", "");
        m.put("list", list);
        return Response.json(m);
    }

    private static Response oldFail(String message) {
        return Response.json(Map.of("errorCode", "1", "errorMessage", message));
    }

    private Response banners(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", Integer.parseInt(str(b, "type")));
            m.put("id", Integer.parseInt(str(b, "id")));
            m.put("title", str(b, "title"));
            m.put("img_url", Response.imageUrl(r, str(b, "name")));
            m.put("link", base(r) + LINKS.get(str(b, "type")) + str(b, "id") + ("99".equals(str(b, "type")) ? ".html" : ""));
            list.add(m);
        }
        return Response.ok(list);
    }

    private synchronized Response click(Request r) {
        String module = r.param("module");
        if (module == null || module.isEmpty()) {
            return Response.fail("1", "module is required");
        }
        clicks.merge(module, 1, Integer::sum);
        return Response.ok(Map.of("module", module, "clicks", clicks.get(module)));
    }

    /** Skins that the app version may use; null when the screen size (hvga 1 to 3) is unknown. */
    private List<JsonObject> skins(Request r) {
        if (r.param("hvga") == null || !r.param("hvga").matches("[123]")) {
            return null;
        }
        Matcher v = Pattern.compile("\\d+(\\.\\d+)?").matcher(String.valueOf(r.param("version")));
        double version = v.find() ? Double.parseDouble(v.group()) : 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("skins")) {
            if (Double.parseDouble(str(e.getAsJsonObject(), "since")) <= version) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static Map<String, Object> skinAnswer(String key, Object value, String error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        m.put("errormessage", error);
        return m;
    }

    private Response skinList(Request r) {
        List<JsonObject> skins = skins(r);
        if (skins == null) {
            return Response.json(skinAnswer("program", null, "未知的屏幕类型"));
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject s : skins) {
            list.add(Map.of("pid", str(s, "pid"), "name", str(s, "name"),
                    "image", Response.imageUrl(r, "skin" + str(s, "pid") + "_" + r.param("hvga"))));
        }
        return Response.json(skinAnswer("program", list, null));
    }

    /** The newest skin for the screen size and version. */
    private Response skinStatus(Request r) {
        List<JsonObject> skins = skins(r);
        return Response.json(skins == null || skins.isEmpty() ? skinAnswer("pid", null, "未知的屏幕类型")
                : skinAnswer("pid", str(skins.get(skins.size() - 1), "pid"), null));
    }

    private Response skinProgram(Request r) {
        List<JsonObject> skins = skins(r);
        JsonObject skin = skins == null ? null
                : skins.stream().filter(s -> str(s, "pid").equals(r.param("pid"))).findFirst().orElse(null);
        if (skin == null) {
            return Response.json(skinAnswer("background", null, "皮肤不存在"));
        }
        String tail = str(skin, "pid") + "_" + r.param("hvga");
        JsonArray rgba = skin.getAsJsonArray("rgba");
        Map<String, Object> bg = colours(rgba);
        bg.put("image4", Response.imageUrl(r, "skin" + tail + "_menu"));
        bg.put("image5", Response.imageUrl(r, "skin" + tail + "_detail"));
        List<Map<String, Object>> icons = new ArrayList<>();
        int i = 0;
        for (JsonElement title : data.getAsJsonArray("modules")) {
            Map<String, Object> icon = colours(rgba);
            icon.put("image", Response.imageUrl(r, "skin" + tail + "_icon" + i++));
            icon.put("title", title.getAsString());
            icons.add(icon);
        }
        Map<String, Object> m = skinAnswer("background", List.of(bg), null);
        m.put("icon", icons);
        return Response.json(m);
    }

    private static Map<String, Object> colours(JsonArray rgba) {
        Map<String, Object> m = new LinkedHashMap<>();
        String[] keys = {"red", "green", "blue", "alpha"};
        for (int i = 0; i < 4; i++) {
            m.put(keys[i], rgba.get(i).getAsString());
        }
        return m;
    }

    private Response payPage(Request r) {
        String what = PAY.get(String.valueOf(r.param("type")));
        if (what == null) {
            return Response.status(404, "no such payment " + r.param("type"));
        }
        String mobile = r.param("mobile") == null ? "" : r.param("mobile");
        return Response.text("<html><body><h3>" + what + "缴费</h3><p>"
                + (mobile.matches("1\\d{10}") ? "缴费手机号：" + mobile + "</p><p>暂无待缴" + what : "请先绑定手机号")
                + "</p></body></html>", "text/html;charset=UTF-8");
    }

    private List<JsonObject> mailOf(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = mail.size() - 1; i >= 0; i--) {
            if (str(mail.get(i), "uid").equals(r.param("userId"))) {
                list.add(mail.get(i));
            }
        }
        return list;
    }

    private JsonObject mailById(Request r) {
        return mailOf(r).stream().filter(m -> str(m, "noticeId").equals(r.param("noticeId"))).findFirst().orElse(null);
    }

    /** The user's mail, newest first, by page ("requiredPage", "numPerPage"), with the totals. */
    private synchronized Response mailList(Request r) {
        if (r.intParam("userId", 0) == 0) {
            return oldFail("请先登录");
        }
        List<JsonObject> all = mailOf(r);
        int per = Math.max(1, r.intParam("numPerPage", 20)), from = (Math.max(1, r.intParam("requiredPage", 1)) - 1) * per;
        List<Map<String, String>> page = new ArrayList<>();
        for (JsonObject m : all.subList(Math.min(from, all.size()), Math.min(from + per, all.size()))) {
            page.add(Map.of("noticeId", str(m, "noticeId"), "title", str(m, "title"), "status", str(m, "status"),
                    "baseId", str(m, "noticeId")));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", "0");
        m.put("errorMessage", "");
        m.put("list", page);
        m.put("list2", Map.of("totalCount", all.size(), "noreadCount", all.stream().filter(x -> "0".equals(str(x, "status"))).count()));
        return Response.json(m);
    }

    /** One mail, now read, with its thread (type "1" the user's, "2" the administrator's). */
    private synchronized Response mailRead(Request r) {
        JsonObject mail = mailById(r);
        if (mail == null) {
            return oldFail("私信不存在");
        }
        mail.addProperty("status", "1");
        List<Map<String, String>> thread = new ArrayList<>();
        int n = 0;
        for (JsonElement e : mail.getAsJsonArray("thread")) {
            thread.add(Map.of("type", str(e.getAsJsonObject(), "type"), "noticeId", str(mail, "noticeId") + n++,
                    "content", str(e.getAsJsonObject(), "content")));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", "0");
        m.put("errorMessage", "");
        m.put("list", Map.of("noticeId", str(mail, "noticeId"), "title", str(mail, "title"), "content", str(mail, "content")));
        m.put("list2", thread);
        return Response.json(m);
    }

    private synchronized Response mailReply(Request r) {
        String content = r.param("content") == null ? "" : r.param("content").trim();
        JsonObject mail = mailOf(r).stream().filter(m -> str(m, "noticeId").equals(r.param("baseId"))).findFirst().orElse(null);
        if (mail == null || content.isEmpty()) {
            return oldFail(mail == null ? "私信不存在" : "回复内容不能为空");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "1");
        reply.addProperty("content", content);
        mail.getAsJsonArray("thread").add(reply);
        return old(null);
    }

    private synchronized Response mailDelete(Request r) {
        JsonObject mail = mailById(r);
        if (mail == null) {
            return oldFail("私信不存在");
        }
        this.mail.remove(mail);
        return old(null);
    }

    /** The pushes sent by now, newest first. */
    private Response pushes(Request r) {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("pushes")) {
            if (str(e.getAsJsonObject(), "date").compareTo(now) <= 0) {
                list.add(0, Map.of("pId", str(e.getAsJsonObject(), "pId"), "title", str(e.getAsJsonObject(), "title")));
            }
        }
        return old(list);
    }

    /** The questions for a platform (1 iPhone, 2 Android), or the one with that id. */
    private List<Map<String, String>> faq(String platform, String id) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("faq")) {
            JsonObject q = e.getAsJsonObject();
            if (id != null ? str(q, "faqId").equals(id) : q.getAsJsonArray("platform").toString().contains("\"" + platform + "\"")) {
                list.add(id == null ? Map.of("faqId", str(q, "faqId"), "title", str(q, "title"))
                        : Map.of("faqId", str(q, "faqId"), "title", str(q, "title"), "answer", str(q, "answer")));
            }
        }
        return list;
    }

    private Response helpDetail(Request r) {
        List<Map<String, String>> found = faq(null, String.valueOf(r.param("faqId")));
        return found.isEmpty() ? oldFail("问题不存在") : old(found.get(0));
    }

    private synchronized Response saveFeedback(Request r) {
        String text = r.param("UserFeedback") == null ? "" : r.param("UserFeedback").trim();
        String phone = String.valueOf(r.param("PhoneNumber"));
        if (text.isEmpty() || text.length() > 500) {
            return oldFail(text.isEmpty() ? "反馈内容不能为空" : "反馈意见最多500字");
        }
        if (!phone.matches("\\d{11}")) {
            return oldFail("手机号格式不正确");
        }
        feedback.add(Map.of("text", text, "phone", phone, "userId", String.valueOf(r.param("userId"))));
        return old(null);
    }
}
