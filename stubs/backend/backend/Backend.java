/*
 * Backend stand-in: a small HTTP server on this machine that stands in for the app's backend, which
 * can't be had. The app's addresses stay as written (http://backend.example/app/...,
 * http://drugs.example/..., http://news.example/...); the JVM proxy
 * properties point them here, and each request is answered by its host and path.
 *
 * It keeps what it is sent in its tables (seeded from stubs/backend/data/*.tsv, each table written
 * back to target/backend/<table>.tsv after every change) and logs each request with its reply to
 * target/backend/requests.log. Every reply is computed from the request and the tables.
 *
 * Adding a call: write a class with a static register(Backend) that calls
 * backend.route(host, path, method, handler) (method = the query's "method" value, or null to take
 * the path whatever its query; routePrefix for a path and everything under it), and add that
 * register call to the constructor below.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /** A request as the stand-in sees it: host and path of the proxied URL, query and form fields. */
    public static class Request {
        public final String verb, host, path;
        public final Map<String, String> query, form;

        Request(String verb, String host, String path, Map<String, String> query, Map<String, String> form) {
            this.verb = verb; this.host = host; this.path = path; this.query = query; this.form = form;
        }

        /** The form field of that name, else the query parameter, else "". */
        public String param(String name) {
            String v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null ? "" : v.trim();
        }

        public String toString() { return verb + " http://" + host + path + " query=" + query + " form=" + form; }
    }

    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

        /** A compact one-line JSON reply (the app reads some replies line by line). */
        public static Reply json(Object value) {
            return new Reply(200, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound(String why) { return new Reply(404, "text/plain", why.getBytes(StandardCharsets.UTF_8)); }
    }

    public interface Handler { Reply handle(Request request) throws IOException; }

    public static Backend instance;

    public final File dataDir, outDir;
    /** Every request received, with the start of its reply, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer server;

    public Backend(File dataDir, File outDir) throws IOException {
        this.dataDir = dataDir;
        this.outDir = outDir;
        outDir.mkdirs();
        new FileWriter(new File(outDir, "requests.log")).close();
        Accounts.register(this);
        Drugs.register(this);
        News.register(this);
        Sync.register(this);
    }

    /** The table of that name: loaded from dataDir/<name>.tsv the first time, saved to outDir on change. */
    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> Table.load(new File(dataDir, n + ".tsv"), new File(outDir, n + ".tsv")));
    }

    public void route(String host, String path, String method, Handler handler) {
        routes.put(host + path + (method == null ? "" : "?method=" + method), handler);
    }

    public void routePrefix(String host, String pathPrefix, Handler handler) {
        routes.put(host + pathPrefix + "*", handler);
    }

    private Handler find(Request r) {
        Handler h = routes.get(r.host + r.path + "?method=" + r.query.get("method"));
        if (h == null) h = routes.get(r.host + r.path);
        for (String p = r.path; h == null && p.lastIndexOf('/') >= 0; p = p.substring(0, p.lastIndexOf('/')))
            h = routes.get(r.host + p.substring(0, p.lastIndexOf('/') + 1) + "*");
        return h;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() { server.stop(0); }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String seen = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Request r = new Request(ex.getRequestMethod(), host, uri.getPath() == null ? "/" : uri.getPath(), fields(uri.getRawQuery()),
                    type.startsWith("application/x-www-form-urlencoded") ? fields(body) : new LinkedHashMap<>());
            seen = r.toString();
            Handler h = find(r);
            synchronized (this) {
                reply = h == null ? Reply.notFound("no such call: " + r.host + r.path) : h.handle(r);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        log(seen + " -> " + reply.status + " " + (reply.type.startsWith("image/") ? reply.type + ", " + reply.body.length + " bytes"
                : new String(reply.body, 0, Math.min(reply.body.length, 300), StandardCharsets.UTF_8)));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
    }

    private synchronized void log(String line) {
        received.add(line);
        try (FileWriter w = new FileWriter(new File(outDir, "requests.log"), true)) { w.write(line + "\n"); } catch (IOException ignored) { }
    }

    static Map<String, String> fields(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Data from -Dbackend.data (default stubs/backend/data), output to -Dbackend.out (default target/backend). */
    static Backend create() throws IOException {
        return new Backend(new File(System.getProperty("backend.data", "stubs/backend/data")),
                new File(System.getProperty("backend.out", "target/backend")));
    }

    /**
     * Starts the stand-in once per JVM on a free port and points the JVM's HTTP proxy at it, so the
     * app's own addresses reach it (and nothing reaches an outside address).
     */
    public static synchronized Backend startOnce() throws IOException {
        if (instance == null) {
            Backend b = create();
            String port = String.valueOf(b.start(0));
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
            instance = b;
        }
        return instance;
    }

    /** Standalone: java -cp target/test-classes backend.Backend [port]; then run a JVM with the proxy properties printed. */
    public static void main(String[] args) throws IOException {
        Backend b = create();
        int port = b.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on 127.0.0.1:" + port + "; use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
                + "; requests and tables in " + b.outDir);
    }
}
