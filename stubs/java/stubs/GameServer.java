/*
 * Answers every http request the app makes through the proxy setting that start() installs, one
 * request at a time under the object's monitor, and logs each one in requests. Request tokens,
 * sessions, transactions and completed ids live in its lists, maps and sets, which tests read
 * through accessors that return copies. Tokens and transaction ids are SHA-1 hashes of their
 * inputs plus a count, and session ids are hashes of the verifier, so a run repeats them. While
 * holdResources(true) is in force, resource requests wait on a separate lock, so other paths are
 * still answered.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server, on 127.0.0.1. The OAuth steps: a request token for the game,
 * then, for a token that the platform authorized (the verifier is the token and the user, as the
 * platform core stand-in makes it), a session id for that user. Answers are JSON {"result":0,...}
 * computed from the request, or {"result":1,"title","message"} when the request is wrong.
 * The resources: /g3s/manifest lists the files of a folder that the test or the start fills
 * ({"path":{"hash","size"}}), and /g3s/res/PATH.gz serves each one gzip-encoded.
 * The social pages: /g3s/top links to the pages of /g3s/page?name=NAME (a page with a BGM event,
 * one kept out of the history, one without events), to the app's local commands (the profiles of
 * the players in session among them) and to a host that the app does not load; /g3s/help is what
 * the web dialog shows. A page's battle:
 * /g3s/battle?stage=N&sid=… gives the battle data of stage N (the player of the app's own battle
 * data, src/main/assets/getBattleData.json, against its first N enemies; no such stage gives an
 * error in place of the data), and /g3s/battle/result?sid=… keeps the posted results for the
 * session's user. A purchase: /g3s/transaction/start?item=…&sid=… opens a transaction for the
 * session's user and gives its id; /g3s/transaction/complete?transaction_id=…&sid=… completes
 * an open transaction of that user once.
 * start() makes this machine the way to the game's host app.example: the http proxy setting
 * points at the stand-in, which answers for that host.
 */
public final class GameServer {
    private final HttpServer server;
    private final List<String> tokens = new ArrayList<String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final List<String> requests = new ArrayList<String>();
    private final List<Map<String, String>> results = new ArrayList<Map<String, String>>();
    private final Map<String, String> transactions = new HashMap<String, String>();
    private final java.util.Set<String> completed = new java.util.HashSet<String>();
    private boolean closed = false;
    private final Object lock = new Object();
    private boolean held = false;
    private java.io.File resources = null;

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static GameServer start() throws IOException {
        GameServer game = new GameServer();
        game.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(game.server.getAddress().getPort()));
        return game;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves the files under this folder as the game's resources. */
    public synchronized void serveResources(java.io.File folder) {
        resources = folder;
    }

    /** While held, resource files are answered only once released, as on a slow line. */
    public void holdResources(boolean hold) {
        synchronized (lock) {
            held = hold;
            lock.notifyAll();
        }
    }

    /** From now on no session is started, as during the server's maintenance. */
    public synchronized void closeSessions() {
        closed = true;
    }

    /** The user of a session id, or null. */
    public synchronized String userOf(String sid) {
        return sessions.get(sid);
    }

    /** The battle results received, each with the "user" of its session. */
    public synchronized List<Map<String, String>> results() {
        return new ArrayList<Map<String, String>>(results);
    }

    /** The transactions completed, by id. */
    public synchronized java.util.Set<String> completed() {
        return new java.util.HashSet<String>(completed);
    }

    /** Each request seen, as "METHOD URI" (the URI as the proxy request names it). */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/g3s/res/")) {
            synchronized (lock) {
                while (held) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
        answer(exchange);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        try {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            Map<String, String> query = Servers.parse(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/g3s/oauth/request_token") && query.containsKey("app_id")) {
                String token = Servers.sha1("request:" + query.get("app_id") + ":" + tokens.size());
                tokens.add(token);
                Servers.json(exchange, "{\"result\":0,\"token\":\"" + token + "\"}");
            } else if (path.equals("/g3s/oauth/access_token")) {
                String verifier = query.getOrDefault("verifier", "");
                int dot = verifier.indexOf('.');
                if (closed) {
                    Servers.json(exchange, "{\"result\":1,\"title\":\"メンテナンス中\",\"message\":\"ただいまメンテナンス中です。\"}");
                } else if (dot < 0 || !tokens.contains(verifier.substring(0, dot))) {
                    Servers.json(exchange, "{\"result\":1,\"title\":\"認証エラー\",\"message\":\"認証できませんでした。\"}");
                } else {
                    String user = verifier.substring(dot + 1);
                    String sid = Servers.sha1("session:" + verifier);
                    sessions.put(sid, user);
                    Servers.json(exchange, "{\"result\":0,\"sid\":\"" + sid + "\"}");
                }
            } else if (path.equals("/g3s/top") || path.equals("/g3s/page") || path.equals("/g3s/help")) {
                String site = "http://" + exchange.getRequestHeaders().getFirst("Host");
                String name = path.equals("/g3s/page") ? query.getOrDefault("name", "") : path.substring(5);
                StringBuilder page = new StringBuilder("<html><body><h1>" + name + "</h1>");
                if (path.equals("/g3s/top")) {
                    String bgm = URLEncoder.encode("{\"events\":[{\"cmd\":\"BGM\",\"act\":1,\"id\":1,\"delay\":500}]}", StandardCharsets.UTF_8);
                    String stop = URLEncoder.encode("{\"events\":[{\"cmd\":\"BGM\",\"act\":0,\"id\":0,\"delay\":0}]}", StandardCharsets.UTF_8);
                    page.append(link(site + "/g3s/page?name=yashiki&events=" + bgm, "yashiki"))
                            .append(link(site + "/g3s/page?name=quiet&history=0&events=" + stop, "quiet"))
                            .append(link(site + "/g3s/page?name=news", "news"))
                            .append(link("http://localhost/index?mode=openSettings", "settings"))
                            .append(link("http://localhost/index?mode=openWebDialog&url=" + URLEncoder.encode(site + "/g3s/help", StandardCharsets.UTF_8), "help"))
                            .append(link("http://localhost/index?mode=startBattle&url=" + URLEncoder.encode(site + "/g3s/battle?stage=2", StandardCharsets.UTF_8), "battle"))
                            .append(link("http://localhost/index?mode=startBattle&url=" + URLEncoder.encode(site + "/g3s/battle?stage=9", StandardCharsets.UTF_8), "no stage"))
                            .append(link("http://localhost/index?mode=startTransaction&url=" + URLEncoder.encode(site + "/g3s/transaction/start?item=1", StandardCharsets.UTF_8)
                                    + "&complete_url=" + URLEncoder.encode(site + "/g3s/transaction/complete", StandardCharsets.UTF_8), "buy"))
                            .append(link("http://localhost/index?mode=openPortalApp", "portal"))
                            .append(link("http://localhost/index?mode=openBankUI", "coins"))
                            .append(link("http://localhost/index?mode=openFriendPicker&max=3", "friends"))
                            .append(link("http://localhost/index?mode=openLegal", "legal"))
                            .append(link("http://localhost/index?mode=openAgreement", "agreement"))
                            .append(link("http://localhost/index?mode=openContact", "contact"))
                            .append(link("http://localhost/index?mode=openLogout", "logout"))
                            .append(link("http://www.example.com/", "elsewhere"));
                    for (String player : new java.util.TreeSet<String>(sessions.values())) {
                        page.append(link("http://localhost/index?mode=openProfile&user_id=" + player, "profile " + player));
                    }
                } else {
                    page.append(link(site + "/g3s/top?app_id=12007078", "top"));
                }
                byte[] body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else if ((path.startsWith("/g3s/battle") || path.startsWith("/g3s/transaction/")) && !sessions.containsKey(query.get("sid"))) {
                Servers.json(exchange, "{\"result\":1,\"title\":\"認証エラー\",\"message\":\"セッションがありません。\"}");
            } else if (path.equals("/g3s/battle")) {
                org.json.JSONObject battle = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/getBattleData.json")), StandardCharsets.UTF_8));
                org.json.JSONArray enemies = battle.getJSONArray("enemy");
                int stage = Integer.parseInt(query.getOrDefault("stage", "0"));
                if (stage < 1 || stage > enemies.length()) {
                    Servers.json(exchange, "{\"result\":1,\"title\":\"エラー\",\"message\":\"ステージがありません。\"}");
                } else {
                    while (enemies.length() > stage) enemies.remove(enemies.length() - 1);
                    Servers.json(exchange, battle.toString());
                }
            } else if (path.equals("/g3s/battle/result") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> result = Servers.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                result.put("user", sessions.get(query.get("sid")));
                results.add(result);
                Servers.json(exchange, "{\"result\":0}");
            } else if (path.equals("/g3s/transaction/start")) {
                String id = Servers.sha1("transaction:" + query.get("sid") + ":" + query.get("item") + ":" + transactions.size()).substring(0, 8);
                transactions.put(id, sessions.get(query.get("sid")));
                Servers.json(exchange, "{\"result\":0,\"id\":\"" + id + "\"}");
            } else if (path.equals("/g3s/transaction/complete")) {
                String id = query.getOrDefault("transaction_id", "");
                if (sessions.get(query.get("sid")).equals(transactions.get(id)) && completed.add(id)) {
                    Servers.json(exchange, "{\"result\":0,\"transaction_id\":\"" + id + "\"}");
                } else {
                    Servers.json(exchange, "{\"result\":1,\"title\":\"エラー\",\"message\":\"取引がありません。\"}");
                }
            } else if (path.equals("/g3s/manifest") && resources != null) {
                StringBuilder manifest = new StringBuilder("{");
                java.nio.file.Path root = resources.toPath();
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root)) {
                    for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(java.nio.file.Files::isRegularFile).sorted()::iterator) {
                        byte[] content = java.nio.file.Files.readAllBytes(file);
                        if (manifest.length() > 1) manifest.append(',');
                        manifest.append('"').append(root.relativize(file).toString().replace('\\', '/')).append("\":{\"hash\":\"")
                                .append(Servers.sha1(new String(content, StandardCharsets.ISO_8859_1))).append("\",\"size\":").append(content.length).append('}');
                    }
                }
                Servers.json(exchange, manifest.append('}').toString());
            } else if (path.startsWith("/g3s/res/") && path.endsWith(".gz") && resources != null
                    && new java.io.File(resources, path.substring(9, path.length() - 3)).isFile()) {
                java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
                try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(packed)) {
                    gzip.write(java.nio.file.Files.readAllBytes(new java.io.File(resources, path.substring(9, path.length() - 3)).toPath()));
                }
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, packed.size());
                exchange.getResponseBody().write(packed.toByteArray());
            } else {
                byte[] body = "{\"result\":1,\"title\":\"エラー\",\"message\":\"不明なリクエストです。\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private static String link(String href, String text) {
        return "<a href=\"" + href + "\">" + text + "</a> ";
    }



}
