package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's web server (login, token, bank, document and friend pages, the receipt
 * check of in-app purchases and the coin balance it gives), on 127.0.0.1. A device is known by its SP_SDK_DEVICE_ID cookie;
 * logging in on the login page as one of the accounts of the setting "platform.users" (by default
 * player alone) gives it a session. The pages answer by redirecting to ngcore:///
 * commands whose tokens are computed from the device, the user and a serial number. A receipt is
 * taken once, when the billing service stand-in signed it and its orders are purchased.
 * start() points the SDK core's setting "ralnevan.server" at it.
 */
public final class PlatformServer {
    private final HttpServer server;
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final List<String> purchases = new ArrayList<String>();
    /** The coins of each product of the bank. */
    private static final Map<String, Integer> COINS = Map.of("coin100", 100);
    /** The documents, by type: legal notice, terms of service, contact. */
    private static final String[] DOCUMENTS = { "Legal notice", "Terms of service", "Contact" };
    private int serial = 0;
    private String basicAuth = null;
    private String realm = null;
    private int expiresIn = 3600;
    private boolean silent = false;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static PlatformServer start() throws IOException {
        PlatformServer platform = new PlatformServer();
        platform.server.start();
        System.setProperty("ralnevan.server", "127.0.0.1:" + platform.server.getAddress().getPort());
        return platform;
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** From now on every page asks for these basic-auth credentials. */
    public synchronized void requireBasicAuth(String realm, String id, String password) {
        this.realm = realm;
        this.basicAuth = "Basic " + Base64.getEncoder().encodeToString((id + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** The lifetime in seconds of the tokens given from now on. */
    public synchronized void setExpiresIn(int seconds) {
        expiresIn = seconds;
    }

    /** From now on the pages answer with a plain page and no ngcore:/// command, as a server behind a failing proxy. */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** "USER PRODUCT ORDER" of each order taken, oldest first. */
    public synchronized List<String> purchases() {
        return new ArrayList<String>(purchases);
    }

    /** The user logged in on this device, or null. */
    public synchronized String userOf(String device) {
        return sessions.get(device);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (basicAuth != null && !basicAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
                reply(exchange, 401, "<html><body>authorization required</body></html>");
                return;
            }
            if (silent) {
                reply(exchange, 200, "<html><body>no answer</body></html>");
                return;
            }
            Map<String, String> query = Servers.parse(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            String device = cookie(exchange, "SP_SDK_DEVICE_ID");
            String user = sessions.get(device);
            if (path.equals("/_sdk_chk_and_auth")) {
                redirect(exchange, user == null ? "ngcore:///session_callback?please_login"
                        : "ngcore:///session_callback?" + credentials(device, user, query));
            } else if (path.equals("/_lg") && "begin".equals(query.get("sso"))) {
                StringBuilder page = new StringBuilder("<html><body>");
                for (String account : accounts()) page.append("<a href=\"/_lg?sso=login&user=" + account + "\">" + account + "</a> ");
                reply(exchange, 200, page.append("<a href=\"ngcore:///login_cancel\">cancel</a></body></html>").toString());
            } else if (path.equals("/_lg") && ("login".equals(query.get("sso")) || "end".equals(query.get("sso")))) {
                String name = "login".equals(query.get("sso")) ? query.get("user") : "sso-" + query.get("token");
                sessions.put(device, name);
                redirect(exchange, "ngcore:///login_session?" + credentials(device, name, query));
            } else if (path.equals("/_sdk_auth") || path.equals("/_sdk_chk2")) {
                if (user == null) {
                    redirect(exchange, "ngcore:///session_callback?please_login");
                } else {
                    String[] token = token(device, user);
                    redirect(exchange, "ngcore:///oauth_callback?oauth_token=" + token[0] + "&oauth_token_secret=" + token[1]
                            + "&oauth_expires_in=" + expiresIn + "&app_info=" + enc(appInfo(query)) + "&user_id=" + enc(user));
                }
            } else if (path.equals("/_bank")) {
                String order = Servers.sha1(device + ":order:" + (++serial)).substring(0, 16);
                reply(exchange, 200, "<html><body><a href=\"ngcore:///iab_purchase#order_id=" + order
                        + "&product_id=coin100&unit_price=100&type=coin&location=bank\">100 coins</a></body></html>");
            } else if (path.equals("/_friends")) {
                // the other accounts, up to max: a tap picks one
                StringBuilder page = new StringBuilder("<html><body>");
                java.util.Arrays.stream(accounts()).filter(other -> !other.equals(user))
                        .limit(Integer.parseInt(query.getOrDefault("max", "0")))
                        .forEach(other -> page.append("<a href=\"ngcore:///friend_picked#user_ids=" + other + "\">" + other + "</a>"));
                reply(exchange, 200, page.append("</body></html>").toString());
            } else if (path.equals("/_api_currency_purchase") && "POST".equals(exchange.getRequestMethod())) {
                Servers.json(exchange, "{\"status\":" + purchase(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) + "}");
            } else if (path.equals("/_balance")) {
                // the coins of the orders taken for the user
                Servers.json(exchange, "{\"balance\":" + purchases.stream().map(p -> p.split(" "))
                        .filter(p -> p[0].equals(query.get("user_id"))).mapToInt(p -> COINS.getOrDefault(p[1], 0)).sum() + "}");
            } else if (path.equals("/_doc") && query.getOrDefault("type", "").matches("[0-9]+")
                    && Integer.parseInt(query.get("type")) < DOCUMENTS.length) {
                int type = Integer.parseInt(query.get("type"));
                // the contact's mail form is a page outside
                reply(exchange, 200, "<html><body><h1>" + DOCUMENTS[type] + "</h1>"
                        + (type == 2 ? "<a href=\"ngcore:///out#url=" + enc("http://www.example.com/contact") + "\">mail form</a>" : "") + "</body></html>");
            } else if (path.equals("/_logout")) {
                sessions.remove(device);
                reply(exchange, 200, "<html><body>logged out</body></html>");
            } else {
                reply(exchange, 404, "<html><body>not found</body></html>");
            }
        } finally {
            exchange.close();
        }
    }

    /** 0 taken, 200 taken before, 103 not signed by the billing service, 100 no purchased orders. */
    private int purchase(String body) {
        try {
            JSONObject request = new JSONObject(body);
            String data = request.getString("signed_data");
            if (!MarketBilling.verify(data, request.getString("signature"))) return 103;
            JSONArray orders = new JSONObject(data).getJSONArray("orders");
            List<String> taken = new ArrayList<String>();
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.getInt("purchaseState") != 0) return 100;
                taken.add(request.optString("user_id") + " " + order.getString("productId") + " " + order.getString("orderId"));
            }
            if (taken.isEmpty()) return 100;
            if (purchases.containsAll(taken)) return 200;
            purchases.addAll(taken);
            return 0;
        } catch (JSONException e) {
            return 100;
        }
    }

    /** The platform's accounts, from the setting "platform.users" (names split by commas). */
    private static String[] accounts() {
        return System.getProperty("platform.users", "player").split(",");
    }

    private String credentials(String device, String user, Map<String, String> query) {
        String[] token = token(device, user);
        String info = "{\"token\":\"" + token[0] + "\",\"token_secret\":\"" + token[1] + "\",\"expires_in\":" + expiresIn + "}";
        // the device is asked for its push registration too
        return "credentialsInfo=" + enc(info) + "&appInfo=" + enc(appInfo(query)) + "&user_id=" + enc(user)
                + "&feedbacks=" + enc("[{\"type\":\"remote_notification_token_update\"}]");
    }

    private static String appInfo(Map<String, String> query) {
        String game = query.get("game_id");
        return "{\"app_id\":\"" + (game == null ? "" : game) + "\"}";
    }

    /** A fresh token and secret for the user on the device. */
    private String[] token(String device, String user) {
        serial++;
        return new String[] { Servers.sha1(device + ":" + user + ":" + serial), Servers.sha1("secret:" + device + ":" + user + ":" + serial) };
    }


    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";\\s*")) {
                if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
            }
        }
        return "";
    }


    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private static void reply(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
