// Stand-in for the app's backend (API host and H5 host; not available): written from the app's own
// callers (the Retrofit interfaces, the request fields they send and the response classes they
// parse). JDK HttpServer + Gson only. Data comes from a data file (default stubs/server/data.json,
// system property qkd.server.data); what the app changes is kept in memory while the server runs.
package courseserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts the stand-in backend on a local port; one process can run several. */
public final class CourseServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String SESSION_COOKIE = "SESSION";

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final Api api;
    private final Oss oss;
    private final H5 h5;
    private final Pay pay;
    private final Grade grade;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private CourseServer(int port, String dataPath) throws IOException {
        store = new Store(dataPath);
        api = new Api(store);
        oss = new Oss(store);
        h5 = new H5(store);
        pay = new Pay(store);
        grade = new Grade(oss);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** port 0 picks a free port; dataPath null uses the qkd.server.data setting. */
    public static CourseServer start(int port, String dataPath) {
        try {
            return new CourseServer(port, dataPath);
        } catch (IOException e) {
            throw new IllegalStateException("server start failed", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** API host and H5 host: the server answers both. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The lines the live SDK's logger has sent to /liblog, oldest first. */
    public List<String> vendorLogs() {
        synchronized (store) {
            return new java.util.ArrayList<>(store.vendorLogs);
        }
    }

    /** The login codes this server has "sent" (SMS and voice are not rebuilt): latest code for the phone, or null. */
    public String sentCode(String area, String phone) {
        return store.sentCode(area, phone);
    }

    /** For tests: how many requests have come in for the path. */
    public int requests(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** For tests: the server forgets every session, as when they end on its side. */
    public void dropSessions() {
        synchronized (store) {
            store.sessions.clear();
        }
    }

    /** For tests: the payment provider's notification that the order of the pay host is paid. */
    public void markPaid(String orderId) {
        pay.markPaid(orderId);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("qkd.server.port", 0);
        String data = args.length > 1 ? args[1] : null;
        CourseServer server = start(port, data);
        System.out.println("course server: " + server.baseUrl() + " (data " + server.store.dataPath + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            hits.merge(r.path, 1, Integer::sum);
            if (oss.handles(r)) {
                oss.handle(r);
            } else if (pay.handles(r)) {
                pay.handle(r);
            } else if (grade.handles(r.path)) {
                grade.handle(r);
            } else if (api.handles(r.path)) {
                JsonObject body = api.handle(r);
                r.send(200, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if (!h5.handle(r) && !oss.serveObject(r) && !Media.serve(r, store)) {
                r.send(404, "text/plain", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    /** One request: path, query and form/JSON fields, the session cookie, and the answer. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final String rawQuery;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            // Retrofit keeps an empty segment ("/index//getPaymentList/v2"); the route is the same.
            // A target that starts with "//" ("//oss/sts", "//audio/x.mp3") reads as an authority.
            URI uri = ex.getRequestURI();
            String raw = uri.getRawAuthority() == null ? uri.getRawPath() : "/" + uri.getRawAuthority() + uri.getRawPath();
            path = raw.replaceAll("/{2,}", "/");
            rawQuery = ex.getRequestURI().getRawQuery();
            body = readAll(ex.getRequestBody());
            parseForm(rawQuery);
            String type = String.valueOf(header("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("x-www-form-urlencoded")) {
                parseForm(text);
            } else if (type.contains("json") && text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(decode(k), decode(v));
            }
        }

        String param(String name) {
            return params.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            List<String> headers = ex.getRequestHeaders().get("Cookie");
            if (headers == null) return null;
            for (String h : headers) {
                for (String part : h.split(";")) {
                    String p = part.trim();
                    if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
                }
            }
            return null;
        }

        /** The scheme and host the client used, so links in answers lead back to this server. */
        String base() {
            String host = header("Host");
            return "http://" + (host != null ? host : ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort());
        }

        /** Makes a server-relative URL of the data absolute. */
        String url(String u) {
            if (u == null || !u.startsWith("/")) return u;
            return base() + u;
        }

        /** Sent with the name as written (add() would capitalise it): OSS clients read x-oss-* headers case-sensitively. */
        void setHeader(String name, String value) {
            ex.getResponseHeaders().putAll(Map.of(name, List.of(value)));
        }

        void send(int status, String contentType, byte[] bytes) throws IOException {
            if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
            boolean head = "HEAD".equals(method);
            ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
            if (!head && bytes.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
