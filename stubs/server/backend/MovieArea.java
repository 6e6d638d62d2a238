package backend;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Movie tickets (cinema/api, the operation in "method"): Login gives the movie member number
 * (MUID) of an app user, made on the first log-in. Answers {"errorCode","errorMessage","list"}.
 */
public final class MovieArea implements Area {
    /** uid -> MUID */
    private final Map<String, String> members = new HashMap<>();

    public MovieArea() {
        for (Map.Entry<String, JsonElement> e : Data.json("movie/members.json").getAsJsonObject().entrySet()) {
            members.put(e.getKey(), e.getValue().getAsString());
        }
    }

    @Override
    public void register(Router router) {
        router.path("/cinema/api", request -> "Login".equals(request.param("method")) ? login(request)
                : Response.status(404, "no movie method " + request.param("method")));
    }

    private Response login(Request request) {
        String uid = request.param("Uid");
        if (uid == null || uid.isEmpty() || "0".equals(uid)) {
            return answer("1", "Uid is required", null);
        }
        String muid;
        synchronized (members) {
            muid = members.computeIfAbsent(uid, u -> "M" + (880001 + members.size()));
        }
        return answer("0", "", Map.of("MUID", muid));
    }

    private static Response answer(String code, String message, Object list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("errorMessage", message);
        m.put("list", list);
        return Response.json(m);
    }
}
