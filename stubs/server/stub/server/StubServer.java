// Stand-in for the app's API server (the real one cannot be reached): an in-process HTTP server on
// 127.0.0.1 that every http:// request of the app reaches through the JVM proxy properties.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start()}: it binds a free loopback port, points http.proxyHost/http.proxyPort at it
 * and returns the server; {@link #stop()} ends it. {@link #state()} is the server's memory (e.g. {@code state().smsCode(phone)}
 * is the SMS a person would read). Paths are routed case-insensitively after collapsing "//" and
 * dropping spaces / "%20", as API.md 0.1 asks.
 */
public final class StubServer {

    /** One endpoint: answers a JSONObject (JSON) or a String (HTML page). */
    interface Api {
        Object call(Req r) throws Exception;
    }

    /** Thrown by a handler to answer an envelope with a failure code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: normalised path and all parameters (query + form body). */
    static final class Req {
        final String path;
        final Map<String, String> p;
        final StubState s;

        Req(String path, Map<String, String> p, StubState s) {
            this.path = path;
            this.p = p;
            this.s = s;
        }

        String str(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int page() {
            return Math.max(1, num("page", 1));
        }

        StubState.User userOrNull() {
            return s.tokens.get(str("token"));
        }

        StubState.User user() {
            StubState.User u = userOrNull();
            if (u == null) throw new Fail(300, "请登录！");
            return u;
        }
    }

    private static StubServer running;
    private final HttpServer http;
    private final StubState state;
    private final Map<String, Api> routes = new HashMap<String, Api>();

    private StubServer(StubState state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        AccountApi.install(this);
        BookApi.install(this);
        BuyApi.install(this);
        UserApi.install(this);
    }

    /** Starts on a free loopback port with the seed data under stubs/server/data and sets the proxy properties. */
    public static StubServer start() {
        return start(StubState.findDataDir());
    }

    /** Starts a fresh server (fresh state from the seed); a server started before is stopped first. */
    public static synchronized StubServer start(File dataDir) {
        stop();
        try {
            StubServer s = new StubServer(new StubState(dataDir));
            s.http.start();
            running = s;
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            System.clearProperty("http.nonProxyHosts");
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** Stops the running server (if any) and clears the proxy properties it set. */
    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        if (String.valueOf(running.port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        running = null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's state: users, tokens, SMS codes, shelves, purchases … */
    public StubState state() {
        return state;
    }

    void on(String path, Api api) {
        routes.put(path.toLowerCase(Locale.ROOT), api);
    }

    static JSONObject ok(Object data) {
        JSONObject o = msg(200, "ok");
        o.put("data", data);
        return o;
    }

    static JSONObject msg(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replace("%20", "").replace(" ", "")
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String key = path.toLowerCase(Locale.ROOT);
            if (key.startsWith("files/")) {
                byte[] b;
                synchronized (state) {
                    b = state.chapterFile(path.substring(6), params.get("key"));
                }
                send(ex, b == null ? 404 : 200, "text/plain; charset=utf-8", b == null ? new byte[0] : b);
                return;
            }
            if (key.startsWith("img/")) {
                send(ex, 200, "image/png", StubState.png(path));
                return;
            }
            Api api = routes.get(key);
            Object out;
            synchronized (state) {
                try {
                    out = api == null ? msg(404, "没有这个接口: " + path) : api.call(new Req(path, params, state));
                } catch (Fail f) {
                    JSONObject o = msg(f.code, f.getMessage());
                    JSONObject empty = new JSONObject();
                    empty.put("lists", new Object[0]);
                    empty.put("total_page", 0);
                    empty.put("List", new Object[0]);
                    empty.put("pages", 0);
                    o.put("data", empty);
                    out = o;
                }
            }
            if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(msg(999, "服务器内部错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
