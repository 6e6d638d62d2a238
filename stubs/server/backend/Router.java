package backend;

import java.util.Map;
import java.util.TreeMap;

/**
 * Finds the handler of a request: by the longest registered path prefix, or, for the shared
 * "/Json" entry point, by its "method" parameter.
 */
public final class Router {
    private final TreeMap<String, Handler> paths = new TreeMap<>();
    private final Map<String, Handler> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** Handles every path that starts with the prefix, on any host and port; case is ignored. */
    public void path(String prefix, Handler handler) {
        paths.put(prefix.toLowerCase(), handler);
    }

    /**
     * Handles "/Json?method=NAME" (the name given in the query or in the form). Where two areas
     * share a name, the later handler is asked first and a null answer passes to the earlier one.
     */
    public void method(String name, Handler handler) {
        Handler earlier = methods.get(name);
        methods.put(name, earlier == null ? handler : request -> {
            Response response = handler.handle(request);
            return response != null ? response : earlier.handle(request);
        });
    }

    Response route(Request request) throws Exception {
        String method = request.param("method");
        Response answer = method != null && methods.containsKey(method) ? methods.get(method).handle(request) : null;
        if (answer != null) {
            return answer;
        }
        // The app joins base addresses that end in "/" with paths that start with one.
        String path = request.path.toLowerCase().replaceAll("/{2,}", "/");
        for (Map.Entry<String, Handler> e : paths.descendingMap().entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue().handle(request);
            }
        }
        return Response.status(404, "no handler for " + request.path);
    }
}
