// Stands in for the guide's space of the app's servers: the posts a guide publishes (text and
// pictures), their list, and deleting them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts as the app's CLGuideTopics reads them: {id, guideId, guideName, guideImg, content,
 * createTime "yyyy-MM-dd HH:mm:ss", imgs:[{id, guideTopicId, topicImg, upSort}]}. The author's
 * name and head picture are read from the guide's profile when the list is asked for.
 * <ul>
 * <li>zonelist {pageIndex (from 1)} → {pageIndex, pageTotal, guideTopics} the guide's own posts,
 * newest first.</li>
 * <li>editzone {content (up to 200 characters), topImg:[url]} → {} a new post; text and pictures
 * both empty: status 1; a picture that is no uploaded object (Groom.storedObject): status 6.</li>
 * <li>delzone {topId} → {} the guide's post removed; not the guide's or unknown: status 6.</li>
 * </ul>
 */
public class Space {

    /** Posts per list page. */
    static final int PAGE_SIZE = 10;
    /** Longest post text. */
    static final int MAX_CONTENT = 200;

    private static class Post {
        final int id;
        final int guideId;
        final String content;
        final String createTime;
        final List<String> imgs;
        /** The id of the first picture; the others follow in order. */
        final int firstImageId;

        Post(int id, int guideId, String content, String createTime, List<String> imgs, int firstImageId) {
            this.id = id;
            this.guideId = guideId;
            this.content = content;
            this.createTime = createTime;
            this.imgs = imgs;
            this.firstImageId = firstImageId;
        }
    }

    private final GuideBackend b;
    private final List<Post> posts = new ArrayList<Post>();
    private int nextPostId = 1;
    private int nextImageId = 1;

    Space(GuideBackend backend) {
        this.b = backend;
        b.on("/travel/person/app/zonelist", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return list(s.user, body);
            }
        });
        b.on("/travel/person/app/editzone", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                publish(s.user, body);
                return null;
            }
        });
        b.on("/travel/person/app/delzone", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                delete(s.user, body);
                return null;
            }
        });
    }

    private synchronized JsonObject list(Accounts.User user, JsonObject body) {
        int page;
        try {
            page = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 1;
        } catch (RuntimeException e) {
            throw new GuideBackend.Status(1);
        }
        if (page < 1) {
            page = 1;
        }
        List<Post> own = new ArrayList<Post>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).guideId == user.id) {
                own.add(posts.get(i));
            }
        }
        String name;
        String head;
        synchronized (user) {
            name = GuideBackend.str(user.info, "name");
            head = GuideBackend.str(user.info, "url");
        }
        JsonArray topics = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < own.size() && i < page * PAGE_SIZE; i++) {
            Post p = own.get(i);
            JsonObject t = new JsonObject();
            t.addProperty("id", p.id);
            t.addProperty("guideId", p.guideId);
            t.addProperty("guideName", name);
            t.addProperty("guideImg", head);
            t.addProperty("content", p.content);
            t.addProperty("createTime", p.createTime);
            JsonArray imgs = new JsonArray();
            for (int k = 0; k < p.imgs.size(); k++) {
                JsonObject img = new JsonObject();
                img.addProperty("id", p.firstImageId + k);
                img.addProperty("guideTopicId", p.id);
                img.addProperty("topicImg", p.imgs.get(k));
                img.addProperty("upSort", k);
                imgs.add(img);
            }
            t.add("imgs", imgs);
            topics.add(t);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("pageIndex", page);
        reply.addProperty("pageTotal", (own.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.add("guideTopics", topics);
        return reply;
    }

    private synchronized void publish(Accounts.User user, JsonObject body) {
        String content = GuideBackend.str(body, "content");
        List<String> imgs = new ArrayList<String>();
        JsonElement e = body.get("topImg");
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive() && !x.getAsString().trim().isEmpty()) {
                    imgs.add(x.getAsString().trim());
                }
            }
        }
        if ((content.isEmpty() && imgs.isEmpty()) || content.length() > MAX_CONTENT) {
            throw new GuideBackend.Status(1);
        }
        for (String url : imgs) {
            if (!Groom.storedObject(b, url)) {
                throw new GuideBackend.Status(6);
            }
        }
        posts.add(new Post(nextPostId++, user.id, content, HomeChat.now(), imgs, nextImageId));
        nextImageId += imgs.size();
    }

    private synchronized void delete(Accounts.User user, JsonObject body) {
        int id;
        try {
            id = body.get("topId").getAsInt();
        } catch (RuntimeException e) {
            throw new GuideBackend.Status(1);
        }
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).id == id && posts.get(i).guideId == user.id) {
                posts.remove(i);
                return;
            }
        }
        throw new GuideBackend.Status(6);
    }
}
