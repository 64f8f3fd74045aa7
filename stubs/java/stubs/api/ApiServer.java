/*
 * Stand-in for the app's API server (the maker's HTTP API, which cannot be had): a small HTTP
 * server on 127.0.0.1:18080 built on the JDK's com.sun.net.httpserver. Every endpoint key of the
 * service-info table has the address http://127.0.0.1:18080/<key in lower case, '_' as '/'>; the
 * routes of each area (AccountRoutes, ConnRoutes, ...) register a handler per key. Every reply is
 * the flat envelope {"dm_error":0,"error_msg":"", <fields>}. All state is kept in memory.
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final String BASE = "http://" + HOST + ":" + PORT;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static ApiServer instance;

    /** One endpoint: returns the reply's fields (a Map, JsonObject or bean), or null for none. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by a route to answer with a non-zero dm_error. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as the routes see it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;
        private JsonObject json;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, UTF8);
        }

        /** The body as a JSON object (the app posts its params as JSON text); empty if it is none. */
        public JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                try {
                    JsonElement e = new JsonParser().parse(bodyText());
                    if (e != null && e.isJsonObject()) {
                        json = e.getAsJsonObject();
                    }
                } catch (Exception ignored) {
                    // not JSON
                }
            }
            return json;
        }

        /** A parameter from the query or, failing that, from the JSON body; null if absent. */
        public String param(String name) {
            String v = query.get(name);
            if (v == null && json().has(name) && !json().get(name).isJsonNull()) {
                JsonElement e = json().get(name);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v;
        }

        public int intParam(String name, int def) {
            String v = param(name);
            try {
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The uid of the common query parameters. */
        public int uid() {
            return intParam("uid", 0);
        }

        public String session() {
            return param("sid");
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<String> keys = new ArrayList<>();

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                ApiServer s = new ApiServer();
                AccountRoutes.install(s);
                LiveRoutes.install(s);
                ConversionRoutes.install(s);
                ConnRoutes.install(s);
                ScreensRoutes.install(s);
                MediaRoutes.install(s);
                InfraRoutes.install(s);
                HallRoutes.install(s);
                s.server.start();
                instance = s;
            } catch (IOException e) {
                throw new IllegalStateException("API stand-in cannot listen on " + BASE, e);
            }
        }
        return instance;
    }

    public static synchronized ApiServer get() {
        return start();
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** The path that stands for an endpoint key: LIVE_PRE is /live/pre. */
    public static String pathOf(String key) {
        return "/" + key.toLowerCase(Locale.ROOT).replace('_', '/');
    }

    public static String urlOf(String key) {
        return BASE + pathOf(key);
    }

    /** Declares the keys the service-info table lists (each gets this server's address). */
    public synchronized void addKeys(String... newKeys) {
        for (String k : newKeys) {
            if (!keys.contains(k)) {
                keys.add(k);
            }
        }
    }

    public synchronized List<String> keys() {
        return new ArrayList<>(keys);
    }

    /** Answers the endpoint of a key; the key is listed in the service-info table too. */
    public void route(String key, Route route) {
        addKeys(key);
        routes.put(pathOf(key), route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        Request request = new Request(exchange.getRequestMethod(), path, query, headers,
                readAll(exchange.getRequestBody()));
        Route route = routes.get(path);
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("dm_error", 0);
        reply.put("error_msg", "");
        if (route == null) {
            status = 404;
            reply.put("dm_error", 404);
            reply.put("error_msg", "no endpoint " + path);
        } else {
            try {
                Object fields = route.handle(request);
                if (fields != null) {
                    JsonObject o = GSON.toJsonTree(fields).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                        reply.put(e.getKey(), e.getValue());
                    }
                }
            } catch (ApiError e) {
                reply.put("dm_error", e.code);
                reply.put("error_msg", e.getMessage());
            } catch (Exception e) {
                status = 500;
                reply.put("dm_error", 500);
                reply.put("error_msg", String.valueOf(e));
            }
        }
        if (Boolean.getBoolean("stubs.api.log")) {
            System.out.println("[api] " + request.method + " " + path + " -> " + reply.get("dm_error"));
        }
        byte[] out = GSON.toJson(reply).getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    // The app writes query values without URL-encoding them, so a value that does not decode is
    // taken as it stands.
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // keep as sent
            }
            map.put(k, v);
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
