/*
 * Stand-in for the app's back-end servers (not the real servers): a JDK HttpServer on loopback,
 * listening on every port that the app's URLs use. Each area of the app registers its handlers in
 * Areas; they answer from the data under stubs/server/data and keep their writes in memory.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Every port that the app's URLs name. */
    static final int[] PORTS = {80, 2203, 8001, 8080, 8083, 30000};

    private static final List<HttpServer> servers = new ArrayList<>();
    private static Router router;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (!servers.isEmpty()) {
            return;
        }
        router = new Router();
        Areas.registerAll(router);
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                Response response;
                try {
                    response = router.route(new Request(exchange));
                } catch (Exception e) {
                    response = Response.status(500, String.valueOf(e));
                }
                exchange.getResponseHeaders().set("Content-Type", response.contentType);
                exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            servers.add(server);
        }
    }

    /** Stops every port and forgets the writes kept in memory. */
    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        router = null;
    }

    /** Runs the server by itself until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1, ports " + java.util.Arrays.toString(PORTS));
        Thread.currentThread().join();
    }
}
