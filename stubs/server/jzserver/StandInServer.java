/*
 * Stand-in backend for the app's tests and start command. It is not the real server: a small
 * JDK HttpServer that answers only the paths the app calls, each reply computed from an in-memory
 * store seeded from seed/*.json and from the request.
 */
package jzserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server. It routes on the path alone, whatever the host: the app calls one API
 * under many placeholder host names. Requests arrive either directly (the app's OkHttp layer
 * sends them to {@link #baseUrl()}) or with an absolute URI when this server is used as the
 * JVM's HTTP proxy (http.proxyHost / http.proxyPort, for the URLConnection code). Paths match
 * ignoring case and a trailing '?'. A path without a route is served from the store's files
 * ({@link Store#putFile}), else answered 404.
 */
public class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String LOOPBACK = "127.0.0.1";
    private static final int MAX_LOG = 2000;

    private final Store store;
    private final Map<String, Entry> routes = new ConcurrentHashMap<>();
    private final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    private HttpServer http;
    private ExecutorService executor;

    private static class Entry {
        final Route route;
        final boolean auth;

        Entry(Route route, boolean auth) {
            this.route = route;
            this.auth = auth;
        }
    }

    public StandInServer(Store store) {
        this.store = store;
    }

    /** Starts a server with a fresh store and every area's routes, on a free port of 127.0.0.1. */
    public static StandInServer start() {
        return start(0);
    }

    /** As {@link #start()}, on the given port (0 = any free port). */
    public static StandInServer start(int port) {
        StandInServer server = new StandInServer(new Store());
        AccountRoutes.register(server);
        UpdateRoutes.register(server);
        CourseRoutes.register(server);
        StudyRoutes.register(server);
        ExamRoutes.register(server);
        FaceRoutes.register(server);
        SignRoutes.register(server);
        TrainingRoutes.register(server);
        MeRoutes.register(server);
        server.listen(port);
        return server;
    }

    /** Binds 127.0.0.1 on the port (0 = any free port) and starts serving. */
    public StandInServer listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot bind: " + e, e);
        }
        final AtomicInteger n = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "jzserver-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;". */
    public String baseUrl() {
        return "http://" + LOOPBACK + ":" + port();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public Store store() {
        return store;
    }

    /** Registers a route for a path such as "/api/mobile/ValidateUser" (any case, '?' ignored). */
    public void route(String path, Route route) {
        routes.put(normalize(path), new Entry(route, false));
    }

    /**
     * Registers a route that needs a valid ASPXAUTH token; without one the reply is
     * {"Type":401,"Message":"登录已失效","Data":null}.
     */
    public void authRoute(String path, Route route) {
        routes.put(normalize(path), new Entry(route, true));
    }

    /** The requests served so far (the last 2000), oldest first. */
    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests served for a path (any case, '?' ignored), oldest first. */
    public List<Req> requests(String path) {
        String key = normalize(path);
        List<Req> out = new ArrayList<>();
        for (Req r : requests()) {
            if (normalize(r.path()).equals(key)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The lookup key of a path: lower case, single slashes, no trailing '?' or '/'. */
    static String normalize(String path) {
        if (path == null) {
            return "/";
        }
        String p = path.trim();
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        p = p.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Req req = null;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getPath();
            byte[] body = readAll(exchange.getRequestBody());
            req = new Req(this, exchange.getRequestMethod(), path, uri.getRawQuery(),
                    exchange.getRequestHeaders(), body);
            synchronized (requests) {
                requests.add(req);
                if (requests.size() > MAX_LOG) {
                    requests.remove(0);
                }
            }
            if (Boolean.getBoolean("jzserver.log")) {
                System.err.println("[jzserver] " + req);
            }
            reply = dispatch(req);
        } catch (Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            System.err.println("[jzserver] " + req + " failed: " + sw);
            reply = Reply.status(500, "stand-in server error: " + t);
        }
        send(exchange, reply);
    }

    private Reply dispatch(Req req) throws Exception {
        String key = normalize(req.path());
        Entry e = routes.get(key);
        if (e == null) {
            Store.StoredFile f = store.file(key);
            if (f != null) {
                return Reply.bytes(f.bytes, f.contentType);
            }
            return Reply.status(404, "no route for " + req.path());
        }
        if (e.auth && req.user() == null) {
            return Reply.type(401, "登录已失效", null);
        }
        Object out = e.route.handle(req);
        return out instanceof Reply ? (Reply) out : Reply.ok(out);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            byte[] body = reply.body;
            if (head) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            }
            exchange.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
            if (!head && body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.flush();
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
