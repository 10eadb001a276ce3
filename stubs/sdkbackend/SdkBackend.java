package sdkbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's backend, which can't be had here: a small working server on the JDK's
 * built-in HTTP server, listening on this machine at the address of the "lg.sdk.server" setting.
 * Each part of the SDK puts its endpoints in its own Routes class; the state they keep lives as long
 * as the server. A few paths are plain HTML pages instead (the agreements).
 */
public class SdkBackend {
    /** One endpoint: form (or multipart) fields in, a JSON reply out. */
    public interface Route {
        JSONObject handle(Request request) throws Exception;
    }

    /** The fields of one request. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Request(String path, Map<String, String> params, Map<String, byte[]> files) {
            this.path = path;
            this.params = params;
            this.files = files;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    private static SdkBackend running;
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /** State the parts keep, by name. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private SdkBackend(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        InitRoutes.install(this);
        VAppRoutes.install(this);
        RealNameRoutes.install(this);
        LoginRoutes.install(this);
        FeedbackRoutes.install(this);
        server.start();
    }

    /** Starts a fresh server at the address of the setting (stopping one this class runs there). */
    public static synchronized SdkBackend start() throws Exception {
        stop();
        URI uri = URI.create(System.getProperty("lg.sdk.server", "http://127.0.0.1:18089"));
        running = new SdkBackend(uri.getPort());
        return running;
    }

    public static synchronized SdkBackend get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A page: the HTML is the reply (text/html) at the path. */
    public void page(String path, String html) {
        pages.put(path, html);
    }

    public static JSONObject success(JSONObject data) throws Exception {
        return new JSONObject().put("status", 0).put("message", "success").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("status", code).put("message", "error")
                .put("data", new JSONObject().put("error_code", code).put("error_msg", message));
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Route route = routes.get(path);
            String page = pages.get(path);
            byte[] reply;
            int status = 200;
            if (page != null) {
                reply = page.getBytes(StandardCharsets.UTF_8);
            } else if (route == null) {
                status = 404;
                reply = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                reply = route.handle(new Request(path, params, files)).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseQuery(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
