// Stands in for the home and chat side of the app's servers: the guide's profile update, the
// recommendation list, the chat relay between tourists and guides (with the chat socket of
// ChatSocket), offline messages and customer service.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chat messages are JSON objects with the field names of the app's CLChatDataResponseModel:
 * {id, from, to, msg, type, time "yyyy-MM-dd HH:mm:ss", fromhead, fromname}. A message for a guide
 * goes out on the guide's chat socket as code 1803 when the guide is known on a connection (from
 * the token of its 1001 or the {@code from} of a 1003 the app sent), else it waits until the guide's
 * connection makes itself known or the app asks for offline messages.
 * <p>
 * Tourist side (plain JSON, no token), as the tourist's app would send it:
 * <ul>
 * <li>{@value #SEND} {from, to (guide id), msg, type (0 text, 1 picture "url&#!info", 2 voice
 * "url&#!seconds", 4 location "url&#!lng;lat&#!address"), fromhead, fromname} →
 * {id, delivered} (delivered: pushed on the socket now; false: kept offline). Order notices use
 * from "900000001".</li>
 * <li>{@value #MESSAGES} {uid} → {messageList} every message guides sent to uid (1003), oldest
 * first.</li>
 * <li>{@value #SERVICE_END} {guide (optional)} → {ended}: customer service sends 2003 on the
 * connections whose service is open (only the guide's when given).</li>
 * </ul>
 * The recommendation forms' handlers add items with {@link #addRecommendation}.
 */
public class HomeChat {

    static final String SEND = "/tourist/chat/send";
    static final String MESSAGES = "/tourist/chat/messages";
    static final String SERVICE_END = "/service/end";

    /** Recommendations per list page. */
    static final int PAGE_SIZE = 10;

    private static final String[] NAME_FIELDS = { "foodName", "sceName", "playName", "hotelName", "name" };
    /** Profile fields the app may change with updateguideinfos (CLModifyUserDataRequestModel). */
    private static final String[] PROFILE_FIELDS = { "backImg", "education", "school", "signature",
            "specialty", "tongue", "url" };

    final GuideBackend b;
    private final ChatSocket socket;
    private final Map<String, List<JsonObject>> offline = new HashMap<String, List<JsonObject>>();
    private final List<JsonObject> guideMessages = new ArrayList<JsonObject>();
    private final List<JsonObject> recommendations = new ArrayList<JsonObject>();
    /** The whole form of each recommendation by id (its detail page shows it). */
    private final Map<Integer, JsonObject> recommendationForms = new HashMap<Integer, JsonObject>();
    private long nextMessageId = 1;
    private int nextRecommendationId = 1;

    HomeChat(GuideBackend backend) {
        this.b = backend;
        this.socket = new ChatSocket(this);
        b.on("/travel/person/im/offline_message_info", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                JsonObject reply = new JsonObject();
                reply.add("messageList", takeOffline(String.valueOf(s.user.id)));
                return reply;
            }
        });
        b.on("/travel/person/app/updateguideinfos", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return updateGuide(s.user, body);
            }
        });
        b.on("/travel/person/app/recommendlist", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return recommendList(s.user.id, body);
            }
        });
        b.onOpen(SEND, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return touristSend(body);
            }
        });
        b.onOpen(MESSAGES, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                JsonObject reply = new JsonObject();
                reply.add("messageList", messagesTo(GuideBackend.str(body, "uid")));
                return reply;
            }
        });
        b.onOpen(SERVICE_END, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                JsonObject reply = new JsonObject();
                reply.addProperty("ended", socket.endService(GuideBackend.str(body, "guide")));
                return reply;
            }
        });
    }

    public int socketPort() {
        return socket.port();
    }

    /** True when the guide is known on a chat connection (after its 1001, or its first 1003). */
    public boolean guideOnline(int guideId) {
        return socket.online(String.valueOf(guideId));
    }

    void stop() {
        socket.stop();
    }

    // ---- chat ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A tourist's (or the order system's) message to a guide. */
    private JsonObject touristSend(JsonObject body) {
        String from = GuideBackend.str(body, "from");
        String to = GuideBackend.str(body, "to");
        String msg = GuideBackend.str(body, "msg");
        if (from.isEmpty() || to.isEmpty() || msg.isEmpty()) {
            throw new GuideBackend.Status(1);
        }
        int guideId;
        try {
            guideId = Integer.parseInt(to);
        } catch (NumberFormatException e) {
            throw new GuideBackend.Status(4);
        }
        if (b.accounts().findById(guideId) == null) {
            throw new GuideBackend.Status(4);
        }
        int type = 0;
        try {
            type = body.has("type") ? body.get("type").getAsInt() : 0;
        } catch (RuntimeException e) {
            throw new GuideBackend.Status(1);
        }
        JsonObject reply = new JsonObject();
        JsonObject m = sendToGuide(guideId, from, GuideBackend.str(body, "fromname"),
                GuideBackend.str(body, "fromhead"), type, msg, reply);
        reply.addProperty("id", m.get("id").getAsLong());
        return reply;
    }

    /**
     * Builds a message for the guide and pushes it (1803) or keeps it offline. When result is not
     * null it gets "delivered".
     */
    public JsonObject sendToGuide(int guideId, String from, String fromname, String fromhead, int type,
            String msg, JsonObject result) {
        JsonObject m = new JsonObject();
        synchronized (this) {
            m.addProperty("id", nextMessageId++);
        }
        m.addProperty("from", from);
        m.addProperty("to", String.valueOf(guideId));
        m.addProperty("msg", msg);
        m.addProperty("type", type);
        m.addProperty("time", now());
        m.addProperty("fromhead", fromhead);
        m.addProperty("fromname", fromname);
        boolean delivered = socket.push(String.valueOf(guideId), 1803, m);
        if (!delivered) {
            keepOffline(guideId, m);
        }
        if (result != null) {
            result.addProperty("delivered", delivered);
        }
        return m;
    }

    /** Pushes (1803) the guide's offline messages on the socket; those it cannot push wait on. */
    void pushOffline(int guideId) {
        for (JsonElement m : takeOffline(String.valueOf(guideId))) {
            if (!socket.push(String.valueOf(guideId), 1803, m.getAsJsonObject())) {
                keepOffline(guideId, m.getAsJsonObject());
            }
        }
    }

    private synchronized void keepOffline(int guideId, JsonObject m) {
        List<JsonObject> list = offline.get(String.valueOf(guideId));
        if (list == null) {
            list = new ArrayList<JsonObject>();
            offline.put(String.valueOf(guideId), list);
        }
        list.add(m);
    }

    /** The guide's offline messages, which are then gone. */
    private synchronized JsonArray takeOffline(String guideId) {
        JsonArray a = new JsonArray();
        List<JsonObject> list = offline.remove(guideId);
        if (list != null) {
            for (JsonObject m : list) {
                a.add(m);
            }
        }
        return a;
    }

    /** How many messages wait for the guide. */
    public synchronized int offlineCount(int guideId) {
        List<JsonObject> list = offline.get(String.valueOf(guideId));
        return list == null ? 0 : list.size();
    }

    /** A guide's 1003 (already checked): kept for the receiver; the reply is the ack's body. */
    synchronized JsonObject guideSent(JsonObject frame) {
        JsonObject m = frame.deepCopy();
        m.addProperty("time", now());
        guideMessages.add(m);
        JsonObject ack = new JsonObject();
        ack.add("id", frame.get("id"));
        ack.addProperty("to", GuideBackend.str(frame, "to"));
        ack.addProperty("status", 0);
        return ack;
    }

    /** Every message guides sent to uid, oldest first. */
    public synchronized JsonArray messagesTo(String uid) {
        JsonArray a = new JsonArray();
        for (JsonObject m : guideMessages) {
            if (uid.equals(GuideBackend.str(m, "to"))) {
                a.add(m.deepCopy());
            }
        }
        return a;
    }

    // ---- guide profile ----

    /** CLModifyUserDataRequestModel → CLLoginRespons{guideInfoEnt}: non-empty fields replace the guide's. */
    private JsonObject updateGuide(Accounts.User u, JsonObject body) {
        JsonObject reply = new JsonObject();
        synchronized (u) {
            for (String f : PROFILE_FIELDS) {
                String v = GuideBackend.str(body, f);
                if (!v.isEmpty()) {
                    u.info.addProperty(f, v);
                }
            }
            JsonElement w = body.get("workYear");
            try {
                if (w != null && w.isJsonPrimitive() && w.getAsInt() > 0) {
                    u.info.addProperty("workYear", w.getAsInt());
                }
            } catch (NumberFormatException e) {
                throw new GuideBackend.Status(1);
            }
            reply.add("guideInfoEnt", u.info.deepCopy());
        }
        return reply;
    }

    // ---- recommendations ----

    /**
     * Adds a recommendation from a form (the request model of a write-groom screen): type 1 food,
     * 2 scenery, 3 fun, 4 accommodation. Returns the new item's id.
     */
    public synchronized int addRecommendation(int guideId, int type, JsonObject form) {
        JsonObject item = new JsonObject();
        int id = nextRecommendationId++;
        item.addProperty("id", id);
        item.addProperty("guideId", guideId);
        item.addProperty("recomType", type);
        String name = "";
        for (String f : NAME_FIELDS) {
            name = GuideBackend.str(form, f);
            if (!name.isEmpty()) {
                break;
            }
        }
        item.addProperty("name", name);
        String img = "";
        JsonElement imgs = form.get("recImgs");
        if (imgs != null && imgs.isJsonArray() && imgs.getAsJsonArray().size() > 0
                && imgs.getAsJsonArray().get(0).isJsonPrimitive()) {
            img = imgs.getAsJsonArray().get(0).getAsString();
        }
        item.addProperty("img", img);
        item.addProperty("recReason", GuideBackend.str(form, "recReason"));
        item.addProperty("addre", GuideBackend.str(form, "addre"));
        recommendations.add(item);
        recommendationForms.put(id, form.deepCopy());
        return id;
    }

    /** The form a recommendation was added with, or null for an unknown id. */
    public synchronized JsonObject recommendationForm(int id) {
        JsonObject form = recommendationForms.get(id);
        return form == null ? null : form.deepCopy();
    }

    /** The items of a type, newest first. */
    public synchronized List<JsonObject> recommendations(int type) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int i = recommendations.size() - 1; i >= 0; i--) {
            if (recommendations.get(i).get("recomType").getAsInt() == type) {
                list.add(recommendations.get(i).deepCopy());
            }
        }
        return list;
    }

    /** {pageIndex (from 1), recomType} → {pageIndex, pageTotal, recomEnts}: the guide's own. */
    private JsonObject recommendList(int guideId, JsonObject body) {
        int page;
        int type;
        try {
            page = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 1;
            type = body.has("recomType") ? body.get("recomType").getAsInt() : 0;
        } catch (RuntimeException e) {
            throw new GuideBackend.Status(1);
        }
        if (page < 1) {
            page = 1;
        }
        List<JsonObject> all = recommendations(type);
        all.removeIf(item -> item.get("guideId").getAsInt() != guideId);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
            items.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("pageIndex", page);
        reply.addProperty("pageTotal", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.add("recomEnts", items);
        return reply;
    }
}
