// Stands in for the local pages of the app's servers: the detail pages of the recommendations
// (food, scenery, fun, accommodation) and the route pages of a city (index and detail).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Detail pages are plain HTML drawn from the recommendation's form as the write-groom screen sent
 * it (kept by {@link HomeChat}). A click on a picture calls the page object the app registers,
 * {@code jsUnifiedInteractive.onPictureClick(json)} (or {@code imagelistner}), with
 * {@code {"pictures":[url,...]}}: the clicked picture's group, starting at the clicked one.
 * <p>
 * Routes are site content, added with a plain request (no token):
 * <ul>
 * <li>{@value #ROAD_ADD} {cityId, name, intro, imgs:[url]} → {id}</li>
 * </ul>
 * The route index page of a city links each route as {@code detail?id=N&roadId=N}; the app's
 * route tab reads roadId from the link and opens the route detail screen.
 */
public class Local {

    static final String ROAD_ADD = "/site/road/add";
    static final String ROAD_INDEX = "/rest/view/road/index";
    static final String ROAD_DETAIL = "/rest/view/road/detail";

    /** Shown fields of each recommendation type (1 food, 2 scenery, 3 fun, 4 accommodation):
     *  name field, then pairs of form field and label. */
    private static final String[][] FIELDS = {
            {},
            { "foodName", "foodIntro", "简介", "foodPrice", "人均价格", "delicacNnum", "美味", "enviroNum", "环境",
                    "serviceNum", "服务", "cityName", "城市", "addre", "地址", "recReason", "推荐理由", "raidCont", "攻略" },
            { "sceName", "sceIntro", "简介", "ticket", "门票", "opeTime", "开放时间", "endTime", "结束时间",
                    "cityName", "城市", "addre", "地址", "recReason", "推荐理由", "raidCont", "攻略" },
            { "playName", "playIntro", "简介", "ticket", "门票", "opeTime", "开放时间", "endTime", "结束时间",
                    "cityName", "城市", "addre", "地址", "recReason", "推荐理由", "raidCont", "攻略" },
            { "hotelName", "hotelIntro", "简介", "hohtelPrice", "价格", "comfortNum", "舒适", "enviroNum", "环境",
                    "serviceNum", "服务", "cityName", "城市", "addre", "地址", "recReason", "推荐理由", "raidCont", "攻略" } };

    private static final String PICTURE_SCRIPT = "<script>function pic(g,i){var p=G[g];"
            + "var o=window.jsUnifiedInteractive||window.imagelistner;"
            + "if(o){o.onPictureClick(JSON.stringify({pictures:p.slice(i).concat(p.slice(0,i))}));}}</script>";

    private static class Road {
        final int id;
        final int cityId;
        final String name;
        final String intro;
        final List<String> imgs;

        Road(int id, int cityId, String name, String intro, List<String> imgs) {
            this.id = id;
            this.cityId = cityId;
            this.name = name;
            this.intro = intro;
            this.imgs = imgs;
        }
    }

    private final GuideBackend b;
    private final Gson gson = new Gson();
    private final List<Road> roads = new ArrayList<Road>();
    private int nextRoadId = 1;

    Local(GuideBackend backend) {
        this.b = backend;
        detailPage("/travel/view/food/detail", 1, "美食详情");
        detailPage("/travel/view/scene/detail", 2, "景点详情");
        detailPage("/travel/view/play/detail", 3, "玩乐详情");
        detailPage("/travel/view/hotel/detail", 4, "住宿详情");
        b.onOpen(ROAD_ADD, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return addRoad(body);
            }
        });
        b.page(ROAD_INDEX, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = Pages.params(ex.getRequestURI().getRawQuery(), "");
                GuideBackend.send(ex, 200, "text/html; charset=utf-8", roadIndex(number(q.get("id"))));
            }
        });
        b.page(ROAD_DETAIL, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = Pages.params(ex.getRequestURI().getRawQuery(), "");
                Road road = road(number(q.get("id")));
                if (road == null) {
                    GuideBackend.send(ex, 404, "text/html; charset=utf-8", html("路线详情", "<p>数据不存在</p>"));
                    return;
                }
                List<List<String>> groups = new ArrayList<List<String>>();
                groups.add(road.imgs);
                GuideBackend.send(ex, 200, "text/html; charset=utf-8", html(road.name,
                        "<p>" + Pages.esc(road.intro) + "</p>" + pictures(groups, 0), groups));
            }
        });
    }

    private void detailPage(String path, final int type, final String title) {
        b.page(path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = Pages.params(ex.getRequestURI().getRawQuery(), "");
                String page = detail(type, title, number(q.get("id")));
                GuideBackend.send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        page == null ? html(title, "<p>数据不存在</p>") : page);
            }
        });
    }

    /** The detail page of recommendation id of the type, or null when there is none. */
    private String detail(int type, String title, int id) {
        JsonObject item = null;
        for (JsonObject o : b.homeChat().recommendations(type)) {
            if (o.get("id").getAsInt() == id) {
                item = o;
            }
        }
        if (item == null) {
            return null;
        }
        JsonObject form = b.homeChat().recommendationForm(id);
        if (form == null) {
            form = new JsonObject();
        }
        String[] fields = FIELDS[type];
        String name = GuideBackend.str(form, fields[0]);
        if (name.isEmpty()) {
            name = GuideBackend.str(item, "name");
        }
        StringBuilder body = new StringBuilder("<h2>" + Pages.esc(name) + "</h2>");
        List<List<String>> groups = new ArrayList<List<String>>();
        groups.add(strings(form.get("recImgs")));
        groups.add(strings(form.get("raidImgs")));
        if (groups.get(0).isEmpty() && !GuideBackend.str(item, "img").isEmpty()) {
            groups.get(0).add(GuideBackend.str(item, "img"));
        }
        body.append(pictures(groups, 0));
        for (int i = 1; i + 1 < fields.length; i += 2) {
            String value = GuideBackend.str(form, fields[i]);
            if (value.isEmpty() && "addre".equals(fields[i])) {
                value = GuideBackend.str(item, "addre");
            }
            if (value.isEmpty() && "recReason".equals(fields[i])) {
                value = GuideBackend.str(item, "recReason");
            }
            if (!value.isEmpty()) {
                body.append("<p><b>").append(fields[i + 1]).append("</b> ").append(Pages.esc(value)).append("</p>");
            }
        }
        body.append(pictures(groups, 1));
        return html(title, body.toString(), groups);
    }

    private synchronized JsonObject addRoad(JsonObject body) {
        String name = GuideBackend.str(body, "name");
        int cityId;
        try {
            cityId = body.get("cityId").getAsInt();
        } catch (RuntimeException e) {
            throw new GuideBackend.Status(1);
        }
        if (name.isEmpty()) {
            throw new GuideBackend.Status(1);
        }
        Road road = new Road(nextRoadId++, cityId, name, GuideBackend.str(body, "intro"), strings(body.get("imgs")));
        roads.add(road);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", road.id);
        return reply;
    }

    private synchronized Road road(int id) {
        for (Road r : roads) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    private synchronized String roadIndex(int cityId) {
        StringBuilder body = new StringBuilder("<ul>");
        int count = 0;
        for (Road r : roads) {
            if (r.cityId == cityId) {
                body.append("<li><a href=\"detail?id=").append(r.id).append("&roadId=").append(r.id).append("\">")
                        .append(Pages.esc(r.name)).append("</a></li>");
                count++;
            }
        }
        body.append("</ul>");
        return html("路线", count == 0 ? "<p>暂无路线</p>" : body.toString());
    }

    /** The images of a group as <img> tags whose click previews the group. */
    private static String pictures(List<List<String>> groups, int g) {
        StringBuilder sb = new StringBuilder();
        List<String> urls = groups.get(g);
        for (int i = 0; i < urls.size(); i++) {
            sb.append("<img style=\"width:30%;margin:1%\" src=\"").append(Pages.esc(urls.get(i)))
                    .append("\" onclick=\"pic(").append(g).append(',').append(i).append(")\">");
        }
        return sb.length() == 0 ? "" : "<div>" + sb + "</div>";
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<String>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive() && !x.getAsString().isEmpty()) {
                    list.add(x.getAsString());
                }
            }
        }
        return list;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String html(String title, String body, List<List<String>> groups) {
        JsonArray g = new JsonArray();
        for (List<String> group : groups) {
            g.add(gson.toJsonTree(group));
        }
        // Gson escapes < and > in strings, so the data cannot end the script.
        return html(title, "<script>var G=" + gson.toJson(g) + ";</script>" + PICTURE_SCRIPT + body);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + Pages.esc(title) + "</title>"
                + "</head><body>" + body + "</body></html>";
    }
}
