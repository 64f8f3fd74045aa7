/*
 * Stand-in for the common-service side of the app's API server (see ApiServer) and for its file
 * CDN: the track upload (CLIENT_LOG_UPLOAD, gzipped JSON lines), the analytics log routes
 * (LOG_* keys, gzipped lines joined by '\b'), the upload-address request (UPLOAD_TOKEN), and a
 * small file host on 127.0.0.1:18083 that stores files PUT or POSTed to /files/<name> and serves
 * them back with GET. Everything that arrives is kept in memory so that a test can read it back.
 */
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class InfraRoutes {

    public static final int FILE_PORT = 18083;
    public static final String FILE_BASE = "http://" + ApiServer.HOST + ":" + FILE_PORT + "/files/";

    static final String[] LOG_KEYS = {
            "LOG_BASIC_RT", "LOG_BASIC_NRT", "LOG_LIVE_QUALITY_RT", "LOG_CLICK_PV_NRT", "LOG_USER_ACTION_NRT",
            "LOG_BASIC_RT_BK", "LOG_BASIC_NRT_BK", "LOG_LIVE_QUALITY_RT_BK", "LOG_CLICK_PV_NRT_BK",
            "LOG_USER_ACTION_NRT_BK"
    };

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final List<JsonObject> trackLines = Collections.synchronizedList(new ArrayList<JsonObject>());
    private static final List<LogLine> logLines = Collections.synchronizedList(new ArrayList<LogLine>());
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final AtomicInteger uploadSeq = new AtomicInteger();
    private static HttpServer fileHost;

    /** One analytics log line: the route it came by, its key, its body and the suffix the app adds. */
    public static class LogLine {
        public final String route;
        public final String key;
        public final String body;
        public final String suffix;

        LogLine(String route, String key, String body, String suffix) {
            this.route = route;
            this.key = key;
            this.body = body;
            this.suffix = suffix;
        }
    }

    /** The track lines received so far, each as sent (one JSON object per line). */
    public static List<JsonObject> trackLines() {
        synchronized (trackLines) {
            return new ArrayList<>(trackLines);
        }
    }

    /** The analytics log lines received so far. */
    public static List<LogLine> logLines() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    /** A file held by the file host, or null. */
    public static byte[] file(String name) {
        return files.get(name);
    }

    /** Puts a file on the file host (as another client's upload would). */
    public static String putFile(String name, byte[] content) {
        files.put(name, content);
        return FILE_BASE + name;
    }

    static void install(ApiServer s) {
        s.route("CLIENT_LOG_UPLOAD", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) throws IOException {
                for (String line : gunzip(r.body).split("\n")) {
                    if (!line.trim().isEmpty()) {
                        JsonElement e = new JsonParser().parse(line);
                        trackLines.add(e.getAsJsonObject());
                    }
                }
                return null;
            }
        });
        for (final String key : LOG_KEYS) {
            s.route(key, new ApiServer.Route() {
                @Override
                public Object handle(ApiServer.Request r) throws IOException {
                    for (String line : gunzip(r.body).split("\b")) {
                        if (line.isEmpty()) {
                            continue;
                        }
                        String[] parts = line.split("\u0001", -1);
                        if (parts.length < 3) {
                            throw new ApiServer.ApiError(400, "bad log line");
                        }
                        logLines.add(new LogLine(key, parts[0], parts[1], parts[2]));
                    }
                    return null;
                }
            });
        }
        s.route("UPLOAD_TOKEN", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                List<Object> addresses = new ArrayList<>();
                JsonElement resource = r.json().get("resource");
                if (resource == null || !resource.isJsonArray() || resource.getAsJsonArray().size() == 0) {
                    throw new ApiServer.ApiError(400, "no resource");
                }
                for (JsonElement item : resource.getAsJsonArray()) {
                    JsonObject o = item.getAsJsonObject();
                    String type = o.has("type") ? o.get("type").getAsString() : "file";
                    String name = type + "-" + uploadSeq.incrementAndGet();
                    Map<String, Object> address = new LinkedHashMap<>();
                    address.put("method", "PUT");
                    address.put("url", FILE_BASE + name);
                    address.put("effect_url", FILE_BASE + name);
                    Map<String, List<String>> headers = new LinkedHashMap<>();
                    headers.put("Content-Type", Collections.singletonList("application/octet-stream"));
                    address.put("headers", headers);
                    addresses.add(address);
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("response", addresses);
                return reply;
            }
        });
        startFileHost();
    }

    private static synchronized void startFileHost() {
        if (fileHost != null) {
            return;
        }
        try {
            fileHost = HttpServer.create(new InetSocketAddress(ApiServer.HOST, FILE_PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("file host stand-in cannot listen on " + FILE_BASE, e);
        }
        fileHost.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                String method = exchange.getRequestMethod();
                if ("PUT".equals(method) || "POST".equals(method)) {
                    files.put(name, ApiServer.readAll(exchange.getRequestBody()));
                    exchange.sendResponseHeaders(200, -1);
                } else if ("GET".equals(method) && files.containsKey(name)) {
                    byte[] content = files.get(name);
                    exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(content);
                    out.close();
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        fileHost.setExecutor(Executors.newCachedThreadPool());
        fileHost.start();
    }

    private static String gunzip(byte[] body) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(ApiServer.readAll(in), UTF8);
        }
    }
}
