/*
 * Stand-in for the app's back-end servers (not the real servers): a JDK HttpServer on loopback,
 * listening on every port that the app's URLs use, and on 443 for its https URLs with the
 * self-signed certificate in stubs/server/tls/stub.p12 (which the tests' JVM trusts). Each area of
 * the app registers its handlers in Areas; they answer from the data under stubs/server/data and
 * keep their writes in memory.
 */
package backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Every port that the app's URLs name. */
    static final int[] PORTS = {80, 2203, 8001, 8080, 8083, 30000};
    static final int TLS_PORT = 443;
    /** The certificate's store, and its password (the tests' trust store too). */
    static final String TLS_STORE = "stubs/server/tls/stub.p12", TLS_PASSWORD = "standin";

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
            serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        }
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        serve(tls);
    }

    private static void serve(HttpServer server) {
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

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(TLS_STORE)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, TLS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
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
        System.out.println("stand-in server on 127.0.0.1, ports " + java.util.Arrays.toString(PORTS) + " and " + TLS_PORT + " (https)");
        Thread.currentThread().join();
    }
}
