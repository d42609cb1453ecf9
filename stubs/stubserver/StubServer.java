// The stub server: a stand-in for the maker's servers (config, count/version, data file, online search, play
// counts, game and app lists), which can't be had. One small HTTP server (the JDK's com.sun.net.httpserver) on
// loopback, answering from the catalogue it builds itself and encrypting with app.music.util.Cipher where the
// app decrypts. It runs only inside the Robolectric host (it builds the SQLite file with android.database).
package stubserver;

import android.content.Context;
import android.net.Uri;

import com.karaoke.sing.karaoke.lite.free.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.music.util.Cipher;

public class StubServer {
    static final int PAGE_SIZE = 20;

    private final StubCatalogue catalogue = new StubCatalogue();
    private final File workDir;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final AtomicInteger dataFileRequests = new AtomicInteger();
    private byte[] dataFile;
    private volatile boolean serveDataFile = true;
    private volatile boolean emptyLists;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    /** context gives the folder the data file is built in (its cache dir). */
    public StubServer(Context context) {
        this.workDir = new File(context.getCacheDir(), "stubserver");
    }

    /** The port of the app's one server setting, string resource server_url. */
    public static int portOf(Context context) {
        return Uri.parse(context.getString(R.string.server_url)).getPort();
    }

    /** Starts a server on the port of server_url. */
    public static StubServer startFor(Context context) throws IOException {
        StubServer server = new StubServer(context);
        server.start(portOf(context));
        return server;
    }

    /** Builds the data file (once) and listens on 127.0.0.1:port. */
    public synchronized void start(int port) throws IOException {
        if (server != null) return;
        if (dataFile == null) {
            dataFile = catalogue.buildDataFile(workDir);
        }
        baseUrl = "http://localhost:" + port + "/";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** How often the count service was told type ("play_count"/"love_count") for itemId. */
    public int getCount(String type, String itemId) {
        AtomicInteger count = counts.get(type + "/" + itemId);
        return count == null ? 0 : count.get();
    }

    /** With false the data file answers 404 (a failed download); the config and version info still answer. */
    public void setServeDataFile(boolean serve) {
        serveDataFile = serve;
    }

    /** With true the app and game lists answer with no entries. */
    public void setEmptyLists(boolean empty) {
        emptyLists = empty;
    }

    /** How often the data file was downloaded. */
    public int getDataFileRequests() {
        return dataFileRequests.get();
    }

    /** The titles of the catalogue's karaoke songs, in id order. */
    public String[] getSongTitles() {
        String[] titles = new String[catalogue.songs.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = catalogue.songs.get(i).title;
        return titles;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/config")) {
                sendJson(exchange, encrypted(new JSONObject().put("search", catalogue.searchConfig(baseUrl))));
            } else if (path.equals("/count/info")) {
                sendJson(exchange, encrypted(new JSONObject()
                        .put("search", catalogue.searchConfig(baseUrl))
                        .put("link_file", baseUrl + "data/karaoke.data")
                        .put("pw", StubCatalogue.PASSWORD)
                        .put("ver", StubCatalogue.DATA_VERSION)));
            } else if (path.equals("/data/karaoke.data") && !serveDataFile) {
                sendError(exchange, 404);
            } else if (path.equals("/data/karaoke.data")) {
                dataFileRequests.incrementAndGet();
                send(exchange, 200, "application/octet-stream", dataFile);
            } else if (path.equals("/count") && "POST".equals(exchange.getRequestMethod())) {
                handleCount(exchange, query);
            } else if (path.equals("/search") || path.equals("/search/next")) {
                handleSearch(exchange, query, path.equals("/search/next"));
            } else if (path.startsWith("/stream/")) {
                StubCatalogue.Track track = catalogue.track(path.substring("/stream/".length()));
                if (track == null) {
                    sendError(exchange, 404);
                } else {
                    send(exchange, 200, "audio/wav", StubMedia.wav(track.seconds, track.id.hashCode()));
                }
            } else if (path.equals("/apps")) {
                handleApps(exchange, query);
            } else if (path.startsWith("/games/") && path.endsWith(".html")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        StubCatalogue.gamePage("Game " + path.substring("/games/".length(), path.length() - ".html".length())).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", StubMedia.png(path, 64));
            } else {
                sendError(exchange, 404);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendError(exchange, 500);
        } finally {
            exchange.close();
        }
    }

    /** Play/love count: params is the encrypted JSON {"type", "item_id", ...} of Preferences.readPushParam. */
    private void handleCount(HttpExchange exchange, Map<String, String> query) throws Exception {
        String params = query.get("params");
        if (params == null || query.get("app_key") == null) {
            sendError(exchange, 400);
            return;
        }
        JSONObject push = new JSONObject(Cipher.decrypt(params));
        String key = push.optString("type") + "/" + push.optString("item_id");
        int count = counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
        sendJson(exchange, encrypted(new JSONObject().put("ok", true).put("count", count)));
    }

    /** Online search: the tracks matching q, PAGE_SIZE a page; page_token is the next page's offset. */
    private void handleSearch(HttpExchange exchange, Map<String, String> query, boolean next) throws Exception {
        if (!StubCatalogue.CLIENT_ID.equals(query.get("client_id"))) {
            sendError(exchange, 403);
            return;
        }
        int offset = 0;
        if (next) {
            try {
                offset = Integer.parseInt(query.get("page_token"));
            } catch (NumberFormatException e) {
                sendError(exchange, 400);
                return;
            }
        }
        List<StubCatalogue.Track> found = catalogue.search(query.get("q"));
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + PAGE_SIZE); i++) {
            StubCatalogue.Track track = found.get(i);
            items.put(new JSONObject()
                    .put("id", track.id)
                    .put("title", track.title)
                    .put("artist", track.artist)
                    .put("album", track.album)
                    .put("duration", track.seconds * 1000L)
                    .put("thumb", baseUrl + "img/track_" + track.id + ".png"));
        }
        int nextOffset = offset + PAGE_SIZE;
        sendJson(exchange, new JSONObject()
                .put("total", found.size())
                .put("next_page_token", nextOffset < found.size() ? String.valueOf(nextOffset) : "")
                .put("items", items));
    }

    /** App or game list (type "app" or "game"), encrypted, with the list under "data_apps". */
    private void handleApps(HttpExchange exchange, Map<String, String> query) throws Exception {
        String type = query.get("type");
        if (query.get("sign") == null || query.get("sign").isEmpty()) {
            sendError(exchange, 400);
        } else if ("app".equals(type)) {
            sendJson(exchange, encrypted(new JSONObject().put("data_apps",
                    emptyLists ? new JSONObject().put("apps", new JSONArray()) : catalogue.apps(baseUrl))));
        } else if ("game".equals(type)) {
            sendJson(exchange, encrypted(new JSONObject().put("data_apps",
                    emptyLists ? new JSONObject().put("games", new JSONArray()) : catalogue.games(baseUrl))));
        } else {
            sendError(exchange, 400);
        }
    }

    /** {"data": payload encrypted with Cipher}, the shape of every encrypted answer. */
    private static JSONObject encrypted(JSONObject payload) throws Exception {
        return new JSONObject().put("data", Cipher.encode(payload.toString()));
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange exchange, int code) throws IOException {
        send(exchange, code, "text/plain", ("error " + code).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
        return params;
    }
}
