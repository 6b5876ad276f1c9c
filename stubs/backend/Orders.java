// Stands in for the order side of the app's servers: orders booked by tourists, the guide's order
// list, detail and status change, the order web pages, the guide's schedule calendar and the
// tourists' ratings that make up the guide's evaluation.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Orders by id. An order's status: 1 not travelled yet, 2 travelling, 3 ended. The guide's list
 * tabs (request type): 0 all, 1 not travelled (status 1), 2 to comment (ended and not rated by
 * the tourist), 3 to pay (not paid by the tourist).
 * <p>
 * Tourist side (plain JSON, no token), as the tourist's app would send it:
 * <ul>
 * <li>{@value #CREATE} {guideId, touristId, touristName, touristHead, roadId, roadName, detImg,
 * cityName, cityNo, locType, startDate "yyyy-MM-dd", dayNum, chiNum, menNum, womNum, oldNum,
 * services [String], paid} → {orderId}</li>
 * <li>{@value #PAY} {orderId} → {}</li>
 * <li>{@value #RATE} {orderId, rating 1..5, comment} → {} (only an ended order, once)</li>
 * </ul>
 */
public class Orders {

    static final String CREATE = "/tourist/order/create";
    static final String PAY = "/tourist/order/pay";
    static final String RATE = "/tourist/order/rate";

    static final String ROAD_EXP = "/travel/view/order/roadexp";
    static final String SERVICE_EXP = "/travel/view/order/serviceexp";
    static final String SUMMARY = "/travel/view/guide/ordersummary";
    static final String SUMMARY_DO = "/travel/view/guide/do/ordersummary";

    /** Orders per list page. */
    static final int PAGE_SIZE = 10;

    /** One booking of a guide by a tourist. */
    public static class Order {
        public final int id;
        public final int guideId;
        public final int touristId;
        public final String touristName;
        public final String touristHead;
        public final int roadId;
        public final String roadName;
        public final String detImg;
        public final String cityName;
        public final int cityNo;
        public final int locType;
        public final String startDate;
        public final int dayNum;
        public final int chiNum;
        public final int menNum;
        public final int womNum;
        public final int oldNum;
        public final List<String> services;
        public final String createTime;
        private int status = 1;
        private boolean paid;
        private int rating;
        private String comment = "";
        private boolean summaryConfirmed;

        Order(int id, int guideId, JsonObject b) {
            this.id = id;
            this.guideId = guideId;
            this.touristId = num(b, "touristId", 0);
            this.touristName = GuideBackend.str(b, "touristName");
            this.touristHead = GuideBackend.str(b, "touristHead");
            this.roadId = num(b, "roadId", 0);
            this.roadName = GuideBackend.str(b, "roadName");
            this.detImg = GuideBackend.str(b, "detImg");
            this.cityName = GuideBackend.str(b, "cityName");
            this.cityNo = num(b, "cityNo", 0);
            this.locType = num(b, "locType", 0);
            this.startDate = GuideBackend.str(b, "startDate");
            this.dayNum = num(b, "dayNum", 0);
            this.chiNum = num(b, "chiNum", 0);
            this.menNum = num(b, "menNum", 0);
            this.womNum = num(b, "womNum", 0);
            this.oldNum = num(b, "oldNum", 0);
            this.services = new ArrayList<String>();
            JsonElement s = b.get("services");
            if (s != null && s.isJsonArray()) {
                for (JsonElement e : s.getAsJsonArray()) {
                    if (e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) {
                        services.add(e.getAsString().trim());
                    }
                }
            }
            this.paid = b.has("paid") && b.get("paid").isJsonPrimitive() && b.get("paid").getAsBoolean();
            this.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        }

        /** The order's days, "yyyy-MM-dd" each, from startDate on. */
        public List<String> days() {
            List<String> days = new ArrayList<String>();
            Calendar c = Calendar.getInstance();
            c.setTime(parseDay(startDate));
            SimpleDateFormat f = dayFormat();
            for (int i = 0; i < dayNum; i++) {
                days.add(f.format(c.getTime()));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return days;
        }

        /** "2024-05-01至2024-05-03", or the one day. */
        public String dayStr() {
            List<String> days = days();
            return days.size() == 1 ? days.get(0) : days.get(0) + "至" + days.get(days.size() - 1);
        }

        public int people() {
            return chiNum + menNum + womNum + oldNum;
        }

        public synchronized int status() {
            return status;
        }

        public synchronized boolean paid() {
            return paid;
        }

        public synchronized int rating() {
            return rating;
        }

        public synchronized boolean summaryConfirmed() {
            return summaryConfirmed;
        }
    }

    private final GuideBackend b;
    private final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    /** The days each guide set free for orders (settingcalendar). */
    private final Map<Integer, TreeSet<String>> freeDays = new HashMap<Integer, TreeSet<String>>();
    private int nextId = 1;

    Orders(GuideBackend backend) {
        this.b = backend;
        b.onOpen(CREATE, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                JsonObject o = new JsonObject();
                o.addProperty("orderId", create(body).id);
                return o;
            }
        });
        b.onOpen(PAY, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                pay(num(body, "orderId", 0));
                return null;
            }
        });
        b.onOpen(RATE, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                rate(num(body, "orderId", 0), num(body, "rating", 0), GuideBackend.str(body, "comment"));
                return null;
            }
        });
        b.on("/travel/person/app/guideorderlist", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return list(s.user.id, num(body, "type", 0), num(body, "pageIndex", 1));
            }
        });
        b.on("/travel/person/app/guideorderinfo", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                JsonObject o = new JsonObject();
                o.add("infoReqEnt", info(guideOrder(s, body)));
                return o;
            }
        });
        b.on("/travel/person/app/guideordersetting", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                JsonObject o = new JsonObject();
                o.addProperty("orderStatus", setStatus(guideOrder(s, body), num(body, "orderStatus", 0)));
                return o;
            }
        });
        b.on("/travel/person/app/guidecalendar", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                JsonObject o = new JsonObject();
                o.add("calendarEnt", calendar(s.user.id));
                return o;
            }
        });
        b.on("/travel/person/app/settingcalendar", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                setCalendar(s.user.id, body.get("setList"));
                return null;
            }
        });
        b.on("/travel/person/app/appraiseguide", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return appraise(s.user.id);
            }
        });
        page(ROAD_EXP, new Page() {
            public String render(Order o) {
                return html("路线说明", "<h4>" + Pages.esc(o.roadName) + "</h4>"
                        + "<p>城市：" + Pages.esc(o.cityName) + "</p>"
                        + "<p>行程：" + o.dayNum + "天（" + o.dayStr() + "）</p>"
                        + "<p>人数：" + o.people() + "人（成人" + (o.menNum + o.womNum + o.oldNum)
                        + "，儿童" + o.chiNum + "）</p>");
            }
        });
        page(SERVICE_EXP, new Page() {
            public String render(Order o) {
                StringBuilder sb = new StringBuilder();
                for (String service : o.services) {
                    sb.append("<li>").append(Pages.esc(service)).append("</li>");
                }
                return html("管家服务", o.services.isEmpty() ? "<p>无</p>" : "<ul>" + sb + "</ul>");
            }
        });
        page(SUMMARY, new Page() {
            public String render(Order o) {
                return html("订单汇总", "<h4>" + Pages.esc(o.roadName) + "</h4>"
                        + "<p>游客：" + Pages.esc(o.touristName) + "</p>"
                        + "<p>行程：" + o.dayNum + "天（" + o.dayStr() + "）</p>"
                        + "<p>人数：" + o.people() + "人</p>"
                        + "<p>状态：" + statusText(o.status()) + "，" + (o.paid() ? "已付款" : "待付款") + "</p>"
                        + "<p>评分：" + (o.rating() > 0 ? o.rating() + "星" : "未评价") + "</p>"
                        + (o.summaryConfirmed() ? "<p>已确认</p>" : "")
                        + "<form onsubmit=\"return go(this,'" + SUMMARY_DO + "')\">"
                        + "<input type=\"hidden\" name=\"orderId\" value=\"" + o.id + "\">"
                        + "<button type=\"submit\">确认</button></form>");
            }
        });
        b.page(SUMMARY_DO, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String form = new String(GuideBackend.readBody(ex), StandardCharsets.UTF_8);
                Map<String, String> p = Pages.params(ex.getRequestURI().getRawQuery(), form);
                int id = parseInt(p.get("orderId"));
                String query;
                try {
                    confirmSummary(id);
                    query = "orderId=" + id + "&status=0";
                } catch (GuideBackend.Status st) {
                    query = "orderId=" + id + "&status=" + st.code;
                }
                GuideBackend.send(ex, 200, "text/plain; charset=utf-8", b.webBaseUrl() + SUMMARY + "?" + query);
            }
        });
    }

    /** Books the guide; status 1 for a missing value or a bad date, 4 for an unknown guide. */
    public synchronized Order create(JsonObject body) {
        int guideId = num(body, "guideId", 0);
        if (GuideBackend.str(body, "roadName").isEmpty() || GuideBackend.str(body, "touristName").isEmpty()
                || num(body, "touristId", 0) <= 0 || num(body, "dayNum", 0) <= 0
                || parseDayOrNull(GuideBackend.str(body, "startDate")) == null
                || num(body, "chiNum", 0) + num(body, "menNum", 0) + num(body, "womNum", 0)
                        + num(body, "oldNum", 0) <= 0) {
            throw new GuideBackend.Status(1);
        }
        if (b.accounts().findById(guideId) == null) {
            throw new GuideBackend.Status(4);
        }
        Order o = new Order(nextId++, guideId, body);
        orders.put(o.id, o);
        return o;
    }

    public synchronized Order find(int id) {
        return orders.get(id);
    }

    private synchronized void pay(int id) {
        Order o = existing(id);
        synchronized (o) {
            o.paid = true;
        }
    }

    /** Rating 1..5 of an ended order, once; then updates the guide's overall score. */
    private synchronized void rate(int id, int rating, String comment) {
        Order o = existing(id);
        synchronized (o) {
            if (rating < 1 || rating > 5 || o.status != 3 || o.rating != 0) {
                throw new GuideBackend.Status(1);
            }
            o.rating = rating;
            o.comment = comment;
        }
        Accounts.User guide = b.accounts().findById(o.guideId);
        if (guide != null) {
            double score = score(o.guideId);
            synchronized (guide) {
                guide.info.addProperty("sysNum", score);
            }
        }
    }

    /** One page of the guide's orders of a tab, newest first. */
    private synchronized JsonObject list(int guideId, int type, int pageIndex) {
        List<Order> tab = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.guideId == guideId && inTab(o, type)) {
                tab.add(0, o);
            }
        }
        int page = Math.max(pageIndex, 1);
        int total = (tab.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonArray ents = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < tab.size() && i < page * PAGE_SIZE; i++) {
            ents.add(ent(tab.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("pageIndex", page);
        reply.addProperty("pageTotal", total);
        reply.add("ents", ents);
        return reply;
    }

    private static boolean inTab(Order o, int type) {
        switch (type) {
            case 0:
                return true;
            case 1:
                return o.status() == 1;
            case 2:
                return o.status() == 3 && o.rating() == 0;
            case 3:
                return !o.paid();
            default:
                throw new GuideBackend.Status(1);
        }
    }

    /** A list row (CLOrderEnts). */
    private static JsonObject ent(Order o) {
        JsonObject e = common(o);
        e.addProperty("roadId", o.roadId);
        e.addProperty("roadName", o.roadName);
        e.addProperty("detImg", o.detImg);
        e.addProperty("createTime", o.createTime);
        return e;
    }

    /** The detail (CLOrderDetailReqEnt). */
    private static JsonObject info(Order o) {
        JsonObject e = common(o);
        e.addProperty("ordUid", o.touristId);
        e.addProperty("cityName", o.cityName);
        e.addProperty("cityNo", o.cityNo);
        e.addProperty("locType", o.locType);
        return e;
    }

    /** The fields a list row and the detail share. */
    private static JsonObject common(Order o) {
        JsonObject e = new JsonObject();
        e.addProperty("orderId", o.id);
        e.addProperty("orderStatus", o.status());
        e.addProperty("name", o.touristName);
        e.addProperty("photo", o.touristHead);
        e.addProperty("dayNum", o.dayNum);
        e.addProperty("dayStr", o.dayStr());
        e.addProperty("chiNum", o.chiNum);
        e.addProperty("menNum", o.menNum);
        e.addProperty("womNum", o.womNum);
        e.addProperty("oldNum", o.oldNum);
        e.add("serviceEnt", services(o));
        return e;
    }

    private static JsonArray services(Order o) {
        JsonArray a = new JsonArray();
        for (String s : o.services) {
            a.add(s);
        }
        return a;
    }

    /** The caller's own order named by body.orderId; status 6 otherwise. */
    private synchronized Order guideOrder(Accounts.Session s, JsonObject body) {
        Order o = orders.get(num(body, "orderId", 0));
        if (o == null || o.guideId != s.user.id) {
            throw new GuideBackend.Status(6);
        }
        return o;
    }

    private synchronized Order existing(int id) {
        Order o = orders.get(id);
        if (o == null) {
            throw new GuideBackend.Status(6);
        }
        return o;
    }

    /** Status moves forward only, up to 3 (ended); status 1 otherwise. */
    private static int setStatus(Order o, int status) {
        synchronized (o) {
            if (status <= o.status || status > 3) {
                throw new GuideBackend.Status(1);
            }
            o.status = status;
            return o.status;
        }
    }

    private synchronized void confirmSummary(int id) {
        Order o = existing(id);
        synchronized (o) {
            if (o.status != 3) {
                throw new GuideBackend.Status(1);
            }
            o.summaryConfirmed = true;
        }
    }

    /** CLCalendarData list: days booked by the guide's orders (useStatus 0), then free days (1). */
    private synchronized JsonArray calendar(int guideId) {
        TreeMap<String, Integer> days = new TreeMap<String, Integer>();
        TreeSet<String> free = freeDays.get(guideId);
        if (free != null) {
            for (String d : free) {
                days.put(d, 1);
            }
        }
        for (Order o : orders.values()) {
            if (o.guideId == guideId) {
                for (String d : o.days()) {
                    days.put(d, 0);
                }
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("playDate", e.getKey());
            c.addProperty("useStatus", e.getValue());
            a.add(c);
        }
        return a;
    }

    /** Replaces the guide's free days; status 1 when the list is missing or holds a bad date. */
    private synchronized void setCalendar(int guideId, JsonElement list) {
        if (list == null || !list.isJsonArray()) {
            throw new GuideBackend.Status(1);
        }
        TreeSet<String> days = new TreeSet<String>();
        for (JsonElement e : list.getAsJsonArray()) {
            String d = e.isJsonPrimitive() ? e.getAsString().trim() : "";
            Date date = parseDayOrNull(d);
            if (date == null) {
                throw new GuideBackend.Status(1);
            }
            days.add(dayFormat().format(date));
        }
        freeDays.put(guideId, days);
    }

    /** CLEvaluateDataResponseModel: ratings 4-5 good, 3 middle, 1-2 bad; sysNum the mean. */
    private synchronized JsonObject appraise(int guideId) {
        int good = 0;
        int middle = 0;
        int bad = 0;
        for (Order o : orders.values()) {
            int r = o.rating();
            if (o.guideId != guideId || r == 0) {
                continue;
            }
            if (r >= 4) {
                good++;
            } else if (r == 3) {
                middle++;
            } else {
                bad++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("goodNum", good);
        reply.addProperty("middNum", middle);
        reply.addProperty("badNum", bad);
        reply.addProperty("sysNum", score(guideId));
        return reply;
    }

    /** The mean rating of the guide's rated orders to one decimal, 0 without ratings. */
    private synchronized double score(int guideId) {
        int sum = 0;
        int count = 0;
        for (Order o : orders.values()) {
            if (o.guideId == guideId && o.rating() > 0) {
                sum += o.rating();
                count++;
            }
        }
        return count == 0 ? 0 : Math.round(sum * 10.0 / count) / 10.0;
    }

    private static String statusText(int status) {
        switch (status) {
            case 1:
                return "未出行";
            case 2:
                return "行程中";
            default:
                return "已结束";
        }
    }

    private interface Page {
        String render(Order o);
    }

    /** A page of one order, named by the query's orderId; 404 for an unknown order. */
    private void page(String path, final Page page) {
        b.page(path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = Pages.params(ex.getRequestURI().getRawQuery(), "");
                Order o = find(parseInt(q.get("orderId")));
                if (o == null) {
                    GuideBackend.send(ex, 404, "text/html; charset=utf-8", html("订单", "<p>订单不存在</p>"));
                } else {
                    GuideBackend.send(ex, 200, "text/html; charset=utf-8", page.render(o));
                }
            }
        });
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title>"
                + "<script>function go(f,a){fetch(a,{method:'POST',body:new URLSearchParams(new FormData(f))})"
                + ".then(function(r){return r.text();}).then(function(u){location.href=u;});return false;}</script>"
                + "</head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static SimpleDateFormat dayFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setLenient(false);
        return f;
    }

    private static Date parseDay(String s) {
        Date d = parseDayOrNull(s);
        if (d == null) {
            throw new GuideBackend.Status(1);
        }
        return d;
    }

    private static Date parseDayOrNull(String s) {
        if (s == null || !s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return null;
        }
        try {
            return dayFormat().parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A body field as int, def when absent or not a number. */
    static int num(JsonObject o, String name, int def) {
        JsonElement e = o.get(name);
        try {
            return e == null || !e.isJsonPrimitive() ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }
}
