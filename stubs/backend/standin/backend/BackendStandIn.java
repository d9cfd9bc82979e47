/*
 * Stand-in for the app's back end, whose hosts (Domain.kt) can't be had here and whose working copy would outgrow
 * the app: a local HTTP server on 127.0.0.1 that answers each request from a folder of answer files. The request's
 * path picks the file (GET /config/info -> <answers>/config/info.json), and where a file <path>@<query>.json is there
 * whose every name=value (joined by &, as the request's raw query writes them) the request's query holds, that file
 * answers instead (GET /a/list?state=1&page=1 -> <answers>/a/list@state=1.json; of several, the first by name); any
 * other request gets the API's plain success envelope without data; a file <path>.status beside it gives the HTTP
 * status to answer with (500 for a server failure), 200 otherwise. It prints each request it gets (method, path,
 * query, body) and makes up no data. The app is pointed at it through the system property "valvolin.backend" (read
 * by Domain).
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class BackendStandIn {

    /** The answer to a request whose path has no answer file. */
    public static final String EMPTY_SUCCESS = "{\"status\":200,\"code\":0}";

    /** One request as the stand-in got it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static BackendStandIn running;

    private final HttpServer server;
    private volatile File answers;
    private final List<Request> requests = new ArrayList<>();

    private BackendStandIn(File answers) throws IOException {
        this.answers = answers;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The one stand-in of this JVM, started on first use with the given answers folder. */
    public static synchronized BackendStandIn start(File answers) throws IOException {
        if (running == null) {
            running = new BackendStandIn(answers);
        } else {
            running.useAnswers(answers);
        }
        return running;
    }

    public static synchronized BackendStandIn get() {
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers from another folder from now on, and forgets the requests seen so far. */
    public synchronized void useAnswers(File folder) {
        answers = folder;
        requests.clear();
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests seen so far whose path is the given one. */
    public synchronized List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
            || (raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b);
        if (gzip) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
            new String(raw, StandardCharsets.UTF_8));
        synchronized (this) {
            requests.add(request);
        }
        System.out.println("[backend] " + request);

        File file = answers == null ? null : queryFile(path, request.query);
        if (file == null && answers != null) {
            file = new File(answers, path + ".json");
        }
        if (file != null && !file.isFile()) {
            file = new File(answers, path);
        }
        byte[] body = file != null && file.isFile() && !path.contains("..")
            ? Files.readAllBytes(file.toPath())
            : EMPTY_SUCCESS.getBytes(StandardCharsets.UTF_8);
        File status = answers == null ? null : new File(answers, path + ".status");
        int code = status != null && status.isFile()
            ? Integer.parseInt(new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8).trim())
            : 200;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The file <path>@<query>.json whose every name=value the request's query holds, the first by name, or null. */
    private File queryFile(String path, String query) {
        if (query == null) {
            return null;
        }
        File dir = new File(answers, path).getParentFile();
        String prefix = new File(path).getName() + "@";
        String[] names = dir.list();
        if (names == null) {
            return null;
        }
        java.util.Arrays.sort(names);
        List<String> params = java.util.Arrays.asList(query.split("&"));
        for (String name : names) {
            if (name.startsWith(prefix) && name.endsWith(".json") && params.containsAll(
                java.util.Arrays.asList(name.substring(prefix.length(), name.length() - ".json".length()).split("&")))) {
                return new File(dir, name);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
