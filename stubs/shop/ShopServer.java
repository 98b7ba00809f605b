package shop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in replacement of the shop's REST API for local runs and tests. A small HTTP server on
 * 127.0.0.1 that answers every route of the app's ApiInterface ("index.php?route=...") from
 * in-memory state and the seed catalogue in stubs/shop/seed.json, and serves plain placeholder
 * images under /image/NAME.png. Run it alone with {@link #main}, or in-process with
 * {@link #start()} and point the app's base URL at {@link #baseUrl()}.
 */
public final class ShopServer {

    /** The client credentials the token route takes as HTTP Basic authentication. */
    public static final String CLIENT_ID = "YOUR_API_USER";
    public static final String CLIENT_SECRET = "YOUR_API_PASSWORD";
    public static final String DEFAULT_SEED = "stubs/shop/seed.json";

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Shop shop;
    private final Map<String, Map<String, String>> lastQueries = new HashMap<>();

    private ShopServer(int port, String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        shop = new Shop(new Catalog(seedPath), "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on a free port with the default seed file. */
    public static ShopServer start() throws IOException {
        return start(0, DEFAULT_SEED);
    }

    /** Starts a server on the given port (0 for a free one) with the given seed file. */
    public static ShopServer start(int port, String seedPath) throws IOException {
        return new ShopServer(port, seedPath);
    }

    /** The base URL the app's Retrofit client takes, "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return shop.base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last one-time code sent to a mobile number (as registered, with or without its country code), or null. */
    public String lastOtp(String mobile) {
        synchronized (shop) {
            return shop.smsOutbox.get(mobile);
        }
    }

    /** The query parameters of the last request to a route, or null. */
    public Map<String, String> lastQuery(String route) {
        synchronized (shop) {
            return lastQueries.get(route);
        }
    }

    /** The last temporary password mailed to an address by forgot-password, or null. */
    public String lastTemporaryPassword(String email) {
        synchronized (shop) {
            return shop.mailOutbox.get(email.toLowerCase());
        }
    }

    /** Server setting: maintenance mode on or off, with the message the app shows. */
    public void setMaintenance(boolean on, String message) {
        synchronized (shop) {
            shop.maintenance = on;
            if (message != null) {
                shop.settings.addProperty("maintenance_message", message);
            }
        }
    }

    /** Server setting: the app version the shop asks for, and whether an older one must update. */
    public void setMinimumVersion(String androidVersion, boolean forceUpdate) {
        synchronized (shop) {
            shop.settings.addProperty("android_version", androidVersion);
            shop.settings.addProperty("force_update", forceUpdate ? "1" : "0");
        }
    }

    /** Server setting: surge pricing of delivery (busy hours) on or off. */
    public void setSurge(boolean on) {
        synchronized (shop) {
            shop.surge = on;
        }
    }

    /** The store's own order handling: moves an order on, e.g. to "Out for delivery" or "Delivered". */
    public boolean setOrderStatus(String orderId, String status) {
        synchronized (shop) {
            return shop.advanceOrder(orderId, status);
        }
    }

    /** The notification choices (notification_status, newsletter, sms_whatsapp) last sent with a bearer token. */
    public Map<String, String> notificationSettings(String token) {
        synchronized (shop) {
            Shop.Session session = shop.sessions.get(token);
            return session == null ? new HashMap<>() : new HashMap<>(session.notificationSettings);
        }
    }

    /** The e-mail addresses that asked to be told when the product is back in stock. */
    public List<String> stockAlertEmails(String productId) {
        synchronized (shop) {
            List<String> emails = new ArrayList<>();
            shop.notifyRequests.stream().filter(n -> productId.equals(n.get("product_id"))).forEach(n -> emails.add((String) n.get("email")));
            return emails;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ShopServer server = start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Shop server listening on " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/image/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", Catalog.placeholderPng(path.substring(7, path.length() - 4)));
                return;
            }
            if (path.startsWith("/track/")) {
                String page;
                synchronized (shop) {
                    page = shop.trackingPage(path.substring(7));
                }
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = read(exchange);
            if (!path.equals("/index.php") || req.route == null) {
                json(exchange, 404, Shop.fail("Unknown route"));
                return;
            }
            if (req.method.equals("GET") && req.route.equals("rest/confirm/confirm") && "pay".equals(req.query.get("page"))) {
                // Billing: the card payment page charges no card; it sends the payer on to the failure page.
                String failure = baseUrl() + "index.php?route=checkout/failure";
                String page = "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + failure + "\"></head><body>"
                        + "<p>Card payments are not available.</p><a href=\"" + failure + "\">Continue</a></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> answer;
            int status = 200;
            synchronized (shop) {
                lastQueries.put(req.route, req.query);
                if (req.route.equals("feed/rest_api/gettoken")) {
                    answer = basicAuthorised(req.headers) ? shop.token(req) : null;
                    if (answer == null) {
                        status = 401;
                        answer = Shop.fail("Client authentication failed");
                    }
                } else {
                    String auth = req.headers.getFirst("Authorization");
                    req.session = auth != null && auth.startsWith("Bearer ") ? shop.sessions.get(auth.substring(7).trim()) : null;
                    if (req.session == null) {
                        status = 401;
                        answer = Shop.fail("Invalid or expired token");
                    } else {
                        answer = shop.dispatch(req);
                        if (answer == null) {
                            status = 404;
                            answer = Shop.fail("Unknown route " + req.method + " " + req.route);
                        }
                    }
                }
            }
            json(exchange, status, answer);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            json(exchange, 500, Shop.fail("Internal server error"));
        }
    }

    private static boolean basicAuthorised(Headers headers) {
        String auth = headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        return pair.equals(CLIENT_ID + ":" + CLIENT_SECRET);
    }

    private static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod().toUpperCase();
        req.headers = exchange.getRequestHeaders();
        req.query = parseForm(exchange.getRequestURI().getRawQuery());
        req.route = req.query.get("route");
        String language = req.headers.getFirst("X-Oc-Merchant-Language");
        req.arabic = language != null && language.startsWith("ar");
        byte[] body = readAll(exchange.getRequestBody());
        String type = req.headers.getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return req;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            req.form = parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            req.form = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/json")) {
            req.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    /** Text parts by name; a file part is kept as its file name. */
    private static Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> values = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            int fileAt = head.indexOf("filename=\"");
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            values.put(name, fileAt >= 0 ? head.substring(fileAt + 10, head.indexOf('"', fileAt + 10))
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void json(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: route, parameters from the query, the form or a JSON body, and the caller's session. */
    static final class Req {
        String method;
        String route;
        Headers headers;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonObject json;
        boolean arabic;
        Shop.Session session;

        /** A parameter by name: form field first, then JSON body field, then query; "" when absent. */
        String p(String name) {
            if (form.containsKey(name)) {
                return form.get(name).trim();
            }
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                return json.get(name).getAsString().trim();
            }
            return query.containsKey(name) ? query.get(name).trim() : "";
        }
    }
}
