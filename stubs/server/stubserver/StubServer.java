// Stand-in for the app's servers: its own API (ApiController/Api/...), the partner booking API (Associate/Associate/partnersapi/...), Uber's time estimates (v1/estimates/time) and the image hosts.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StubServer {

    public static final String DATA_FILE = "stubs/server/stubserver/data.json";
    private static final String API = "/ApiController/Api/";
    private static final String PARTNER = "/Associate/Associate/partnersapi/";
    private static final Pattern IMAGE = Pattern.compile("(?i).*(\\.(jpe?g|png|gif)|/(images|uploads)/.*)$");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String seed;
    private Api api;
    private final byte[] placeholderPng;

    private StubServer(int port, String seed) throws IOException {
        this.seed = seed;
        reset();
        placeholderPng = png();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        return start(port, DATA_FILE);
    }

    public static StubServer start(int port, String dataFile) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            return new StubServer(port, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Forgets every change and starts again from the data file. */
    public synchronized void reset() {
        api = new Api(new JsonParser().parse(seed).getAsJsonObject());
    }

    /** The stored rows of one table as JSON, for tests that check what no screen shows. */
    public String rows(String table) {
        synchronized (api) {
            return api.rows(table);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port());
        // The HTTP dispatcher thread keeps the process running until it is killed.
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            // Only the method and the Host header are passed on from the request headers, so no
            // Authorization header or token can ever be checked here. Uber's real time-estimate
            // endpoint rejects a request that has no token.
            Req r = new Req(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"));
            int at = path.indexOf(API);
            int partner = path.indexOf(PARTNER);
            if (at >= 0) {
                String[] segs = path.substring(at + API.length()).split("/", -1);
                r.name = decode(segs[0]);
                r.addPathPairs(segs, 1);
            } else if (partner >= 0) {
                r.name = "partnersapi";
                r.addPathPairs(path.substring(partner + PARTNER.length()).split("/", -1), 0);
            } else if (path.endsWith("/v1/estimates/time")) {
                r.name = "v1/estimates/time";
            }
            if (r.name != null && api.has(r.name)) {
                r.addEncoded(ex.getRequestURI().getRawQuery());
                readBody(ex, r);
                Object answer;
                synchronized (api) {
                    answer = api.call(r);
                }
                if (answer == null) {
                    send(ex, 404, "application/json", error("Not found"));
                } else if (answer instanceof String) {
                    send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
                }
            } else if (IMAGE.matcher(path).matches()) {
                // Every path that looks like an image gets the same 16x16 single-colour PNG, built
                // once by png() and always labelled image/png, even for a .jpg or .gif name. A
                // real image host serves the stored picture in its own format instead.
                send(ex, 200, "image/png", placeholderPng);
            } else {
                send(ex, 404, "application/json", error("Unknown path " + path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", error(e.toString()));
        }
    }

    private static byte[] error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form bodies and multipart text parts become parameters; a file part is recorded by its name. */
    private static void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            r.addEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) {
                return;
            }
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(m.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                String key = name.group(1);
                if (head.contains("filename=")) {
                    r.files.add(key);
                } else {
                    String value = part.substring(split + 4);
                    if (value.endsWith("\r\n")) {
                        value = value.substring(0, value.length() - 2);
                    }
                    r.add(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = ex.getRequestBody().read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Percent-decodes a path segment; a "+" in a path is a plus sign. */
    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, new Color(0xB0, 0xBE, 0xC5).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One request: the endpoint name and every parameter from the path, the query and the body. */
    static final class Req {
        final String method;
        final String host;
        String name;
        final Map<String, List<String>> params = new HashMap<>();
        final List<String> files = new ArrayList<>();

        Req(String method, String host) {
            this.method = method;
            this.host = host;
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }

        /** Segments after the endpoint name come in key/value pairs, e.g. cityid/1/appkey/KEY/. */
        void addPathPairs(String[] segs, int from) {
            for (int i = from; i + 1 < segs.length; i += 2) {
                add(decode(segs[i]), decode(segs[i + 1]));
            }
        }

        void addEncoded(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                add(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String p(String key) {
            List<String> v = params.get(key);
            return v == null ? "" : v.get(0).trim();
        }

        List<String> all(String key) {
            return params.getOrDefault(key, new ArrayList<>());
        }

        boolean has(String key) {
            return !p(key).isEmpty();
        }

        int i(String key) {
            try {
                return (int) Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }
}
