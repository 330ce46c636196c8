// Stand-in for every remote server the game calls (versus, friends game, params/content/media,
// ad weights, check date, carrier check and Telcel web service, campaign tracking, geocoding, flags,
// Facebook Graph and pictures, GCM push). One process listens on ports 80, 8080, 48080, 56484 and,
// with TLS, 443 and 8443; a hosts file points the hosts at 127.0.0.1. Answers are computed from the
// requests and the state kept here. Only JDK classes are used.
//
// Settings (system properties, read at each request):
//   standin.dir              project folder holding src/main/res/raw and src/main/assets (user.dir)
//   standin.keystore         PKCS12 key for 443/8443 (TLS ports are skipped without it)
//   standin.keystore.password                                         (standin)
//   standin.contentVersion   V announced in params and written into content (rn_params.json's)
//   standin.contentFileVersion  V written into content only                (contentVersion)
//   standin.adWeights        name:banner:interstitial[:more_apps],...  (tapjoy:1:1,admob:1:1)
//   standin.carrier          carrier code the carrier check answers; 0 = not on a carrier (0)
//   standin.telcoms          telcom_id:name:carrier_code,...           (1:Telcel:334020)
//   standin.fg.seconds       friends-game entry duration               (86400)
//   standin.fg.title         friends-game question noun                (Novela)
//   standin.fb.location      location of Facebook users; empty = none  (Ciudad de Mexico, Mexico)
//   standin.versus.rounds / pointsPerSecond / pointsPerSecondLastRound / secondsPerRound / botAccuracy
//                                                                      (5 / 5 / 10 / 15 / 0.6)
//   standin.versus.botRounds rounds the bot answers before it goes silent (all)
// Test hooks: start(), stop(), reset(), setTelcelPays(boolean) (billing answers unpaid until a test
// sets it), addFacebookUser, sendPush, versusChallenge, and the accessors below. State lives in the
// copy of this class that the system class loader holds; copies in other class loaders (Robolectric
// sandboxes) forward every public call to it.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final int[] PORTS = {80, 8080, 48080, 56484};
    private static final int[] TLS_PORTS = {443, 8443};

    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;

    static final Map<String, LinkedBlockingDeque<Map<String, String>>> inboxes = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> pushLog = new CopyOnWriteArrayList<>();
    private static final List<Map<String, Object>> installations = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, Object>> purchases = new ConcurrentHashMap<>();
    private static final Map<String, String> pins = new ConcurrentHashMap<>();
    private static final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private static volatile boolean telcelPays;
    private static final Map<String, Map<String, Object>> fbUsers = new ConcurrentHashMap<>();
    private static final Map<String, Integer> fbScores = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> fbFeed = new CopyOnWriteArrayList<>();
    private static FgEntry fg;
    private static final SecureRandom random = new SecureRandom();

    private static final class FgEntry {
        int id;
        String title, answer, cover;
        long endsAt;
        final Map<String, Set<String>> opened = new ConcurrentHashMap<>();
        final Set<String> finished = ConcurrentHashMap.newKeySet();
    }

    private StandInServer() {}

    // ---- lifecycle and test hooks (forwarded to the system class loader's copy) ----

    public static synchronized void start() throws IOException {
        if (away()) { fwd("start"); return; }
        if (!servers.isEmpty()) return;
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; });
        for (int port : PORTS) bind(port, null);
        SSLContext ssl = sslContext();
        if (ssl != null) for (int port : TLS_PORTS) bind(port, ssl);
    }

    public static synchronized void stop() {
        if (away()) { fwd("stop"); return; }
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
    }

    public static synchronized void reset() {
        if (away()) { fwd("reset"); return; }
        inboxes.clear(); pushLog.clear(); installations.clear();
        purchases.clear(); pins.clear(); subscribed.clear(); telcelPays = false;
        fbUsers.clear(); fbScores.clear(); fbFeed.clear();
        synchronized (StandInServer.class) { fg = null; }
        VersusServer.reset();
    }

    public static void setTelcelPays(boolean pays) {
        if (away()) { fwd("setTelcelPays", pays); return; }
        telcelPays = pays;
    }

    public static void addFacebookUser(String id, String name, String location) {
        if (away()) { fwd("addFacebookUser", id, name, location); return; }
        fbUsers.put(id, Json.map("name", name, "location", location));
    }

    public static void sendPush(String registrationId, Map<String, String> data) {
        if (away()) { fwd("sendPush", registrationId, data); return; }
        for (String r : registrationId == null ? new ArrayList<>(inboxes.keySet()) : List.of(registrationId)) queue(r, data);
    }

    /** The stand-in's player challenges this registered victim; the match id, or null if it is not free. */
    public static String versusChallenge(String facebookId) {
        if (away()) return fwd("versusChallenge", facebookId);
        return VersusServer.challenge(facebookId);
    }

    public static String lastInstallationData() {
        if (away()) return fwd("lastInstallationData");
        return installations.isEmpty() ? null : (String) installations.get(installations.size() - 1).get("data");
    }

    public static List<Map<String, Object>> installations() {
        if (away()) return fwd("installations");
        return new ArrayList<>(installations);
    }

    public static List<Map<String, String>> pushLog() {
        if (away()) return fwd("pushLog");
        return new ArrayList<>(pushLog);
    }

    public static Set<String> registrationIds() {
        if (away()) return fwd("registrationIds");
        return new LinkedHashSet<>(inboxes.keySet());
    }

    public static List<Map<String, String>> feedPosts() {
        if (away()) return fwd("feedPosts");
        return new ArrayList<>(fbFeed);
    }

    public static Map<String, Integer> facebookScores() {
        if (away()) return fwd("facebookScores");
        return new LinkedHashMap<>(fbScores);
    }

    public static synchronized int friendsGameEntryId() {
        if (away()) return fwd("friendsGameEntryId");
        return fg == null ? 0 : fg.id;
    }

    public static synchronized Set<String> openedTiles(String facebookId) {
        if (away()) return fwd("openedTiles", facebookId);
        return fg == null ? Set.of() : new LinkedHashSet<>(fg.opened.getOrDefault(facebookId, Set.of()));
    }

    public static synchronized Set<String> finishedFriendsGame() {
        if (away()) return fwd("finishedFriendsGame");
        return fg == null ? Set.of() : new LinkedHashSet<>(fg.finished);
    }

    public static List<Map<String, Object>> versusRequests() {
        if (away()) return fwd("versusRequests");
        return new ArrayList<>(VersusServer.requests);
    }

    public static List<Map<String, Object>> telcelPurchases() {
        if (away()) return fwd("telcelPurchases");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : purchases.values()) l.add(new LinkedHashMap<>(p));
        return l;
    }

    public static String telcelPin(String number) {
        if (away()) return fwd("telcelPin", number);
        return pins.get(number);
    }

    public static Set<String> telcelSubscribed() {
        if (away()) return fwd("telcelSubscribed");
        return new LinkedHashSet<>(subscribed);
    }

    private static Class<?> home;

    private static boolean away() {
        if (home == null) {
            try {
                home = Class.forName(StandInServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                home = StandInServer.class;
            }
        }
        return home != StandInServer.class;
    }

    @SuppressWarnings("unchecked")
    private static <T> T fwd(String name, Object... args) {
        try {
            for (Method m : home.getMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return (T) m.invoke(null, args);
            throw new IllegalStateException("no " + name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static void bind(int port, SSLContext ssl) throws IOException {
        InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer s;
        try {
            if (ssl == null) {
                s = HttpServer.create(at, 50);
            } else {
                HttpsServer t = HttpsServer.create(at, 50);
                t.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s = t;
            }
        } catch (BindException e) {
            System.err.println("stand-in: port " + port + " is taken, left to its owner");
            return;
        }
        s.createContext("/", StandInServer::handle);
        s.setExecutor(pool);
        s.start();
        servers.add(s);
    }

    private static SSLContext sslContext() {
        String path = System.getProperty("standin.keystore");
        if (path == null || !new File(path).isFile()) {
            System.err.println("stand-in: no standin.keystore, TLS ports 443/8443 not served");
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            char[] pw = set("keystore.password", "standin").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in: cannot load " + path, e);
        }
    }

    static String set(String key, String def) { return System.getProperty("standin." + key, def); }

    static int seti(String key, int def) { return Integer.parseInt(set(key, String.valueOf(def)).trim()); }

    // ---- requests ----

    static final class Req {
        final HttpExchange ex;
        final String method, path, host, body;
        final Map<String, String> query;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            query = form(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        boolean post() { return method.equals("POST"); }

        // Query parameters plus the url-encoded or multipart form body.
        Map<String, String> params() {
            Map<String, String> p = new LinkedHashMap<>(query);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/form-data") && b.find()) {
                for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
                    int split = part.indexOf("\r\n\r\n");
                    Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                    if (split > 0 && n.find()) p.put(n.group(1), part.substring(split + 4).replaceFirst("\r\n$", ""));
                }
            } else if (!body.isEmpty() && !body.startsWith("{")) {
                p.putAll(form(body));
            }
            return p;
        }

        String base() { return "http://" + ex.getRequestHeaders().getFirst("Host"); }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            m.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
        return m;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    static void text(HttpExchange ex, int status, String t) throws IOException {
        reply(ex, status, "text/plain; charset=utf-8", t.getBytes(StandardCharsets.UTF_8));
    }

    static void json(HttpExchange ex, int status, Object v) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", Json.write(v).getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            route(r);
        } catch (Throwable t) {
            t.printStackTrace();
            try { text(ex, 500, "error: " + t); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void route(Req r) throws Exception {
        String p = r.path;
        HttpExchange ex = r.ex;
        if (r.host.equals("graph.facebook.com")) graph(r);
        else if (p.equals("/") && r.post()) versus(r);
        else if (p.startsWith("/push/")) push(r);
        else if (p.equals("/service/telcoms.json") || p.equals("/retonovelas/rn_telcoms.json")) json(ex, 200, telcoms());
        else if (p.startsWith("/service/")) friendsGame(r);
        else if (p.startsWith("/fg/")) friendsGamePicture(r);
        else if (p.equals("/retonovelas/rn_params.json")) json(ex, 200, params(r));
        else if (p.equals("/retonovelas/rn_content.json")) json(ex, 200, content());
        else if (p.startsWith("/retonovelas/media/")) media(r, p.substring("/retonovelas/media/".length()));
        else if (p.equals("/retonovelas/rn_ad_networks.json")) json(ex, 200, adWeights());
        else if (p.equals("/date")) text(ex, 200, String.valueOf(System.currentTimeMillis() / 1000));
        else if (p.matches("/t/[^/]+/gc\\.pl")) text(ex, 200, set("carrier", "0"));
        else if (p.startsWith("/t/mj/gimg.pl/")) nextext(r, p.substring("/t/mj/gimg.pl/".length()));
        else if (p.startsWith("/ads/")) adPage(r);
        else if (p.startsWith("/api/")) telcel(r);
        else if (p.equals("/installation") && r.post()) installation(r);
        else if (p.equals("/maps/api/geocode/json")) json(ex, 200, geocode(r.query.getOrDefault("address", "")));
        else if (p.matches("/flags64/[A-Za-z]+\\.png")) png(ex, 64, 64, p, false);
        else if (p.matches("/[^/]+/picture")) picture(r);
        else if (r.host.equals("www.app-host.example")) landing(r);
        else text(ex, 404, "not found: " + p);
    }

    // ---- push (GCM stand-in) ----

    static LinkedBlockingDeque<Map<String, String>> inbox(String id) {
        return inboxes.computeIfAbsent(id, k -> new LinkedBlockingDeque<>());
    }

    static void queue(String registrationId, Map<String, ?> message) {
        if (registrationId == null || registrationId.startsWith("bot-")) return;
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : message.entrySet()) m.put(e.getKey(), String.valueOf(e.getValue()));
        inbox(registrationId).add(m);
        Map<String, String> logged = new LinkedHashMap<>(m);
        logged.put("to", registrationId);
        pushLog.add(logged);
    }

    private static void push(Req r) throws Exception {
        String what = r.path.substring("/push/".length());
        if (what.equals("register") && r.post()) {
            String id = "sb-" + UUID.randomUUID();
            inbox(id);
            text(r.ex, 200, id);
        } else if (what.equals("poll")) {
            String id = r.query.get("registration_id");
            if (id == null || id.isEmpty()) { text(r.ex, 400, "missing registration_id"); return; }
            int wait = Math.min(60, Integer.parseInt(r.query.getOrDefault("wait", "25")));
            LinkedBlockingDeque<Map<String, String>> box = inbox(id);
            List<Map<String, String>> out = new ArrayList<>();
            Map<String, String> first = box.poll(wait, TimeUnit.SECONDS);
            if (first != null) { out.add(first); box.drainTo(out); }
            json(r.ex, 200, out);
        } else if (what.equals("send") && r.post()) {
            Map<String, Object> b = Json.object(r.body);
            @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) b.get("data");
            Map<String, String> m = new LinkedHashMap<>();
            if (data != null) data.forEach((k, v) -> m.put(k, String.valueOf(v)));
            sendPush((String) b.get("registration_id"), m);
            text(r.ex, 200, "ok");
        } else {
            text(r.ex, 404, "not found: " + r.path);
        }
    }

    // ---- versus ----

    private static void versus(Req r) throws Exception {
        String data = r.params().get("data");
        if (data == null) { text(r.ex, 400, "missing data"); return; }
        try {
            text(r.ex, 200, VersusServer.handle(Json.object(data)));
        } catch (VersusServer.Bad b) {
            text(r.ex, 400, b.getMessage());
        }
    }

    // ---- params, content, media, ad weights, telcoms ----

    static File projectFile(String rel) { return new File(set("dir", System.getProperty("user.dir")), rel); }

    static Map<String, Object> readJson(String rel) throws IOException {
        return Json.object(Files.readString(projectFile(rel).toPath(), StandardCharsets.UTF_8));
    }

    private static Object contentVersion() throws IOException {
        return contentVersion(set("contentVersion", null));
    }

    private static Object contentVersion(String v) throws IOException {
        return v != null ? (Object) Long.valueOf(v.trim()) : readJson("src/main/res/raw/rn_params.json").get("content_version");
    }

    private static Map<String, Object> params(Req r) throws IOException {
        Map<String, Object> p = readJson("src/main/res/raw/rn_params.json");
        p.put("content_version", contentVersion());
        p.put("media_base_url", r.base() + "/retonovelas/media/");
        p.put("content_json_url", r.base() + "/retonovelas/rn_content.json");
        return p;
    }

    static Map<String, Object> content() throws IOException {
        Map<String, Object> c = readJson("src/main/res/raw/rn_content.json");
        c.put("version", contentVersion(set("contentFileVersion", set("contentVersion", null))));
        return c;
    }

    private static void media(Req r, String rel) throws IOException {
        File assets = projectFile("src/main/assets").getCanonicalFile();
        File f = new File(assets, rel).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(assets.getPath() + File.separator)) {
            text(r.ex, 404, "no such media: " + rel);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        reply(r.ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static List<Object> adWeights() {
        List<Object> l = new ArrayList<>();
        for (String e : set("adWeights", "tapjoy:1:1,admob:1:1").split(",")) {
            String[] f = e.trim().split(":");
            if (f[0].isEmpty()) continue;
            Map<String, Object> m = Json.map("name", f[0], "banner_weight", Integer.valueOf(f[1]), "interstitial_weight", Integer.valueOf(f[2]));
            if (f.length > 3) m.put("more_apps_weight", Integer.valueOf(f[3]));
            l.add(m);
        }
        return l;
    }

    private static List<Object> telcoms() {
        List<Object> l = new ArrayList<>();
        for (String e : set("telcoms", "1:Telcel:334020").split(",")) {
            String[] f = e.trim().split(":");
            l.add(Json.map("telcom_id", Integer.valueOf(f[0]), "name", f[1], "carrier_code", f[2]));
        }
        return l;
    }

    // ---- friends game ----

    @SuppressWarnings("unchecked")
    private static synchronized FgEntry currentEntry() throws IOException {
        long now = System.currentTimeMillis();
        if (fg == null || now >= fg.endsAt) {
            FgEntry e = new FgEntry();
            e.id = fg == null ? 1 : fg.id + 1;
            List<Object> albums = (List<Object>) content().get("albums");
            Map<String, Object> album = (Map<String, Object>) albums.get((e.id - 1) % albums.size());
            e.title = set("fg.title", "Novela");
            e.answer = String.valueOf(album.get("title"));
            e.cover = String.valueOf(album.get("cover"));
            e.endsAt = now + seti("fg.seconds", 86400) * 1000L;
            fg = e;
        }
        return fg;
    }

    private static Map<String, Object> jsonBody(Req r) {
        if (r.body.trim().startsWith("{")) return Json.object(r.body);
        for (String v : form(r.body).values()) if (v.trim().startsWith("{")) return Json.object(v);
        return Json.map();
    }

    private static int entryId(Object v) { return v == null ? -1 : Integer.parseInt(String.valueOf(v).replaceFirst("\\.0$", "")); }

    private static void friendsGame(Req r) throws Exception {
        Map<String, Object> b = jsonBody(r);
        String call = r.path.substring("/service/".length());
        synchronized (StandInServer.class) {
            FgEntry e = currentEntry();
            if (call.equals("getOpenTiles")) {
                List<String> ids = new ArrayList<>();
                if (b.get("facebookIds") instanceof List) for (Object o : (List<?>) b.get("facebookIds")) ids.add(String.valueOf(o));
                Set<String> open = new LinkedHashSet<>();
                List<String> finished = new ArrayList<>(), active = new ArrayList<>(), inactive = new ArrayList<>();
                for (String id : ids) {
                    Set<String> mine = e.opened.getOrDefault(id, Set.of());
                    open.addAll(mine);
                    (e.finished.contains(id) ? finished : mine.isEmpty() ? inactive : active).add(id);
                }
                json(r.ex, 200, Json.map("tilegameEntryId", e.id, "imageUrl", "http://" + r.ex.getRequestHeaders().getFirst("Host") + "/fg/" + e.id,
                        "title", e.title, "answer", e.answer, "remainingSeconds", Math.max(0, (e.endsAt - System.currentTimeMillis()) / 1000),
                        "openTiles", open, "finished", finished, "active", active, "inactive", inactive));
                return;
            }
            String who = String.valueOf(b.get("facebookId"));
            boolean current = entryId(b.get("tilegameEntryId")) == e.id && b.get("facebookId") != null;
            if (call.equals("openTile")) {
                String tile = String.valueOf(b.get("tileIndex"));
                if (current && tile.matches("\\d+_\\d+")) e.opened.computeIfAbsent(who, k -> new LinkedHashSet<>()).add(tile);
            } else if (call.equals("finishParticipation")) {
                if (current) e.finished.add(who);
            } else {
                text(r.ex, 404, "not found: " + r.path);
                return;
            }
            text(r.ex, 200, current ? "ok" : "invalid_entry");
        }
    }

    @SuppressWarnings("unchecked")
    private static void friendsGamePicture(Req r) throws IOException {
        int id = entryId(r.path.substring(4));
        List<Object> albums = (List<Object>) content().get("albums");
        if (id < 1) { text(r.ex, 404, "no such entry"); return; }
        Map<String, Object> album = (Map<String, Object>) albums.get((id - 1) % albums.size());
        File f = new File(projectFile("src/main/assets"), String.valueOf(album.get("cover")));
        String type = URLConnection.guessContentTypeFromName(f.getName());
        if (f.isFile()) reply(r.ex, 200, type == null ? "image/png" : type, Files.readAllBytes(f.toPath()));
        else png(r.ex, 320, 320, String.valueOf(album.get("title")), false);
    }

    // ---- Nextext ads ----

    private static void nextext(Req r, String type) throws IOException {
        json(r.ex, 200, Json.map("destination_url", r.base() + "/ads/click?t=" + type,
                "image_url", r.base() + "/ads/creative?t=" + type, "config", 1));
    }

    private static void adPage(Req r) throws IOException {
        String t = r.query.getOrDefault("t", "11");
        if (r.path.equals("/ads/creative")) png(r.ex, 320, t.equals("12") ? 480 : 50, "ad" + t, false);
        else reply(r.ex, 200, "text/html; charset=utf-8", ("<html><body><p>ad " + t.replaceAll("\\W", "") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- Telcel web service (billing: unpaid unless a test calls setTelcelPays(true)) ----

    private static void telcel(Req r) throws IOException {
        String call = r.path.substring("/api/".length());
        Map<String, String> p = r.params();
        String number = p.getOrDefault("number", "");
        boolean validNumber = number.matches("\\d{8,15}");
        if (call.equals("purchase") && r.post()) {
            if (!validNumber) { text(r.ex, 200, "-2"); return; }
            for (String k : new String[]{"appId", "telcomId", "sku", "token"})
                if (p.getOrDefault(k, "").isEmpty()) { text(r.ex, 200, "-1"); return; }
            purchases.put(p.get("token"), Json.map("number", number, "appId", p.get("appId"), "telcomId", p.get("telcomId"),
                    "sku", p.get("sku"), "token", p.get("token"), "polls", 0, "paid", false));
            text(r.ex, 200, "0");
        } else if (call.equals("purchase")) {
            Map<String, Object> pu = purchases.get(p.getOrDefault("token", ""));
            if (pu == null) { text(r.ex, 200, "-1"); return; }
            int polls = (Integer) pu.get("polls") + 1;
            pu.put("polls", polls);
            if (polls == 1) text(r.ex, 200, "0");
            else if (telcelPays) { pu.put("paid", true); text(r.ex, 200, "1"); }
            else text(r.ex, 200, "-1");
        } else if (call.equals("send_pin") && r.post()) {
            if (!validNumber) { text(r.ex, 200, "-2"); return; }
            if (p.getOrDefault("appId", "").isEmpty() || p.getOrDefault("telcomId", "").isEmpty()) { text(r.ex, 200, "-1"); return; }
            pins.put(number, String.format("%04d", random.nextInt(10000)));
            text(r.ex, 200, "0");
        } else if (call.equals("confirm_pin") && r.post()) {
            String pin = p.getOrDefault("pin", "");
            if (number.isEmpty() || pin.isEmpty()) text(r.ex, 200, "-1");
            else if (!validNumber) text(r.ex, 200, "-2");
            else if (subscribed.contains(number)) text(r.ex, 200, "-15");
            else if (telcelPays && pin.equals(pins.get(number))) { subscribed.add(number); pins.remove(number); text(r.ex, 200, "0"); }
            else text(r.ex, 200, "-14");
        } else {
            text(r.ex, 404, "not found: " + r.path);
        }
    }

    // ---- campaign tracking ----

    private static void installation(Req r) throws IOException {
        Map<String, Object> b = Json.object(r.body);
        String given = String.valueOf(b.getOrDefault("installationId", ""));
        String id = given.isEmpty() || given.equals("null") ? UUID.randomUUID().toString() : given;
        installations.add(Json.map("data", b.get("data"), "installationId", given, "id", id));
        text(r.ex, 200, id);
    }

    // ---- geocoding ----

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Only the text after the last comma is matched, with accents, case and surrounding spaces
     * ignored, against ISO country codes and English and Spanish country names. The single result
     * holds just a country component, whereas Google's Geocoding API resolves the whole address
     * and also returns fields such as geometry. For example, "Ciudad de Mexico, Mexico" matches
     * the Spanish name of MX, giving short_name MX.
     */
    private static Map<String, Object> geocode(String address) {
        String[] parts = address.split(",");
        String last = plain(parts[parts.length - 1]);
        String code = null;
        for (String cc : Locale.getISOCountries()) {
            Locale l = new Locale("", cc);
            if (last.equals(cc.toLowerCase(Locale.ROOT)) || last.equals(plain(l.getDisplayCountry(Locale.ENGLISH)))
                    || last.equals(plain(l.getDisplayCountry(new Locale("es"))))) { code = cc; break; }
        }
        if (code == null) return Json.map("results", List.of(), "status", "ZERO_RESULTS");
        Map<String, Object> component = Json.map("long_name", new Locale("", code).getDisplayCountry(new Locale("es")),
                "short_name", code, "types", List.of("country", "political"));
        return Json.map("results", List.of(Json.map("address_components", List.of(component), "formatted_address", address.trim())), "status", "OK");
    }

    // ---- pictures ----

    static void png(HttpExchange ex, int w, int h, String seed, boolean round) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor((seed.hashCode() & 0xffff) / 65536f, 0.6f, 0.75f));
        if (round) g.fillOval(0, 0, w, h); else g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        reply(ex, 200, "image/png", out.toByteArray());
    }

    private static void picture(Req r) throws IOException {
        int w = size(r.query.get("width")), h = size(r.query.get("height"));
        png(r.ex, w, h, r.path.split("/")[1], true);
    }

    private static int size(String v) {
        try {
            int s = Integer.parseInt(v);
            return s <= 0 ? 50 : Math.min(s, 1024);
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    private static void landing(Req r) throws IOException {
        if (r.path.matches(".*\\.(png|jpg|jpeg)")) png(r.ex, 200, 200, r.path, false);
        else reply(r.ex, 200, "text/html; charset=utf-8", ("<html><body><p>" + r.path.replaceAll("[<>&\"]", "") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- Facebook Graph ----

    private static Map<String, Object> fbUser(String id) {
        return fbUsers.computeIfAbsent(id, k -> {
            String loc = set("fb.location", "Ciudad de Mexico, Mexico");
            return Json.map("name", "Jugador " + k, "location", loc.isEmpty() ? null : loc);
        });
    }

    private static Map<String, Object> graphError(String message) {
        return Json.map("error", Json.map("message", message, "type", "OAuthException", "code", 100));
    }

    /**
     * Identity comes from the token alone: any access_token of the form token-<id> is taken as
     * user <id>, who is created with default fields on first use. The Facebook Graph API instead
     * rejects tokens it did not issue. Any API version prefix in the path is stripped and ignored
     * here.
     */
    private static void graph(Req r) throws IOException {
        String path = r.path.replaceFirst("^/(v\\d+\\.\\d+/)?", "");
        String[] parts = path.split("/");
        // Profile pictures are drawn, not fetched. The picture is a circle coloured from the id's
        // hash, at the requested width and height (50 when missing or not positive, capped at
        // 1024), where Facebook serves the user's real photo.
        if (parts.length == 2 && parts[1].equals("picture")) { picture(r); return; }
        Map<String, String> p = r.params();
        String token = p.getOrDefault("access_token", "");
        String me = token.startsWith("token-") ? token.substring(6) : "";
        if (me.isEmpty()) { json(r.ex, 400, graphError("An active access token must be used to query information about the current user.")); return; }
        fbUser(me);
        String id = parts[0].equals("me") ? me : parts[0];
        String edge = parts.length > 1 ? parts[1] : "";
        if (edge.isEmpty() && !r.post() && fbUsers.containsKey(id)) {
            Map<String, Object> u = fbUsers.get(id);
            // Every user gets the same fixed birthday, unlike Facebook, which returns the user's
            // own birthday.
            Map<String, Object> all = Json.map("id", id, "name", u.get("name"), "birthday", "01/01/1990");
            if (u.get("location") != null) all.put("location", Json.map("id", "loc-" + Math.abs(u.get("location").hashCode()), "name", u.get("location")));
            String fields = p.get("fields");
            if (fields != null) {
                List<String> want = List.of(fields.split(","));
                all.keySet().removeIf(k -> !k.equals("id") && !want.contains(k));
            }
            json(r.ex, 200, all);
        } else if (edge.equals("friends") && !r.post()) {
            // Friends are every user this server knows except the one asked about, and each is
            // marked installed, whereas Facebook returns only that user's friends.
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : fbUsers.entrySet())
                if (!e.getKey().equals(id)) data.add(Json.map("id", e.getKey(), "name", e.getValue().get("name"), "installed", true));
            json(r.ex, 200, Json.map("data", data));
        } else if (edge.equals("scores") && r.post() && id.equals(me)) {
            fbScores.put(me, Integer.parseInt(p.getOrDefault("score", "0").trim()));
            json(r.ex, 200, Json.map("success", true));
        } else if (edge.equals("scores") && !r.post()) {
            List<Map.Entry<String, Integer>> best = new ArrayList<>(fbScores.entrySet());
            best.sort(Collections.reverseOrder(Map.Entry.comparingByValue()));
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, Integer> e : best)
                data.add(Json.map("score", e.getValue(), "user", Json.map("id", e.getKey(), "name", fbUser(e.getKey()).get("name"))));
            json(r.ex, 200, Json.map("data", data));
        } else if (edge.equals("feed") && r.post() && id.equals(me)) {
            Map<String, String> post = new LinkedHashMap<>(p);
            post.remove("access_token");
            post.put("from", me);
            String postId = me + "_" + (fbFeed.size() + 1);
            post.put("id", postId);
            fbFeed.add(post);
            json(r.ex, 200, Json.map("id", postId));
        } else {
            json(r.ex, 400, graphError("Unsupported " + r.method + " request: /" + path));
        }
    }
}
