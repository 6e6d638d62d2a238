/*
 * Loads members, areas, films, cinemas, activities and comments from the movie JSON data once, in
 * the constructor, and serves every cinema/api method from these maps, so new members, comments
 * and collections last only as long as this object. Each cinema's Shows array, filtered by film
 * and day offset through shows(), feeds the film totals, cinema lists, lowest prices, show-time
 * lists and activity schemas. Show dates are counted from the current day when each request
 * arrives. AverageDegree is recomputed from the stored comments on every call, so a new comment
 * changes a film's or cinema's rating at once. MovieOrderArea reuses answer, str, number, money
 * and method.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Movie tickets (cinema/api, the operation in "method"): Login gives the movie member number
 * (MUID) of an app user, made on the first log-in; open areas of a city; films showing today
 * (per area or cinema) and films coming; cinemas of a city, of an area or showing a film, nearest
 * first; a cinema's and a film's detail; show times of a film in a cinema today and tomorrow;
 * comments on films, cinemas and activities (listed newest first, paged by Start/End); collected
 * films and cinemas; activities in force, their detail with the cinemas, films and show times they
 * cover, and the page of a link activity. Writes are kept in memory.
 * Answers {"errorCode","errorMessage","list"}.
 */
public final class MovieArea implements Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** uid -> MUID */
    private final Map<String, String> members = new HashMap<>();
    private final List<JsonObject> areas = new ArrayList<>();
    private final Map<String, JsonObject> films = new LinkedHashMap<>();
    private final Map<String, JsonObject> cinemas = new LinkedHashMap<>();
    private final Map<String, JsonObject> actions = new LinkedHashMap<>();
    /** "film:F1001", "cinema:C01", "action:A01" -> comments, newest first */
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** CollectId -> {MUID, "film" or "cinema", film or cinema id} */
    private final Map<String, String[]> collections = new LinkedHashMap<>();
    private int lastCollectId;
    private int lastCommentNo;

    public MovieArea() {
        for (Map.Entry<String, JsonElement> e : Data.json("movie/members.json").getAsJsonObject().entrySet()) {
            members.put(e.getKey(), e.getValue().getAsString());
        }
        Data.json("movie/areas.json").getAsJsonArray().forEach(a -> areas.add(a.getAsJsonObject()));
        Data.json("movie/films.json").getAsJsonArray().forEach(f -> films.put(str(f, "FilmId"), f.getAsJsonObject()));
        Data.json("movie/cinemas.json").getAsJsonArray().forEach(c -> cinemas.put(str(c, "CinemaNum"), c.getAsJsonObject()));
        Data.json("movie/actions.json").getAsJsonArray().forEach(a -> actions.put(str(a, "AId"), a.getAsJsonObject()));
        for (Map.Entry<String, JsonElement> kind : Data.json("movie/comments.json").getAsJsonObject().entrySet()) {
            for (Map.Entry<String, JsonElement> target : kind.getValue().getAsJsonObject().entrySet()) {
                List<JsonObject> list = comments.computeIfAbsent(kind.getKey() + ":" + target.getKey(), k -> new ArrayList<>());
                target.getValue().getAsJsonArray().forEach(c -> list.add(c.getAsJsonObject()));
            }
        }
    }

    @Override
    public void register(Router router) {
        method(router, "Login", this::login);
        method(router, "QueryOpenAreas", this::openAreas);
        method(router, "QueryHotFilms", this::hotFilms);
        method(router, "QueryShowingFilms", this::comingFilms);
        method(router, "QueryCinemas", r -> cinemaList(r, null));
        method(router, "QueryCinemasByExAreaNo", r -> cinemaList(r, r.param("ExAreaNo")));
        method(router, "QueryCinemaDetail", this::cinemaDetail);
        method(router, "QueryFilmDetail", this::filmDetail);
        method(router, "QueryShowTimes", this::showTimes);
        method(router, "CommentForFilm", r -> comment(r, "film", r.param("Id")));
        method(router, "CommentForCinema", r -> comment(r, "cinema", r.param("CinemaNum")));
        method(router, "CommentForAction", r -> comment(r, "action", r.param("AId")));
        method(router, "QueryCommentByFilmId", r -> comments(r, "film", r.param("Id")));
        method(router, "QueryCommentByCinemaNum", r -> comments(r, "cinema", r.param("CinemaNum")));
        method(router, "QueryCommentByActionId", r -> comments(r, "action", r.param("AId")));
        method(router, "CollectFilm", r -> collect(r, "film", r.param("Id")));
        method(router, "CollectCinema", r -> collect(r, "cinema", r.param("CinemaNum")));
        method(router, "QueryFilmCollection", r -> collections(r, "film"));
        method(router, "QueryCinemaCollection", r -> collections(r, "cinema"));
        method(router, "DeleteFilmCollection", r -> deleteCollection(r, "film"));
        method(router, "DeleteCinemaCollection", r -> deleteCollection(r, "cinema"));
        method(router, "QueryActionList", this::actionList);
        method(router, "QueryActionDetail", this::actionDetail);
        router.path("/cinema/action/", this::actionPage);
    }

    /** Registers a cinema/api method; other paths with the same method name pass on to other areas. */
    static void method(Router router, String name, Handler handler) {
        router.method(name, request -> request.path.toLowerCase().startsWith("/cinema/api") ? handler.handle(request) : null);
    }

    private synchronized Response login(Request request) {
        String uid = request.param("Uid");
        if (uid == null || uid.isEmpty() || "0".equals(uid)) {
            return answer("1", "Uid is required", null);
        }
        String muid = members.computeIfAbsent(uid, u -> "M" + (880001 + members.size()));
        return answer("0", "", Map.of("MUID", muid));
    }

    private Response openAreas(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject a : areas) {
            if (str(a, "CityNo").equals(r.param("CityNo"))) {
                long total = cinemas.values().stream().filter(c -> str(c, "ExAreaNo").equals(str(a, "ExAreaNo"))).count();
                list.add(Map.of("ExAreaNo", str(a, "ExAreaNo"), "ExAreaName", str(a, "ExAreaName"), "Total", String.valueOf(total)));
            }
        }
        return answer("0", "", list);
    }

    /** Films with show times today in the area (a city or an area code) or in the one cinema asked. */
    private synchronized Response hotFilms(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject f : films.values()) {
            int cinemaTotal = 0;
            int showtimeTotal = 0;
            for (JsonObject c : cinemas.values()) {
                String cinemaNo = r.param("CinemaNo");
                if (!inArea(c, r.param("AreaNo")) || cinemaNo != null && !cinemaNo.equals(str(c, "CinemaNum"))) {
                    continue;
                }
                int n = 0;
                for (JsonObject show : shows(c, str(f, "FilmId"), 0)) {
                    n += show.getAsJsonArray("Times").size();
                }
                cinemaTotal += n > 0 ? 1 : 0;
                showtimeTotal += n;
            }
            if (showtimeTotal > 0) {
                Map<String, Object> m = film(r, f);
                m.put("FrontImg", Response.imageUrl(r, "front_" + str(f, "FilmId")));
                m.put("FilmDesc", str(f, "FilmDesc"));
                m.put("CinemaTotal", String.valueOf(cinemaTotal));
                m.put("ShowtimeTotal", String.valueOf(showtimeTotal));
                list.add(m);
            }
        }
        return answer("0", "", list);
    }

    /** Films not yet open, soonest first, with how many members collected each. */
    private synchronized Response comingFilms(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        films.values().stream().filter(f -> f.get("OpenInDays").getAsInt() > 0)
                .sorted(Comparator.comparingInt(f -> f.get("OpenInDays").getAsInt())).forEach(f -> {
                    Map<String, Object> m = film(r, f);
                    m.put("AverageDegree", Double.parseDouble(degree("film:" + str(f, "FilmId"))));
                    m.put("FrontImg", Response.imageUrl(r, "front_" + str(f, "FilmId")));
                    m.put("FilmDesc", str(f, "FilmDesc"));
                    m.put("FirstShowDate", firstShowDate(f));
                    m.put("FouseAmount", collections.values().stream().filter(c -> c[1].equals("film") && c[2].equals(str(f, "FilmId"))).count());
                    list.add(m);
                });
        return answer("0", "", list);
    }

    /** Cinemas of the city (AreaNo) or of one area, those showing film Id if given, nearest to Lat/Lng first. */
    private Response cinemaList(Request r, String exAreaNo) {
        double lat = number(r.param("Lat"));
        double lng = number(r.param("Lng"));
        String filmId = r.param("Id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : cinemas.values()) {
            boolean inPlace = exAreaNo != null ? exAreaNo.equals(str(c, "ExAreaNo")) : inArea(c, r.param("AreaNo"));
            if (!inPlace || filmId != null && !filmId.isEmpty() && shows(c, filmId, -1).isEmpty()) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CinemaNum", str(c, "CinemaNum"));
            m.put("CinemaName", str(c, "CinemaName"));
            m.put("Address", str(c, "Address"));
            m.put("PhoneNo", str(c, "PhoneNo"));
            m.put("Distance", String.format(Locale.ROOT, "%.2f", distance(lat, lng, number(str(c, "Latitude")), number(str(c, "Longitude")))));
            Double lowest = null;
            for (JsonObject show : shows(c, null, -1)) {
                lowest = lowest == null ? price(show) : Math.min(lowest, price(show));
            }
            m.put("LowestPrice", lowest == null ? null : money(lowest));
            list.add(m);
        }
        list.sort(Comparator.comparingDouble(m -> Double.parseDouble((String) m.get("Distance"))));
        return answer("0", "", list);
    }

    private synchronized Response cinemaDetail(Request r) {
        JsonObject c = cinemas.get(r.param("CinemaNum"));
        if (c == null) {
            return answer("1", "no such cinema", null);
        }
        Map<String, Object> m = cinema(r, c);
        m.put("Latitude", str(c, "Latitude"));
        m.put("Longitude", str(c, "Longitude"));
        m.put("LineType", str(c, "LineType"));
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 1; i <= c.get("Photos").getAsInt(); i++) {
            images.add(Map.of("Photo", Response.imageUrl(r, "cinema_" + str(c, "CinemaNum") + "_" + i)));
        }
        m.put("Images", images);
        Set<String> ids = new LinkedHashSet<>();
        shows(c, null, -1).forEach(show -> ids.add(str(show, "Film")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            list.add(Map.of("Id", id, "FilmName", str(films.get(id), "FilmName"), "ThumbImg", Response.imageUrl(r, "thumb_" + id)));
        }
        m.put("Films", list);
        return answer("0", "", m);
    }

    private synchronized Response filmDetail(Request r) {
        JsonObject f = films.get(r.param("Id"));
        if (f == null) {
            return answer("1", "no such film", null);
        }
        Map<String, Object> m = film(r, f);
        for (String key : new String[] {"Directors", "MainActors", "OriginArea", "FilmDesc"}) {
            m.put(key, str(f, key));
        }
        m.put("FirstShowDate", firstShowDate(f));
        List<Map<String, Object>> stills = new ArrayList<>();
        for (int i = 1; "1".equals(r.param("IsNeedStill")) && i <= f.get("Stills").getAsInt(); i++) {
            String name = "still_" + str(f, "FilmId") + "_" + i;
            stills.add(Map.of("Still", Response.imageUrl(r, name), "StillThumb", Response.imageUrl(r, name + "_s")));
        }
        m.put("FilmPictures", stills);
        List<Map<String, Object>> videos = new ArrayList<>();
        for (int i = 1; i <= f.get("Prevues").getAsInt(); i++) {
            String name = "prevue_" + str(f, "FilmId") + "_" + i;
            videos.add(Map.of("Prevue", "http://" + r.host + "/cinema/prevue/" + name + ".mp4", "PrevueThumb", Response.imageUrl(r, name)));
        }
        m.put("FilmVideos", videos);
        return answer("0", "", m);
    }

    private Response showTimes(Request r) {
        JsonObject c = cinemas.get(r.param("CinemaNum"));
        if (c == null || !films.containsKey(r.param("Id"))) {
            return answer("1", "no such film or cinema", null);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("todayShowtime", showtimes(c, r.param("Id"), 0));
        m.put("tomorrowShowtime", showtimes(c, r.param("Id"), 1));
        return answer("0", "", m);
    }

    /** Adds a comment by MUID (with a 0-10 Degree, except on activities), newest first. */
    private synchronized Response comment(Request r, String kind, String id) {
        String muid = r.param("MUID");
        String content = r.param("Content") == null ? "" : r.param("Content").trim();
        if (muid == null || !members.containsValue(muid)) {
            return answer("2", "请先登录", null);
        }
        if (!exists(kind, id)) {
            return answer("1", "评论对象不存在", null);
        }
        if (content.isEmpty()) {
            return answer("1", "评论内容不能为空", null);
        }
        JsonObject c = new JsonObject();
        c.addProperty("MUID", muid);
        c.addProperty("Content", content);
        c.addProperty("Time", LocalDateTime.now().format(MINUTE));
        if (!kind.equals("action")) {
            int degree = r.intParam("Degree", -1);
            if (degree < 0 || degree > 10) {
                return answer("1", "评分应为 0—10", null);
            }
            c.addProperty("Degree", degree + ".0");
        }
        comments.computeIfAbsent(kind + ":" + id, k -> new ArrayList<>()).add(0, c);
        lastCommentNo++;
        return kind.equals("action") ? page(r, kind, id, 0, 10) : answer("0", "", Map.of("CommentNo", "CN" + lastCommentNo));
    }

    private synchronized Response comments(Request r, String kind, String id) {
        if (!exists(kind, id)) {
            return answer("1", "评论对象不存在", null);
        }
        return page(r, kind, id, r.intParam("Start", 0), r.intParam("End", 10));
    }

    private Response page(Request r, String kind, String id, int start, int end) {
        List<JsonObject> all = comments.getOrDefault(kind + ":" + id, List.of());
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : all.subList(Math.min(Math.max(start, 0), all.size()), Math.min(Math.max(end, 0), all.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (c.has("Degree")) {
                m.put("Degree", str(c, "Degree"));
            }
            m.put("Content", str(c, "Content"));
            m.put("Time", str(c, "Time"));
            m.put("Nickname", "影迷" + str(c, "MUID"));
            m.put("Head", Response.imageUrl(r, "head_" + str(c, "MUID")));
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", String.valueOf(all.size()));
        m.put("comment", list);
        return answer("0", "", m);
    }

    /** IsCollected "0": collected now; "1": the member had collected it before. */
    private synchronized Response collect(Request r, String kind, String id) {
        String muid = r.param("MUID");
        if (muid == null || !members.containsValue(muid)) {
            return answer("2", "请先登录", null);
        }
        if (!exists(kind, id)) {
            return answer("1", "收藏对象不存在", null);
        }
        boolean had = collections.values().stream().anyMatch(c -> c[0].equals(muid) && c[1].equals(kind) && c[2].equals(id));
        if (!had) {
            collections.put(String.valueOf(++lastCollectId), new String[] {muid, kind, id});
        }
        return answer("0", "", Map.of("IsCollected", had ? "1" : "0"));
    }

    private synchronized Response collections(Request r, String kind) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, String[]> e : collections.entrySet()) {
            if (!e.getValue()[0].equals(r.param("MUID")) || !e.getValue()[1].equals(kind)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CollectId", e.getKey());
            String id = e.getValue()[2];
            if (kind.equals("film")) {
                m.put("FilmId", id);
                m.put("CFilmName", str(films.get(id), "FilmName"));
                m.put("FilmDesc", str(films.get(id), "FilmDesc"));
                m.put("ThumbImg", Response.imageUrl(r, "thumb_" + id));
            } else {
                m.put("CinemaNum", id);
                m.put("CinemaName", str(cinemas.get(id), "CinemaName"));
                m.put("CinemaLogo", Response.imageUrl(r, "logo_" + id));
                m.put("Address", str(cinemas.get(id), "Address"));
            }
            all.add(m);
        }
        int start = Math.min(Math.max(r.intParam("Start", 0), 0), all.size());
        int end = Math.max(start, Math.min(r.intParam("End", 10), all.size()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", String.valueOf(all.size()));
        m.put("collection", all.subList(start, end));
        return answer("0", "", m);
    }

    private synchronized Response deleteCollection(Request r, String kind) {
        String[] c = collections.get(r.param("CollectId"));
        if (c == null || !c[1].equals(kind)) {
            return answer("1", "收藏不存在", null);
        }
        collections.remove(r.param("CollectId"));
        return answer("0", "", null);
    }

    /** Activities in force now. */
    private Response actionList(Request r) {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject a : actions.values()) {
            if (str(a, "StartTime").compareTo(now) <= 0 && str(a, "EndTime").compareTo(now) >= 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String key : new String[] {"AId", "Name", "Summary", "Type", "StartTime", "EndTime"}) {
                    m.put(key, str(a, key));
                }
                m.put("Image", Response.imageUrl(r, "action_" + str(a, "AId")));
                list.add(m);
            }
        }
        return answer("0", "", list);
    }

    /**
     * An activity with its show times today: type 3 one film in several cinemas, type 4 one cinema
     * with several films, type 5 several cinemas with all their films; type 2 has a link page.
     */
    private synchronized Response actionDetail(Request r) {
        JsonObject a = actions.get(r.param("AId"));
        if (a == null) {
            return answer("1", "no such activity", null);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[] {"Name", "Content", "Rules", "StartTime", "EndTime"}) {
            m.put(key, str(a, key));
        }
        m.put("Image", Response.imageUrl(r, "action_" + str(a, "AId")));
        if ("2".equals(str(a, "Type"))) {
            m.put("Link", "http://" + r.host + (r.port == 80 ? "" : ":" + r.port) + "/cinema/action/" + str(a, "AId") + ".html");
        }
        List<Map<String, Object>> schema = new ArrayList<>();
        if (a.has("Film")) {
            m.put("Film", film(r, films.get(str(a, "Film"))));
        }
        if (a.has("Cinema")) {
            JsonObject c = cinemas.get(str(a, "Cinema"));
            m.put("Cinema", cinema(r, c));
            for (JsonElement id : a.getAsJsonArray("Films")) {
                schema.add(Map.of("Film", film(r, films.get(id.getAsString())), "Showtime", showtimes(c, id.getAsString(), 0)));
            }
        }
        for (JsonElement no : a.has("Cinemas") ? a.getAsJsonArray("Cinemas") : new JsonArray()) {
            JsonObject c = cinemas.get(no.getAsString());
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("Cinema", cinema(r, c));
            if (a.has("Film")) {
                s.put("Showtime", showtimes(c, str(a, "Film"), 0));
            } else {
                Set<String> ids = new LinkedHashSet<>();
                shows(c, null, 0).forEach(show -> ids.add(str(show, "Film")));
                List<Map<String, Object>> filmShows = new ArrayList<>();
                for (String id : ids) {
                    filmShows.add(Map.of("Film", film(r, films.get(id)), "Showtime", showtimes(c, id, 0)));
                }
                s.put("Films", filmShows);
            }
            schema.add(s);
        }
        m.put("Schema", schema);
        return answer("0", "", m);
    }

    private Response actionPage(Request r) {
        JsonObject a = actions.get(r.path.replaceAll(".*/|\\.html$", ""));
        return a == null ? Response.status(404, "no such activity")
                : Response.text("<html><body><h3>" + str(a, "Name") + "</h3><p>" + str(a, "Content") + "</p></body></html>", "text/html;charset=UTF-8");
    }

    private Map<String, Object> film(Request r, JsonObject f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("FilmId", str(f, "FilmId"));
        m.put("FilmName", str(f, "FilmName"));
        m.put("ThumbImg", Response.imageUrl(r, "thumb_" + str(f, "FilmId")));
        m.put("FilmType", str(f, "FilmType"));
        m.put("Duration", str(f, "Duration"));
        m.put("AverageDegree", degree("film:" + str(f, "FilmId")));
        return m;
    }

    private Map<String, Object> cinema(Request r, JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CinemaName", str(c, "CinemaName"));
        m.put("CinemaLogo", Response.imageUrl(r, "logo_" + str(c, "CinemaNum")));
        m.put("Address", str(c, "Address"));
        m.put("PhoneNo", str(c, "PhoneNo"));
        m.put("AverageDegree", degree("cinema:" + str(c, "CinemaNum")));
        return m;
    }

    /** The mean of the comments' degrees (0-10), one decimal; "0.0" with none. */
    private String degree(String key) {
        double mean = comments.getOrDefault(key, List.of()).stream().mapToDouble(c -> number(str(c, "Degree"))).average().orElse(0);
        return String.format(Locale.ROOT, "%.1f", mean);
    }

    private String firstShowDate(JsonObject f) {
        return LocalDate.now().plusDays(f.get("OpenInDays").getAsInt()).format(DAY);
    }

    /** The cinema's show lines of a film (any film when null) on a day (0 today, 1 tomorrow; -1 both). */
    private static List<JsonObject> shows(JsonObject c, String filmId, int day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("Shows")) {
            JsonObject s = e.getAsJsonObject();
            if ((filmId == null || filmId.equals(str(s, "Film"))) && (day < 0 || s.get("Day").getAsInt() == day)) {
                list.add(s);
            }
        }
        return list;
    }

    /** One entry per show time; SeqNo is cinema-film-date-time. */
    private static List<Map<String, Object>> showtimes(JsonObject c, String filmId, int day) {
        String date = LocalDate.now().plusDays(day).format(DAY);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject show : shows(c, filmId, day)) {
            for (Iterator<JsonElement> it = show.getAsJsonArray("Times").iterator(); it.hasNext();) {
                String time = it.next().getAsString();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("SeqNo", String.join("-", str(c, "CinemaNum"), filmId, date.replace("-", ""), time.replace(":", "")));
                m.put("ShowDate", date);
                m.put("ShowTime", time);
                m.put("ShowType", str(show, "ShowType"));
                m.put("HallNo", str(show, "HallNo"));
                m.put("HallName", str(show, "HallName"));
                m.put("LineType", str(c, "LineType"));
                m.put("GuidePrice", str(show, "GuidePrice"));
                m.put("Fee", str(show, "Fee"));
                m.put("SalePrice", money(price(show)));
                m.put("CinemaPrice", str(show, "CinemaPrice"));
                list.add(m);
            }
        }
        return list;
    }

    private boolean exists(String kind, String id) {
        return id != null && (kind.equals("film") ? films : kind.equals("cinema") ? cinemas : actions).containsKey(id);
    }

    /** A city code matches its areas' cinemas; an area code its own; none matches all. */
    private boolean inArea(JsonObject c, String areaNo) {
        return areaNo == null || areaNo.isEmpty() || areaNo.equals(str(c, "ExAreaNo"))
                || areas.stream().anyMatch(a -> areaNo.equals(str(a, "CityNo")) && str(a, "ExAreaNo").equals(str(c, "ExAreaNo")));
    }

    /** What the member pays: the guide price and the fee. */
    private static double price(JsonObject show) {
        return number(str(show, "GuidePrice")) + number(str(show, "Fee"));
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The movie server's envelope: errorCode, errorMessage and list (MovieOrderArea's too). */
    static Response answer(String code, String message, Object list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("errorMessage", message);
        m.put("list", list);
        return Response.json(m);
    }
}
