// Stand-in for the SDK's game server: a small working replacement on 127.0.0.1 (JDK HttpServer).
package aqserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One server per JVM on 127.0.0.1:18080 (the OLHost of developer_config.properties).
 * Each area's API registers its paths in start(); every request is kept in {@link #received}.
 */
public class StubServer {
    public static final int PORT = 18080;

    /** One request: its path, query and body. */
    public static class Request {
        public final String path;
        public final String query;
        public final String body;

        Request(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body or query as form fields (k=v&k=v). */
        public Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            String text = body.isEmpty() && query != null ? query : body;
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
            return map;
        }
    }

    /** Answers one request with a body (JSON text), or null for 404. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    private static StubServer instance;

    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    private StubServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.start();
    }

    /** Starts the server once per JVM and registers every area's paths. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
                // The 100D member service's address (auth.sample-accounts.example) reaches this server as an HTTP proxy; 127.* bypasses it.
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(PORT));
                // Each area's API is one class here with static register(StubServer).
                for (String area : new String[]{"AccountApi", "Member100DApi", "PayApi", "EventApi",
                        "CheckApi", "NetCheckApi", "MiscApi", "TestLoginApi"}) {
                    try {
                        Class.forName("aqserver." + area).getMethod("register", StubServer.class).invoke(null, instance);
                    } catch (ClassNotFoundException notYet) {
                        // that area is not served
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server cannot start on port " + PORT, e);
            }
        }
        return instance;
    }

    /** The requests received under a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(path)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    /** Serves every path that starts with prefix. */
    public void route(String prefix, Handler handler) {
        server.createContext(prefix, exchange -> serve(exchange, handler));
    }

    private void serve(HttpExchange exchange, Handler handler) {
        try {
            String body = read(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body);
            received.add(request);
            String answer = handler.handle(request);
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
