/*
 * Answers the app's remote endpoints from one local HTTP server on port 8089. dispatch routes each
 * request by path and method to a handler. The handlers parse their JSON data files under
 * stubs/server afresh on each request, check client ids, keys or HMAC signatures from keys.json
 * where an endpoint needs them, and reply through sendJson or send. error replies with a
 * {code,msg} body. Answer URLs are built from the request's Host header, so the files they point
 * to are fetched back from this same server. start must run before any request, and later calls
 * return at once.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's servers, which can't be had here: the track search, the featured songs
 * (navigation modules), the hot words, the theme store, the feedback receiver and the A/B config
 * server. One HTTP server on http://localhost:8089/ answers from the data files under stubs/server/
 * (resolved from the working directory, the project root) by the request's parameters, and serves
 * the bytes of the files its answers point to (audio/, images/, themes/). Each feedback is appended
 * as one JSON line to target/standin-feedback.log.
 */
public final class StandInServer {

    public static final int PORT = 8089;

    private static final File ROOT = new File("stubs/server");
    private static final File FEEDBACK_LOG = new File("target/standin-feedback.log");
    private static final String THEME_STORE_PATH = "/launcherzthemestore/rest/store/module/";
    private static final int THEME_PAGE_SIZE = 10;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static boolean started;

    private StandInServer() {
    }

    /**
     * Starts the server on its daemon threads; later calls do nothing. When another process already
     * holds the port (another test JVM's stand-in on the same data), that one is used.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException e) {
            System.out.println("[standin] port " + PORT + " is in use: using the server already there");
            started = true;
            return;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server can't listen on " + PORT, e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }
        }));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
        System.out.println("[standin] serving " + ROOT.getAbsolutePath() + " on http://localhost:" + PORT + "/");
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            boolean feedback = path.equals("/userfeedback/interface/clientfeedback.jsp");
            // Only the feedback path takes POST. Every other path, file downloads included, must
            // be GET, or the answer is 405.
            if (!ex.getRequestMethod().equals(feedback ? "POST" : "GET")) {
                error(ex, 405, "method not allowed");
            } else if (feedback) {
                feedback(ex);
            } else if (path.equals("/tracks")) {
                searchTracks(ex);
            } else if (path.startsWith("/tracks/")) {
                track(ex, path.substring("/tracks/".length()));
            } else if (path.equals("/navigations/module")) {
                featuredSongs(ex);
            } else if (path.equals("/api/v1/hotwords")) {
                hotWords(ex);
            } else if (path.startsWith(THEME_STORE_PATH)) {
                themeStore(ex, path.substring(THEME_STORE_PATH.length()));
            } else if (path.equals("/abtest/config")) {
                abtestConfig(ex);
            } else {
                serveFile(ex, ex.getRequestURI().getPath());
            }
        } catch (IllegalArgumentException e) {
            // A NumberFormatException from intParam is an IllegalArgumentException, so a
            // non-numeric offset, limit or pageId gives 400 rather than 500.
            error(ex, 400, e.toString());
        } catch (Exception e) {
            error(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    /**
     * GET tracks?offset=&q=&limit=&linked_partitioning=1&client_id=: the tracks whose title and
     * uploader hold every word of q, one page of limit from offset, next_href while more remain.
     */
    private static void searchTracks(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex.getRequestURI().getRawQuery(), true);
        String clientId = q.get("client_id");
        if (isEmpty(clientId)) {
            error(ex, 401, "client_id is required");
            return;
        }
        if (!readObject("keys.json").getAsJsonArray("client_ids").contains(new JsonPrimitive(clientId))) {
            error(ex, 401, "unknown client_id " + clientId);
            return;
        }
        int offset = intParam(q, "offset", 0);
        // limit defaults to 50 and is capped at 200, so limit=500 serves 200 per page.
        int limit = Math.min(intParam(q, "limit", 50), 200);
        if (offset < 0 || limit < 1) {
            error(ex, 400, "bad offset or limit");
            return;
        }
        String words = q.containsKey("q") ? q.get("q").trim().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : readArray("tracks.json")) {
            JsonObject t = e.getAsJsonObject();
            String text = (str(t, "title") + " " + str(t, "user")).toLowerCase(Locale.ROOT);
            boolean all = true;
            // An empty or missing q splits into a single empty word, which every text contains, so
            // every track matches.
            for (String word : words.split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                hits.add(t);
            }
        }
        String base = base(ex);
        JsonArray page = new JsonArray();
        // Example: with 50 hits, offset 40 and limit 20, the page holds items 40 to 49, and
        // next_href is null because 60 is not below 50.
        for (int i = offset; i < Math.min(offset + limit, hits.size()); i++) {
            page.add(toTrack(base, hits.get(i)));
        }
        JsonObject body = new JsonObject();
        body.add("collection", page);
        body.add("next_href", offset + limit < hits.size()
                ? new JsonPrimitive(base + "tracks?offset=" + (offset + limit) + "&q=" + encode(q.get("q"))
                + "&limit=" + limit + "&linked_partitioning=1&client_id=" + encode(clientId))
                : JsonNull.INSTANCE);
        sendJson(ex, 200, body);
    }

    /** GET tracks/{id}: the track; tracks/{id}/stream and tracks/{id}/download: its audio bytes. */
    private static void track(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/");
        for (JsonElement e : readArray("tracks.json")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "id").equals(parts[0])) {
                continue;
            }
            if (parts.length == 1) {
                sendJson(ex, 200, toTrack(base(ex), t));
                return;
            }
            if (parts.length == 2 && (parts[1].equals("stream") || parts[1].equals("download"))) {
                serveFile(ex, "/" + str(t, "audio"));
                return;
            }
        }
        error(ex, 404, "no track " + rest);
    }

    private static JsonObject toTrack(String base, JsonObject t) {
        String id = str(t, "id");
        JsonObject track = new JsonObject();
        track.add("id", t.get("id"));
        track.add("title", t.get("title"));
        track.add("duration", t.get("duration"));
        track.addProperty("stream_url", base + "tracks/" + id + "/stream");
        track.addProperty("download_url", base + "tracks/" + id + "/download");
        track.addProperty("artwork_url", base + str(t, "artwork"));
        track.addProperty("permalink_url", base + "tracks/" + id);
        track.add("license", t.get("license"));
        JsonObject user = new JsonObject();
        user.add("username", t.get("user"));
        track.add("user", user);
        return track;
    }

    /**
     * GET navigations/module?product_id=&module_id=&client=: the categories of the module, each
     * song's url made absolute.
     */
    private static void featuredSongs(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex.getRequestURI().getRawQuery(), true);
        JsonObject data = readObject("featured.json");
        if (isEmpty(q.get("client"))) {
            error(ex, 400, "client is required");
            return;
        }
        JsonArray categories = str(data, "product_id").equals(q.get("product_id"))
                ? data.getAsJsonObject("modules").getAsJsonArray(String.valueOf(q.get("module_id"))) : null;
        if (categories == null) {
            error(ex, 404, "no module " + q.get("module_id") + " of product " + q.get("product_id"));
            return;
        }
        String base = base(ex);
        for (JsonElement category : categories) {
            for (JsonElement song : category.getAsJsonObject().getAsJsonArray("contents")) {
                // read parses the file anew for each request, so prefixing base to the tree here
                // never stacks up across calls.
                song.getAsJsonObject().addProperty("url", base + str(song.getAsJsonObject(), "url"));
            }
        }
        JsonObject body = new JsonObject();
        body.add("contents", categories);
        sendJson(ex, 200, body);
    }

    /**
     * GET /api/v1/hotwords?api_key=&device=&timestamp= with the header Authorization, the
     * HMAC-SHA256 (Base64) under the key's secret of "GET\n&lt;path&gt;\n&lt;query&gt;\n" as the app
     * signs it: the words as [{"word":..}].
     */
    private static void hotWords(HttpExchange ex) throws IOException, GeneralSecurityException {
        Map<String, String> q = params(ex.getRequestURI().getRawQuery(), false);
        String apiKey = q.get("api_key");
        JsonElement secret = apiKey == null ? null : readObject("keys.json").getAsJsonObject("api_keys").get(apiKey);
        if (secret == null) {
            error(ex, 401, "unknown api_key " + apiKey);
            return;
        }
        String device = q.get("device");
        String timestamp = q.get("timestamp");
        if (isEmpty(device) || timestamp == null || !timestamp.matches("\\d+")) {
            error(ex, 400, "device and timestamp are required");
            return;
        }
        // The signed query is rebuilt from the raw, undecoded values in the fixed order api_key,
        // device, timestamp. A client must therefore sign in that order, whatever order it sends
        // the parameters in.
        String signed = "GET\n" + ex.getRequestURI().getRawPath() + "\napi_key=" + apiKey + "&device=" + device
                + "&timestamp=" + timestamp + "\n";
        if (!hmac(secret.getAsString(), signed).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            error(ex, 401, "bad signature");
            return;
        }
        JsonArray words = new JsonArray();
        for (JsonElement word : readArray("hotwords.json")) {
            JsonObject item = new JsonObject();
            item.add("word", word);
            words.add(item);
        }
        sendJson(ex, 200, words);
    }

    /**
     * GET launcherzthemestore/rest/store/module/{module}?phead=&pageId= with the header
     * X-Signature, the HMAC-SHA256 (Base64) of "GET\n&lt;path&gt;\n&lt;query&gt;\n": one page of the
     * module's themes, their preview, icon and APK URLs made absolute.
     */
    private static void themeStore(HttpExchange ex, String module) throws IOException, GeneralSecurityException {
        // Unlike in hotWords, the signature here covers the raw query exactly as sent, and it is
        // checked before any parameter is looked at.
        String signed = "GET\n" + ex.getRequestURI().getRawPath() + "\n" + ex.getRequestURI().getRawQuery() + "\n";
        String key = str(readObject("keys.json"), "theme_store_key");
        if (!hmac(key, signed).equals(ex.getRequestHeaders().getFirst("X-Signature"))) {
            themeError(ex, 401, "SIGNATURE_ERROR");
            return;
        }
        Map<String, String> q = params(ex.getRequestURI().getRawQuery(), true);
        int pageId = intParam(q, "pageId", 1);
        JsonArray themes = readObject("themes.json").getAsJsonArray(module);
        if (isEmpty(q.get("phead")) || pageId < 1) {
            themeError(ex, 400, "PARAM_ERROR");
            return;
        }
        if (themes == null) {
            themeError(ex, 404, "MODULE_NOT_FOUND");
            return;
        }
        String base = base(ex);
        JsonArray contents = new JsonArray();
        // Pages are numbered from 1, so pageId 2 yields indices 10 to 19. A pageId past the end
        // yields an empty contents list that still carries SUCCESS.
        for (int i = (pageId - 1) * THEME_PAGE_SIZE; i < Math.min(pageId * THEME_PAGE_SIZE, themes.size()); i++) {
            JsonObject info = themes.get(i).getAsJsonObject();
            for (String field : new String[]{"preview", "icon", "downurl"}) {
                info.addProperty(field, base + str(info, field));
            }
            JsonObject content = new JsonObject();
            content.add("contentInfo", info);
            contents.add(content);
        }
        JsonObject moduleObj = new JsonObject();
        moduleObj.add("contents", contents);
        JsonObject data = new JsonObject();
        data.add(module, moduleObj);
        JsonObject body = themeResult("SUCCESS");
        body.add("data", data);
        sendJson(ex, 200, body);
    }

    private static void themeError(HttpExchange ex, int status, String code) throws IOException {
        sendJson(ex, status, themeResult(code));
    }

    private static JsonObject themeResult(String code) {
        JsonObject errorResult = new JsonObject();
        errorResult.addProperty("errorCode", code);
        JsonObject body = new JsonObject();
        body.add("errorResult", errorResult);
        return body;
    }

    /**
     * POST userfeedback/interface/clientfeedback.jsp?pid=&versionname=&versioncode=&type=&contact=
     * with the form fields detail and devinfo: "1" once a non-empty detail is logged, else "0".
     */
    private static void feedback(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex.getRequestURI().getRawQuery(), true);
        Map<String, String> form = params(new String(readAll(ex.getRequestBody()), UTF8), true);
        String detail = form.get("detail");
        if (isEmpty(detail)) {
            send(ex, 200, "text/plain; charset=utf-8", "0".getBytes(UTF8));
            return;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("time", System.currentTimeMillis());
        for (Map.Entry<String, String> param : q.entrySet()) {
            entry.addProperty(param.getKey(), param.getValue());
        }
        entry.addProperty("detail", detail);
        entry.addProperty("devinfo", form.get("devinfo"));
        synchronized (FEEDBACK_LOG) {
            FEEDBACK_LOG.getParentFile().mkdirs();
            Writer out = new OutputStreamWriter(new FileOutputStream(FEEDBACK_LOG, true), UTF8);
            try {
                out.write(GSON.toJson(entry) + "\n");
            } finally {
                out.close();
            }
        }
        send(ex, 200, "text/plain; charset=utf-8", "1".getBytes(UTF8));
    }

    /** GET abtest/config?sid=..: {"success":true,"datas":{"infos":{..}}} of that config id. */
    private static void abtestConfig(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex.getRequestURI().getRawQuery(), true);
        String sid = String.valueOf(q.get("sid"));
        JsonObject infos = readObject("abtest.json").getAsJsonObject(sid);
        JsonObject body = new JsonObject();
        body.addProperty("success", infos != null);
        if (infos == null) {
            body.addProperty("message", "no config for sid " + sid);
        } else {
            JsonObject datas = new JsonObject();
            datas.add("infos", infos);
            body.add("datas", datas);
        }
        sendJson(ex, 200, body);
    }

    /** The bytes of a file under audio/, images/ or themes/. */
    private static void serveFile(HttpExchange ex, String path) throws IOException {
        File file = new File(ROOT, path);
        if (!path.matches("/(audio|images|themes)/[^/]+") || !file.isFile()) {
            error(ex, 404, "no file " + path);
            return;
        }
        String type = path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void error(HttpExchange ex, int status, String msg) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", String.valueOf(status));
        body.addProperty("msg", msg);
        sendJson(ex, status, body);
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        System.out.println("[standin] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        // For HttpExchange a length of -1 means no body, while 0 would mean chunked, so an empty
        // answer is sent as -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** The server's base URL as the client reached it, e.g. http://localhost:8089/. */
    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (isEmpty(host) ? "localhost:" + PORT : host) + "/";
    }

    private static Map<String, String> params(String text, boolean decode) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(decode ? URLDecoder.decode(key, "UTF-8") : key, decode ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return map;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        String value = q.get(name);
        return isEmpty(value) ? fallback : Integer.parseInt(value);
    }

    private static String hmac(String key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(UTF8)));
    }

    private static JsonObject readObject(String name) throws IOException {
        return read(name).getAsJsonObject();
    }

    private static JsonArray readArray(String name) throws IOException {
        return read(name).getAsJsonArray();
    }

    private static JsonElement read(String name) throws IOException {
        Reader in = new InputStreamReader(Files.newInputStream(new File(ROOT, name).toPath()), UTF8);
        try {
            return JsonParser.parseReader(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
