// Stands in for the Aliyun OSS bucket and STS credentials, the version check and the guides'
// position reports of the app's servers.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/** Uploaded objects, upload credentials, the newest app version and each guide's last position. */
public class Storage {

    /** Credentials stay valid this long (the app compares the reply's timeout with its clock in ms). */
    static final long CREDENTIAL_MILLIS = 60 * 60 * 1000L;

    /** A guide's last reported position. */
    public static class Location {
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String city;
        public final String district;
        public final long time;

        Location(double latitude, double longitude, String province, String city, String district) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
            this.city = city;
            this.district = district;
            this.time = System.currentTimeMillis();
        }
    }

    private final GuideBackend b;
    private final Map<String, byte[]> objects = new LinkedHashMap<String, byte[]>();
    private final Map<String, Long> securityTokens = new HashMap<String, Long>();
    private final Map<Integer, Location> locations = new HashMap<Integer, Location>();
    private int versionCode = 1;
    private String versionName = "1.0";

    Storage(GuideBackend backend) {
        this.b = backend;
        b.on("/travel/person/oss/certification", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return credentials();
            }
        });
        b.on("/travel/person/app/personloc", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                report(s.user.id, body);
                return null;
            }
        });
        b.onOpen("/yiyouinterface/home/VersionManager/get_guide_version", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return version();
            }
        });
    }

    /** CLOSSDataResponseModel: expiration as STS writes it (UTC, ISO 8601), timeout in epoch milliseconds. */
    private synchronized JsonObject credentials() {
        long until = System.currentTimeMillis() + CREDENTIAL_MILLIS;
        String token = GuideBackend.randomHex(24);
        securityTokens.put(token, until);
        JsonObject o = new JsonObject();
        o.addProperty("accessKeyId", "STS." + GuideBackend.randomHex(8));
        o.addProperty("accessKeySecret", GuideBackend.randomHex(16));
        o.addProperty("securityToken", token);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        o.addProperty("expiration", iso.format(new Date(until)));
        o.addProperty("timeout", until);
        return o;
    }

    /**
     * The OSS SDK's PutObject (path {bucket}/{key}): stores the body when the security token is one
     * handed out and current (else 403), answers 200 with the ETag (MD5 of the body); GET returns it.
     */
    void serveObject(HttpExchange ex, String key) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] data = GuideBackend.readBody(ex);
            // Only the x-oss-security-token header is checked here; the request signature that OSS
            // verifies is not, so any access key id and secret are accepted.
            if (key.isEmpty() || !tokenValid(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                GuideBackend.send(ex, 403, "application/xml", "<Error><Code>InvalidSecurityToken</Code></Error>");
                return;
            }
            put(key, data);
            ex.getResponseHeaders().set("ETag", "\"" + md5Hex(data) + "\"");
            GuideBackend.send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data = get(key);
        if (data == null) {
            // A missing object gets a plain-text reply, whereas OSS answers 404 with an XML error
            // whose code is NoSuchKey.
            GuideBackend.send(ex, 404, "text/plain; charset=utf-8", "no object " + key);
        } else {
            // The content type is guessed from the key's extension; OSS instead returns the
            // Content-Type stored with the object at upload, which this stub never records.
            GuideBackend.send(ex, 200, contentType(key), data);
        }
    }

    private synchronized boolean tokenValid(String token) {
        Long until = token == null ? null : securityTokens.get(token);
        return until != null && until > System.currentTimeMillis();
    }

    public synchronized void put(String key, byte[] data) {
        objects.put(key, data);
    }

    public synchronized byte[] get(String key) {
        return objects.get(key);
    }

    /** The URL an object has: {ossEndpoint}/{bucket}/{key} (key here: bucket/key). */
    public String objectUrl(String key) {
        return b.ossEndpoint() + "/" + key;
    }

    private static String md5Hex(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    public synchronized void setVersion(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    public synchronized String versionName() {
        return versionName;
    }

    /** The newest version; its package is the object "apk/guide_<code>.apk". */
    private synchronized JsonObject version() {
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", versionCode);
        o.addProperty("versionName", versionName);
        o.addProperty("url", objectUrl("apk/guide_" + versionCode + ".apk"));
        o.addProperty("desc", "导游端 " + versionName);
        return o;
    }

    /** Body: latitude, longitude, optional province, city, district. */
    private synchronized void report(int userId, JsonObject body) {
        Double lat = number(body, "latitude");
        Double lng = number(body, "longitude");
        if (lat == null || lng == null) {
            throw new GuideBackend.Status(1);
        }
        locations.put(userId, new Location(lat, lng, GuideBackend.str(body, "province"),
                GuideBackend.str(body, "city"), GuideBackend.str(body, "district")));
    }

    public synchronized Location lastLocation(int userId) {
        return locations.get(userId);
    }

    private static Double number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        try {
            return e == null || e.isJsonNull() ? null : e.getAsDouble();
        } catch (RuntimeException ex) {
            return null;
        }
    }
}

