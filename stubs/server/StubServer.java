// Stand-in for the app's REST poll server: a small in-memory HTTP server for local runs and tests.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Serves the app's user, poll, participant, comment, upload and theme calls, the one-liner suggestions and short links
 * from memory. All state lives in this object; requests are handled one at a time.
 */
public class StubServer {

    /**
     * Every account, token, poll, theme, mail and ticket lives only in these collections and
     * nothing is written to disk, so each new instance starts with just the demo theme and loses
     * everything when the process ends.
     */
    final Map<String, UserRoutes.Account> accounts = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, PollRoutes.PollRec> polls = new LinkedHashMap<>();
    final Map<String, JsonObject> themes = new HashMap<>();
    final List<String> mails = new ArrayList<>();
    final List<Map<String, Part>> tickets = new ArrayList<>();
    final UserRoutes users = new UserRoutes(this);
    final PollRoutes pollRoutes = new PollRoutes(this);
    private HttpServer http;
    private ExecutorService pool;
    String base;

    public StubServer() {
        // The only premium theme this server knows is this fixed one with id demo; asking for any
        // other id gives the 404 built by notFound.
        JsonObject demo = new JsonObject();
        demo.addProperty("backgroundColor", "#2E7D32");
        demo.addProperty("backgroundTiling", false);
        themes.put("demo", demo);
    }

    /** Binds to 127.0.0.1 on the given port (0 = any free port) and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    public synchronized int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** The mails the server would have sent (activation, password reset, invitations), oldest first. */
    public synchronized List<String> sentMails() {
        return new ArrayList<>(mails);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Stand-in poll server listening at " + new StubServer().start(port));
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                res = route(r);
            }
        } catch (ApiError e) {
            res = e.res;
        } catch (JsonParseException | IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            res = fail(400, "UNEXPECTED", "UNEXPECTED", "SYNTAX", "Malformed request: " + e.getMessage()).res;
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = fail(500, "UNEXPECTED", "UNEXPECTED", "UNEXPECTED", String.valueOf(e)).res;
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res route(Req r) {
        String[] s = r.seg;
        if (r.path.equals("/v2.2/users/me/polls") && r.method.equals("GET")) return pollRoutes.list(r);
        if (s.length >= 2 && s[0].equals("v2.0")) {
            switch (s[1]) {
                case "users":
                    return users.route(r);
                case "polls":
                    return pollRoutes.route(r);
                case "support":
                    if (r.is("POST", 3) && s[2].equals("ticket")) return supportTicket(r);
                    break;
                case "premium":
                    if (r.is("GET", 4) && s[2].equals("themes")) return Res.ok(theme(s[3]));
                    break;
            }
        }
        if (r.path.equals("/api/v2/suggestions") && r.method.equals("POST")) {
            return Res.ok(Suggestions.answer(this, r.json(), r.headers.getFirst("userId")));
        }
        if (s[0].equals("uni") && s.length > 1 && r.method.equals("GET")) return shortLink(r);
        if (s[0].equals("avatars") && r.is("GET", 3)) return users.avatar(s[1], s[2]);
        if (s[0].equals("images") && r.is("GET", 2) && s[1].endsWith(".png")) {
            return Res.bytes("image/png", png(s[1].hashCode()));
        }
        throw notFound("route");
    }

    /** /uni/&lt;pollId&gt;[&lt;key&gt;][/private] redirects to the poll's web link. */
    private Res shortLink(Req r) {
        String rest = r.path.substring("/uni/".length());
        String id = rest.length() >= 16 ? rest.substring(0, 16) : rest;
        if (!polls.containsKey(id)) throw notFound("short link");
        Res res = new Res(302, null, new byte[0]);
        res.headers.put("Location", base + "/poll/" + rest);
        return res;
    }

    private Res supportTicket(Req r) {
        Map<String, Part> parts = r.multipart();
        if (parts.get("email") == null || blank(parts.get("email").text())) {
            throw fail(400, "EMAIL", "EMAIL", "SYNTAX", "An e-mail address is required");
        }
        if (parts.get("message") == null || blank(parts.get("message").text())) {
            throw fail(400, "UNEXPECTED", "UNEXPECTED", "MISSING", "A message is required");
        }
        // A ticket is only kept in this list and printed to standard output together with its part
        // names; it is not forwarded anywhere else.
        tickets.add(parts);
        System.out.println("Support ticket from " + parts.get("email").text() + ": " + parts.keySet());
        return Res.ok(new JsonObject());
    }

    /** A premium theme; its image URLs point at this server's generated images. */
    private JsonObject theme(String id) {
        JsonObject spec = themes.get(id);
        if (spec == null) throw notFound("theme");
        JsonObject t = new JsonObject();
        t.add("backgroundImage", url("/images/" + id + "-background.png"));
        t.add("logoImage", url("/images/" + id + "-logo.png"));
        t.add("backgroundColor", spec.get("backgroundColor"));
        t.add("backgroundTiling", spec.get("backgroundTiling"));
        return t;
    }

    private JsonObject url(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("url", base + path);
        return o;
    }

    /**
     * Every image under /images is drawn here, not stored. It is a 64×64 pattern of diagonal
     * stripes, each 8 pixels wide, alternating between white and the low 24 bits of the seed.
     * Because the seed is the file name's hash, the same name always gives the same picture.
     */
    static byte[] png(int seed) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, ((x + y) / 8) % 2 == 0 ? (seed & 0xFFFFFF) : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers shared by the routes ----

    /** Records a mail the server would send; the stand-in only logs it. */
    void mail(String to, String text) {
        String m = "To " + to + ": " + text;
        mails.add(m);
        System.out.println("[mail] " + m);
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ID_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    static String newId(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return b.toString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    /** Copies a member only when the source has a value, so no explicit nulls are written. */
    static void copyField(JsonObject from, String fromKey, JsonObject to, String toKey) {
        if (from.has(fromKey) && !from.get(fromKey).isJsonNull()) to.add(toKey, from.get(fromKey));
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    static ApiError notFound(String what) {
        return fail(404, "NOT_FOUND", "UNKNOWN", "UNKNOWN_ERROR", "Unknown " + what);
    }

    static ApiError fail(int status, String errorType, String type, String subType, String message) {
        return fail(status, errorType, type, subType, message, null);
    }

    /**
     * Error body as the app reads it: errorType and messages on top, details.messages and
     * details.invalidValues before details.errors (the reader attaches them only in that order).
     */
    static ApiError fail(int status, String errorType, String type, String subType, String message, JsonArray invalid) {
        JsonObject body = new JsonObject();
        body.addProperty("errorType", errorType);
        body.addProperty("messageEnglish", message);
        body.addProperty("messageLocalized", message);
        if (type != null) {
            JsonObject details = new JsonObject();
            details.addProperty("success", false);
            JsonObject messages = new JsonObject();
            messages.addProperty(type, message);
            details.add("messages", messages);
            if (invalid != null) {
                JsonObject values = new JsonObject();
                values.add(type, invalid);
                details.add("invalidValues", values);
            }
            JsonObject errors = new JsonObject();
            errors.addProperty(type, subType);
            details.add("errors", errors);
            body.add("details", details);
        }
        return new ApiError(Res.json(status, body));
    }

    static final class ApiError extends RuntimeException {
        final Res res;

        ApiError(Res res) {
            super(null, null, false, false);
            this.res = res;
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonElement e) {
            return new Res(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(JsonElement e) {
            return json(200, e);
        }

        static Res text(int status, String t) {
            return new Res(status, "text/plain; charset=utf-8", t.getBytes(StandardCharsets.UTF_8));
        }

        static Res bytes(String type, byte[] b) {
            return new Res(200, type, b);
        }
    }

    static final class Part {
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static final class Req {
        final String method;
        final String path;
        final String[] seg;
        final Map<String, String> query = new HashMap<>();
        final Headers headers;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            path = uri.getRawPath();
            String[] raw = path.replaceAll("^/+|/+$", "").split("/");
            seg = new String[raw.length];
            for (int i = 0; i < raw.length; i++) seg[i] = decode(raw[i]);
            query.putAll(form(uri.getRawQuery()));
            headers = ex.getRequestHeaders();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }

        boolean is(String m, int segments) {
            return method.equals(m) && seg.length == segments;
        }

        String token() {
            return headers.getFirst("Access-Token");
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            String t = text().trim();
            if (t.isEmpty()) return new JsonObject();
            return new JsonParser().parse(t).getAsJsonObject();
        }

        /** multipart/form-data parts by name; byte-exact through ISO-8859-1. */
        Map<String, Part> multipart() {
            Map<String, Part> parts = new LinkedHashMap<>();
            String type = String.valueOf(headers.getFirst("Content-Type"));
            int b = type.indexOf("boundary=");
            if (b < 0) throw fail(400, "UNEXPECTED", "UNEXPECTED", "SYNTAX", "multipart/form-data expected");
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = chunk.substring(0, split);
                String data = chunk.substring(split + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                Part p = new Part();
                p.data = data.getBytes(StandardCharsets.ISO_8859_1);
                String name = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) p.contentType = line.substring(13).trim();
                    name = name != null ? name : attribute(line, " name=\"");
                    p.filename = p.filename != null ? p.filename : attribute(line, "filename=\"");
                }
                if (name != null) parts.put(name, p);
            }
            return parts;
        }

        private static String attribute(String line, String key) {
            int i = line.indexOf(key);
            return i < 0 ? null : line.substring(i + key.length(), line.indexOf('"', i + key.length()));
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            map.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
