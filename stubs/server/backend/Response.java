package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** What the stand-in server sends back. */
public final class Response {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** A 4x4 grey PNG: the placeholder for every image URL that the server hands out. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAD0lEQVR4nGM4gQQYiOMAAM9hJYGWbiP1AAAAAElFTkSuQmCC");

    final int status;
    final String contentType;
    final byte[] body;

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** The object as JSON (a Gson tree, a map, a list or a plain object). */
    public static Response json(Object value) {
        return text(value instanceof String ? (String) value : GSON.toJson(value), "application/json;charset=UTF-8");
    }

    /** The back end's usual answer: errorCode "0", an empty errorMsg and the data. */
    public static Response ok(Object data) {
        java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("errorCode", "0");
        m.put("errorMsg", "");
        m.put("data", data);
        return json(m);
    }

    /** The back end's usual refusal: the error code and message, with no data. */
    public static Response fail(String code, String message) {
        java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("errorMsg", message);
        m.put("data", null);
        return json(m);
    }

    public static Response xml(String xml) {
        return text(xml, "text/xml;charset=UTF-8");
    }

    public static Response text(String text, String contentType) {
        return new Response(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response status(int status, String text) {
        return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response png() {
        return new Response(200, "image/png", PNG);
    }

    /** The address of an image that this server serves, for the host and port that the app asked. */
    public static String imageUrl(Request request, String name) {
        return "http://" + request.host + (request.port == 80 ? "" : ":" + request.port) + "/img/" + name + ".png";
    }
}
