package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Weather: the city list and the hot cities, the weather of the asked cities (dates from today),
 * and each user's own cities (created and deleted in memory).
 */
public final class WeatherArea implements Area {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private final JsonArray cities = Data.json("weather/cities.json").getAsJsonArray();
    private final JsonObject weather = Data.json("weather/weather.json").getAsJsonObject();
    /** uid -> (city_code -> city_name) */
    private final Map<String, Map<String, String>> userCities = new HashMap<>();

    public WeatherArea() {
        for (Map.Entry<String, JsonElement> e : Data.json("weather/usercities.json").getAsJsonObject().entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                mine(e.getKey()).put(str(c, "city_code"), str(c, "city_name"));
            }
        }
    }

    @Override
    public void register(Router router) {
        router.path("/weather/main/getcity", request -> Response.ok(Map.of("list", cityList(false))));
        router.path("/weather/main/gethotcity", request -> Response.ok(cityList(true)));
        router.path("/weather/main/getweather", this::weather);
        router.path("/urecord/weather/selectcity", request -> user(request, null));
        router.path("/urecord/weather/createcity", request -> user(request, "create"));
        router.path("/urecord/weather/deletecity", request -> user(request, "delete"));
    }

    private List<Map<String, String>> cityList(boolean hotOnly) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement c : cities) {
            if (!hotOnly || c.getAsJsonObject().get("hot").getAsBoolean()) {
                Map<String, String> m = new LinkedHashMap<>();
                for (String key : new String[] {"cityid", "cityname", "pinyin", "firstletter"}) {
                    m.put(key, str(c, key));
                }
                list.add(m);
            }
        }
        return list;
    }

    private String cityName(String id) {
        for (JsonElement c : cities) {
            if (str(c, "cityid").equals(id)) {
                return str(c, "cityname");
            }
        }
        return null;
    }

    private Response weather(Request request) {
        String ids = request.param("cityids");
        if (ids == null || ids.trim().isEmpty()) {
            return encoded(Response.fail("1", "cityids is required"));
        }
        JsonArray states = weather.getAsJsonArray("states");
        List<Object> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (String id : new java.util.LinkedHashSet<>(List.of(ids.split(",")))) {
            JsonObject w = weather.getAsJsonObject("cities").getAsJsonObject(id.trim());
            String name = cityName(id.trim());
            if (w == null || name == null) {
                continue;
            }
            Map<String, Object> now = new LinkedHashMap<>();
            now.put("cityname", name);
            now.put("temperature", str(w, "temperature"));
            now.put("last_update", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            now.put("day", WEEK[today.getDayOfWeek().getValue() - 1]);
            now.put("code", str(w, "code"));
            now.put("humidity", str(w, "humidity") + "%");
            now.put("wind", str(w, "wind"));
            JsonObject a = w.getAsJsonObject("air");
            Map<String, Object> air = new LinkedHashMap<>();
            for (String key : a.keySet()) {
                air.put(key, str(a, key));
            }
            int aqi = a.get("aqi").getAsInt();
            air.put("suggestion", aqi <= 100 ? "空气较好，适宜户外活动" : aqi <= 200 ? "敏感人群应减少户外活动" : "尽量减少外出，外出请戴口罩");
            List<Object> future = new ArrayList<>();
            JsonArray days = w.getAsJsonArray("future");
            for (int i = 0; i < days.size(); i++) {
                JsonObject d = days.get(i).getAsJsonObject();
                LocalDate date = today.plusDays(i);
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("day", i == 0 ? "今天" : WEEK[date.getDayOfWeek().getValue() - 1]);
                f.put("date", date.getMonthValue() + "/" + date.getDayOfMonth());
                f.put("high", str(d, "high"));
                f.put("low", str(d, "low"));
                f.put("code", str(d, "code"));
                f.put("weatherstate", states.get(d.get("code").getAsInt()).getAsString());
                future.add(f);
            }
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("cityid", id.trim());
            model.put("cityname", name);
            model.put("now", now);
            model.put("air", air);
            model.put("future", future);
            list.add(model);
        }
        return encoded(list.isEmpty() ? Response.fail("0", "暂无所选城市的天气") : Response.ok(list));
    }

    /** selectcity (action null), createcity and deletecity of one user's cities. */
    private synchronized Response user(Request request, String action) {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty() || "0".equals(uid) || request.param("sign") == null) {
            return Response.fail("1", "uid and sign are required");
        }
        Map<String, String> mine = mine(uid);
        String code = request.param("city_code");
        if (action != null && (code == null || code.isEmpty())) {
            return Response.fail("1", "city_code is required");
        }
        if ("create".equals(action)) {
            String name = request.param("city_name");
            mine.put(code, name == null || name.isEmpty() ? cityName(code) : name);
        } else if ("delete".equals(action) && mine.remove(code) == null) {
            return Response.fail("0", "该城市未添加");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : mine.entrySet()) {
            list.add(Map.of("city_code", e.getKey(), "city_name", e.getValue()));
        }
        return Response.ok(list);
    }

    private Map<String, String> mine(String uid) {
        return userCities.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }



    /** getweather answers its JSON in Base64 with each character XOR 5, as the app reads it. */
    private static Response encoded(Response json) {
        char[] chars = Base64.getEncoder().encodeToString(json.body).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 5;
        }
        return Response.text(new String(chars), "text/plain;charset=UTF-8");
    }
}
