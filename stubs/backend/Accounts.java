// Stands in for the guide accounts of the app's servers: guides registered by phone and password,
// login sessions (token + secret) and the auto-login endpoint.
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Users by phone and id, sessions by token. */
public class Accounts {

    /** A guide. {@link #info} is the guide as the app's CLUserEntity reads it (guideInfoEnt). */
    public static class User {
        public final int id;
        public final String phone;
        public final JsonObject info = new JsonObject();
        private String password;

        User(int id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            info.addProperty("id", id);
            info.addProperty("phone", phone);
            // 2: not certified yet (the app shows 完善资料 and opens the wizard); fillguideinfos sets 0.
            info.addProperty("licenSta", 2);
        }

        public synchronized boolean passwordIs(String p) {
            return password.equals(p);
        }
    }

    /** One login: the token the app sends in the header and the secret it got as "pwd";
     *  the AES key is the secret's last 16 characters. */
    public static class Session {
        public final String token;
        public final String secret;
        public final User user;

        Session(String token, String secret, User user) {
            this.token = token;
            this.secret = secret;
            this.user = user;
        }

        public String key() {
            return secret.substring(secret.length() - 16);
        }
    }

    private final Map<String, User> byPhone = new LinkedHashMap<String, User>();
    private final Map<Integer, User> byId = new HashMap<Integer, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private int nextId = 1;

    Accounts(GuideBackend b) {
        b.onOpen("/travel/app/autologinguide", new GuideBackend.Handler() {
            @Override
            public Object handle(Session s, JsonObject body) {
                return autoLogin(body);
            }
        });
    }

    /** CLAutologinRequest{token, ppwd = AES(key, "ok,"+uuid)} → CLLoginRespons{token, guideInfoEnt}. */
    private JsonObject autoLogin(JsonObject body) {
        Session s = session(GuideBackend.str(body, "token"));
        if (s == null) {
            throw new GuideBackend.Status(11);
        }
        String ppwd;
        try {
            ppwd = GuideBackend.decrypt(s.key(), GuideBackend.str(body, "ppwd"));
        } catch (Exception e) {
            throw new GuideBackend.Status(2);
        }
        if (!ppwd.startsWith("ok,")) {
            throw new GuideBackend.Status(2);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("token", s.token);
        synchronized (s.user) {
            reply.add("guideInfoEnt", s.user.info.deepCopy());
        }
        return reply;
    }

    /** Creates a guide; status 3 if the phone is taken, 1 if a value is missing. */
    public synchronized User register(String phone, String password) {
        if (phone.isEmpty() || password.isEmpty()) {
            throw new GuideBackend.Status(1);
        }
        if (byPhone.containsKey(phone)) {
            throw new GuideBackend.Status(3);
        }
        User u = new User(nextId++, phone, password);
        byPhone.put(phone, u);
        byId.put(u.id, u);
        return u;
    }

    /** Checks phone and password (status 2 when wrong) and opens a session. */
    public synchronized Session login(String phone, String password) {
        if (phone.isEmpty() || password.isEmpty()) {
            throw new GuideBackend.Status(1);
        }
        User u = byPhone.get(phone);
        if (u == null || !u.passwordIs(password)) {
            throw new GuideBackend.Status(2);
        }
        return open(u);
    }

    /** Opens a session for a user (register step 2 logs the new guide in). */
    public synchronized Session open(User u) {
        Session s = new Session(GuideBackend.randomHex(16), GuideBackend.randomHex(16), u);
        sessions.put(s.token, s);
        return s;
    }

    /** Sets a new password (status 4 for an unknown phone) and ends the user's sessions. */
    public synchronized void resetPassword(String phone, String password) {
        if (phone.isEmpty() || password.isEmpty()) {
            throw new GuideBackend.Status(1);
        }
        User u = byPhone.get(phone);
        if (u == null) {
            throw new GuideBackend.Status(4);
        }
        synchronized (u) {
            u.password = password;
        }
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
            if (it.next().user == u) {
                it.remove();
            }
        }
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized User findByPhone(String phone) {
        return byPhone.get(phone);
    }

    public synchronized User findById(int id) {
        return byId.get(id);
    }
}
