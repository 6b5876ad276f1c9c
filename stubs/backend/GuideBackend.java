// Stands in for the guide app's servers (API, web pages, OSS object store, version check): one small
// HTTP server with its state in memory, started by the tests and the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server: dispatch by path, the AES scheme of the app's AesUtils, and the reply envelope
 * ({"status":int, ...fields of the app's response model}).
 * API handlers are registered by path with {@link #on} (token needed) or {@link #onOpen};
 * plain exchanges (pages, page handlers) with {@link #page}; any other path is an object
 * {bucket}/{key} of the store, addressed as the OSS SDK does with an IP endpoint.
 */
public class GuideBackend {

    /** One API endpoint: gets the caller's session (null on open paths without a token) and the
     *  decrypted JSON body; returns the reply model (serialised by Gson, status 0 added). */
    public interface Handler {
        Object handle(Accounts.Session s, JsonObject body);
    }

    /** Thrown by handlers to answer {"status":code}. */
    public static class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Status(int code) {
            super("status " + code);
            this.code = code;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Gson gson = new Gson();
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Set<String> openPaths = new HashSet<String>();
    private final Map<String, HttpHandler> pages = new HashMap<String, HttpHandler>();
    private final HttpServer server;
    private final Accounts accounts;
    private final Storage storage;
    private final HomeChat homeChat;
    private final Orders orders;
    private final Personal personal;

    private GuideBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        accounts = new Accounts(this);
        storage = new Storage(this);
        new Pages(this);
        orders = new Orders(this);
        personal = new Personal(this);
        homeChat = new HomeChat(this);
        new Local(this);
        new Space(this);
        new Groom(this);
        new Audit(this);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    public static GuideBackend start(int port) {
        try {
            GuideBackend b = new GuideBackend(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on port " + port, e);
        }
    }

    public static void main(String[] args) {
        GuideBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** What the app's NetworkConfig fields should hold to reach this server. */
    public String apiBaseUrl() {
        return baseUrl();
    }

    public String webBaseUrl() {
        return baseUrl();
    }

    public String htmlBaseUrl() {
        return baseUrl() + "/";
    }

    public String phpBaseUrl() {
        return baseUrl() + "/";
    }

    public String ossEndpoint() {
        return baseUrl();
    }

    /** The chat socket (NetworkConfig.socketServer takes socketAddress()). */
    public int socketPort() {
        return homeChat.socketPort();
    }

    public String socketAddress() {
        return "127.0.0.1:" + socketPort();
    }

    public HomeChat homeChat() {
        return homeChat;
    }

    public void stop() {
        homeChat.stop();
        server.stop(0);
    }

    public Accounts accounts() {
        return accounts;
    }

    public Storage storage() {
        return storage;
    }

    public Orders orders() {
        return orders;
    }

    public Personal personal() {
        return personal;
    }

    public Accounts.User findUser(String phone) {
        return accounts.findByPhone(phone);
    }

    public Storage.Location lastLocation(int userId) {
        return storage.lastLocation(userId);
    }

    public void setVersion(int code, String name) {
        storage.setVersion(code, name);
    }

    /** Registers an endpoint that needs a known token header. */
    public void on(String path, Handler h) {
        handlers.put(path, h);
    }

    /** Registers an endpoint that works without a token. */
    public void onOpen(String path, Handler h) {
        handlers.put(path, h);
        openPaths.add(path);
    }

    /** Registers a plain exchange handler for a page or a page's form handler. */
    public void page(String path, HttpHandler h) {
        pages.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (handlers.containsKey(path)) {
                api(ex, path, handlers.get(path));
            } else if (pages.containsKey(path)) {
                pages.get(path).handle(ex);
            } else {
                storage.serveObject(ex, path.substring(1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, Handler h) throws IOException {
        String body = new String(readBody(ex), StandardCharsets.UTF_8).trim();
        JsonObject reply;
        try {
            Accounts.Session s = accounts.session(ex.getRequestHeaders().getFirst("token"));
            if (s == null && !openPaths.contains(path)) {
                throw new Status(11);
            }
            if ("1".equals(ex.getRequestHeaders().getFirst("encr"))) {
                body = decryptBody(s, body);
            }
            Object result = h.handle(s, parse(body));
            JsonElement tree = result == null ? new JsonObject() : gson.toJsonTree(result);
            reply = tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
            if (!reply.has("status")) {
                reply.addProperty("status", 0);
            }
        } catch (Status st) {
            reply = new JsonObject();
            reply.addProperty("status", st.code);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    /** The app sends AES(key, "<uuid>,<json>") with key = the last 16 chars of the login's secret. */
    private static String decryptBody(Accounts.Session s, String body) {
        if (s == null) {
            throw new Status(11);
        }
        String plain;
        try {
            plain = decrypt(s.key(), body);
        } catch (Exception e) {
            throw new Status(1);
        }
        int comma = plain.indexOf(',');
        if (comma < 0) {
            throw new Status(1);
        }
        return plain.substring(comma + 1);
    }

    /** A body that is empty or no JSON object counts as {} (handlers check their fields). */
    static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A body field as text, "" when absent or null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /** Random lowercase hex text of 2 * bytes characters (tokens, secrets, keys). */
    static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte x : data) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    // AES scheme shared with the app's AesUtils: AES/CBC/PKCS5Padding, key bytes = IV, Base64 text.
    public static String decrypt(String key, String cipherText) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key)
                .doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c;
    }
}
