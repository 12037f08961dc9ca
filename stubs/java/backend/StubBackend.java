/*
 * Stand-in for the app's own server, which can't be had: the small working replacement of it
 * (com.sun.net.httpserver plus Gson), bound to 127.0.0.1 on the port of the URL in the system
 * property "skillindia.server" (default http://127.0.0.1:8765/). It serves the /api/ endpoints of
 * Network/Api.java (Lms), the YouTube Data API calls the app makes under /youtube/v3/ (YouTube),
 * and the web pages, images and files the app opens (Pages), over data loaded from one seed file
 * (system property "skillindia.seed", default stubs/seed.json). What users change is kept in
 * memory for the life of the server.
 *
 * Tests call StubBackend.start() (a second call in the same JVM reuses the running server); the
 * start command runs main().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubBackend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static String baseUrl;

    private final Lms lms;
    private final YouTube youTube;
    private final Pages pages;

    private StubBackend(String base, JsonObject seed, byte[] placeholderPng) {
        lms = new Lms(base, seed);
        youTube = new YouTube(base, seed, lms);
        pages = new Pages(lms, placeholderPng);
    }

    /** Starts the server once per JVM and returns its base URL (the skillindia.server value). */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        String base = System.getProperty("skillindia.server", "http://127.0.0.1:8765/");
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        int port = URI.create(base).getPort();
        File seedFile = new File(System.getProperty("skillindia.seed", "stubs/seed.json"));
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, JsonObject.class);
        }
        byte[] png = Files.readAllBytes(new File(seedFile.getAbsoluteFile().getParentFile(), "placeholder.png").toPath());

        StubBackend backend = new StubBackend(base, seed, png);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port == -1 ? 8765 : port), 0);
        s.createContext("/", backend::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        baseUrl = base;
        return base;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Stub backend serving at " + start());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(exchange);
            String path = req.path;
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    reply = lms.handle(path.substring("/api/".length()), req);
                } else if (path.startsWith("/youtube/v3/")) {
                    reply = youTube.handle(path.substring("/youtube/v3/".length()), req);
                } else {
                    reply = pages.handle(path.substring(1), req);
                }
            }
            if (reply == null) {
                reply = Reply.json(404, Lms.map("status", "failed", "message", "no such endpoint: " + path));
            }
        } catch (RuntimeException e) {
            reply = Reply.json(400, Lms.map("status", "failed", "message", String.valueOf(e.getMessage())));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request: its path, its query and form (or multipart) fields, uploaded files and body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileTypes = new HashMap<>();
        final String authorization;
        final byte[] body;

        private Req(String method, String path, String authorization, byte[] body) {
            this.method = method;
            this.path = path;
            this.authorization = authorization;
            this.body = body;
        }

        static Req read(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The Google API client gzips what it posts.
            boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            try (InputStream in = gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
                in.transferTo(buffer);
            }
            Req req = new Req(exchange.getRequestMethod(), uri.getPath(),
                    exchange.getRequestHeaders().getFirst("Authorization"), buffer.toByteArray());
            req.parseForm(uri.getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                req.parseForm(new String(req.body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                req.parseMultipart(type.substring(type.indexOf("boundary=") + "boundary=".length()));
            }
            return req;
        }

        private void parseForm(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** Splits a multipart body into text fields (params) and file parts (files, by field name). */
        private void parseMultipart(String boundary) {
            // ISO-8859-1 maps every byte to one char, so file bytes survive the split unchanged.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = headerValue(headers, "name");
                if (name == null) {
                    continue;
                }
                if (headerValue(headers, "filename") != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    int typeAt = headers.toLowerCase().indexOf("content-type:");
                    fileTypes.put(name, typeAt < 0 ? "application/octet-stream"
                            : headers.substring(typeAt + "content-type:".length()).split("\r\n")[0].trim());
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String headerValue(String headers, String key) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        String p(String name) {
            return params.get(name);
        }

        int num(String name) {
            return Integer.parseInt(params.get(name).trim());
        }
    }

    /** One response: status code, content type and bytes. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int code, Object value) {
            return new Reply(code, "application/json; charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String page) {
            return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
