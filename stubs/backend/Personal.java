// Stands in for the guide's own-account side of the app's servers: the coin balance and its flow
// (payments in, withdrawals out), bank cards, personal labels, the personal homepage and the
// homepage template page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per guide: a wallet (balance and flow rows, newest first), bank cards, labels (kept in the
 * guide's info as "labels", so the login reply carries them) and at most one homepage.
 * Money comes in by {@link #credit} (the tourist-side payment below) and goes
 * out by a withdrawal (guidecash).
 * <p>
 * Tourist side (plain JSON, no token), as the tourist's app would send it:
 * <ul>
 * <li>{@value #PAY} {guideId, amount (yuan, &gt; 0), desc (optional)} → {coin} the guide's new
 * balance; status 4 for an unknown guide, 1 for a missing or non-positive amount.</li>
 * </ul>
 */
public class Personal {

    static final String PAY = "/tourist/pay";
    static final String TEMPLATE = "/view/common/html/homepage_Template/html/homepage_Template.html";

    /** Flow rows per coinflowguide page. */
    static final int PAGE_SIZE = 10;

    /** One row of the coin flow (CLBillDetailed). */
    static class Flow {
        final double flowCoin;
        final String createTime;
        final String oinDesc;

        Flow(double flowCoin, String createTime, String oinDesc) {
            this.flowCoin = flowCoin;
            this.createTime = createTime;
            this.oinDesc = oinDesc;
        }
    }

    /** One bank card (CLCreditCardDataInfo, plus the holder and phone it was added with). */
    static class Card {
        final int cardId;
        final String bankName;
        final String bankNo;
        final String bankPhone;
        final String guidName;

        Card(int cardId, String bankName, String bankNo, String bankPhone, String guidName) {
            this.cardId = cardId;
            this.bankName = bankName;
            this.bankNo = bankNo;
            this.bankPhone = bankPhone;
            this.guidName = guidName;
        }
    }

    /** A guide's money and cards. */
    static class Wallet {
        double coin;
        final List<Flow> flows = new ArrayList<Flow>();
        final List<Card> cards = new ArrayList<Card>();
    }

    private final GuideBackend b;
    private final Map<Integer, Wallet> wallets = new HashMap<Integer, Wallet>();
    /** Homepages by guide id: {mainTitle, homeEnts}. */
    private final Map<Integer, JsonObject> homepages = new HashMap<Integer, JsonObject>();
    private int nextCardId = 1;
    private final AtomicInteger nextLabelId = new AtomicInteger(1);

    Personal(GuideBackend backend) {
        this.b = backend;
        b.on("/travel/person/app/coinflowguide", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return coinFlow(s.user, page(body));
            }
        });
        b.on("/travel/person/app/guidecash", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                withdraw(s.user, body);
                return null;
            }
        });
        b.on("/travel/person/app/bankcards", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return cards(s.user.id);
            }
        });
        b.on("/travel/person/app/addbankcard", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                JsonObject o = new JsonObject();
                o.addProperty("cardId", addCard(s.user.id, body));
                return o;
            }
        });
        b.on("/travel/person/app/delbankcard", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                deleteCard(s.user.id, number(body, "cardId"));
                return cards(s.user.id);
            }
        });
        b.on("/travel/person/app/editlabel", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return editLabel(s.user, GuideBackend.str(body, "label"), number(body, "labelId"));
            }
        });
        b.on("/travel/person/app/homeinfo", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return homepage(s.user.id);
            }
        });
        b.on("/travel/person/app/edithome", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                saveHomepage(s.user.id, body, false);
                return null;
            }
        });
        b.on("/travel/person/app/updatehome", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                saveHomepage(s.user.id, body, true);
                return null;
            }
        });
        b.onOpen(PAY, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return touristPay(body);
            }
        });
        b.page(TEMPLATE, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                GuideBackend.send(ex, 200, "text/html; charset=utf-8", templatePage());
            }
        });
    }

    // ---- coin ----

    /** Adds money to a guide's balance with a flow row; returns the new balance. */
    public synchronized double credit(int guideId, double amount, String desc) {
        if (amount <= 0) {
            throw new GuideBackend.Status(1);
        }
        Accounts.User u = b.accounts().findById(guideId);
        if (u == null) {
            throw new GuideBackend.Status(4);
        }
        return book(u, amount, desc == null || desc.isEmpty() ? "游客付款" : desc);
    }

    /** The guide's balance (0 for a guide without any flow). */
    public synchronized double balance(int guideId) {
        Wallet w = wallets.get(guideId);
        return w == null ? 0 : w.coin;
    }

    private double book(Accounts.User u, double amount, String desc) {
        Wallet w = wallet(u.id);
        w.coin = round(w.coin + amount);
        w.flows.add(0, new Flow(round(amount), now(), desc));
        synchronized (u) {
            u.info.addProperty("coin", w.coin);
        }
        return w.coin;
    }

    private JsonObject touristPay(JsonObject body) {
        int guideId = number(body, "guideId");
        double amount;
        try {
            JsonElement e = body.get("amount");
            amount = e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
        } catch (NumberFormatException e) {
            throw new GuideBackend.Status(1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("coin", credit(guideId, amount, GuideBackend.str(body, "desc")));
        return o;
    }

    /** CLBillDataResponseModel: balance, this month's and all income, and one page of the flow. */
    private synchronized JsonObject coinFlow(Accounts.User u, int pageIndex) {
        Wallet w = wallet(u.id);
        String month = now().substring(0, 7);
        double monCoin = 0;
        double couCoin = 0;
        for (Flow f : w.flows) {
            if (f.flowCoin > 0) {
                couCoin += f.flowCoin;
                if (f.createTime.startsWith(month)) {
                    monCoin += f.flowCoin;
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (pageIndex - 1) * PAGE_SIZE; i < Math.min(w.flows.size(), pageIndex * PAGE_SIZE); i++) {
            Flow f = w.flows.get(i);
            JsonObject r = new JsonObject();
            r.addProperty("flowCoin", f.flowCoin);
            r.addProperty("createTime", f.createTime);
            r.addProperty("oinDesc", f.oinDesc);
            rows.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("pageIndex", pageIndex);
        o.addProperty("pageTotal", Math.max(1, (w.flows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        o.addProperty("coin", w.coin);
        o.addProperty("monCoin", round(monCoin));
        o.addProperty("couCoin", round(couCoin));
        o.add("coinFlowEnts", rows);
        return o;
    }

    /** CLWithdrawalsRequestModel{coin, cardId}: 1 no amount, 6 unknown card, 5 above the balance. */
    private synchronized void withdraw(Accounts.User u, JsonObject body) {
        double coin;
        try {
            JsonElement e = body.get("coin");
            coin = e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
        } catch (NumberFormatException e) {
            throw new GuideBackend.Status(1);
        }
        if (coin <= 0) {
            throw new GuideBackend.Status(1);
        }
        Wallet w = wallet(u.id);
        Card card = card(w, number(body, "cardId"));
        if (card == null) {
            throw new GuideBackend.Status(6);
        }
        if (round(coin) > w.coin) {
            throw new GuideBackend.Status(5);
        }
        String no = card.bankNo;
        book(u, -coin, "提现到" + card.bankName + "(" + no.substring(Math.max(0, no.length() - 4)) + ")");
    }

    // ---- bank cards ----

    /** CLCreditCardListResponseModel{cardEnts:[{cardId, bankName, bankNo}]}. */
    private synchronized JsonObject cards(int guideId) {
        JsonArray list = new JsonArray();
        for (Card c : wallet(guideId).cards) {
            JsonObject o = new JsonObject();
            o.addProperty("cardId", c.cardId);
            o.addProperty("bankName", c.bankName);
            o.addProperty("bankNo", c.bankNo);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("cardEnts", list);
        return o;
    }

    /** CLAddCreditCardRequestModel{bankName, bankNo, bankPhone, guidName}; status 1 when one is
     *  missing or the card number is shorter than 16. */
    private synchronized int addCard(int guideId, JsonObject body) {
        String bankName = GuideBackend.str(body, "bankName");
        String bankNo = GuideBackend.str(body, "bankNo").replace(" ", "");
        String bankPhone = GuideBackend.str(body, "bankPhone");
        String guidName = GuideBackend.str(body, "guidName");
        if (bankName.isEmpty() || bankPhone.isEmpty() || guidName.isEmpty()
                || bankNo.length() < 16) {
            throw new GuideBackend.Status(1);
        }
        Card c = new Card(nextCardId++, bankName, bankNo, bankPhone, guidName);
        wallet(guideId).cards.add(c);
        return c.cardId;
    }

    private synchronized void deleteCard(int guideId, int cardId) {
        Wallet w = wallet(guideId);
        Card c = card(w, cardId);
        if (c == null) {
            throw new GuideBackend.Status(6);
        }
        w.cards.remove(c);
    }

    private static Card card(Wallet w, int cardId) {
        for (Card c : w.cards) {
            if (c.cardId == cardId) {
                return c;
            }
        }
        return null;
    }

    // ---- labels ----

    /**
     * CLLabelDataRequestModel{label, labelId}: a label without id is added, an id without label is
     * removed (6 when unknown), both renames that label. Replies CLLabelDataResponseModel{labels}.
     */
    private JsonObject editLabel(Accounts.User u, String label, int labelId) {
        JsonArray labels;
        synchronized (u) {
            JsonElement e = u.info.get("labels");
            labels = e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            if (labelId <= 0) {
                if (label.isEmpty()) {
                    throw new GuideBackend.Status(1);
                }
                JsonObject o = new JsonObject();
                o.addProperty("label", label);
                o.addProperty("labelId", nextLabelId.getAndIncrement());
                labels.add(o);
            } else {
                int at = -1;
                for (int i = 0; i < labels.size(); i++) {
                    if (labels.get(i).getAsJsonObject().get("labelId").getAsInt() == labelId) {
                        at = i;
                    }
                }
                if (at < 0) {
                    throw new GuideBackend.Status(6);
                }
                if (label.isEmpty()) {
                    labels.remove(at);
                } else {
                    labels.get(at).getAsJsonObject().addProperty("label", label);
                }
            }
            u.info.add("labels", labels);
            JsonObject reply = new JsonObject();
            reply.add("labels", labels.deepCopy());
            return reply;
        }
    }

    // ---- homepage ----

    /** CLHomePageReleaseResponseModel{mainTitle, homeEnts}; status 7 while the guide has none. */
    private synchronized JsonObject homepage(int guideId) {
        JsonObject page = homepages.get(guideId);
        if (page == null) {
            throw new GuideBackend.Status(7);
        }
        return page.deepCopy();
    }

    /**
     * CLHomePageReleaseRequestModel{mainTitle, homeEnts:[{id, contImg "url!##!w;h", content}]}:
     * edithome creates (or replaces) the page, updatehome replaces an existing one (6 when none).
     * Rows without picture and text are dropped; ids become the row positions from 1.
     * Status 1 without a title or without a first row with picture and text.
     */
    private synchronized void saveHomepage(int guideId, JsonObject body, boolean update) {
        if (update && !homepages.containsKey(guideId)) {
            throw new GuideBackend.Status(6);
        }
        String title = GuideBackend.str(body, "mainTitle");
        JsonArray rows = new JsonArray();
        JsonElement ents = body.get("homeEnts");
        if (ents != null && ents.isJsonArray()) {
            for (JsonElement e : ents.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    continue;
                }
                String img = GuideBackend.str(e.getAsJsonObject(), "contImg");
                String text = GuideBackend.str(e.getAsJsonObject(), "content");
                if (img.isEmpty() && text.isEmpty()) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", rows.size() + 1);
                r.addProperty("contImg", img);
                r.addProperty("content", text);
                rows.add(r);
            }
        }
        if (title.isEmpty() || rows.size() == 0
                || GuideBackend.str(rows.get(0).getAsJsonObject(), "contImg").isEmpty()
                || GuideBackend.str(rows.get(0).getAsJsonObject(), "content").isEmpty()) {
            throw new GuideBackend.Status(1);
        }
        JsonObject page = new JsonObject();
        page.addProperty("mainTitle", title);
        page.add("homeEnts", rows);
        homepages.put(guideId, page);
    }

    /** The guide's homepage as stored (null when none), for checks. */
    public synchronized JsonObject homepageOf(int guideId) {
        JsonObject page = homepages.get(guideId);
        return page == null ? null : page.deepCopy();
    }

    private static String templatePage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>个人主页模板</title></head>"
                + "<body><h3>个人主页模板</h3>"
                + "<p><b>标题</b>：一句话介绍你自己，例如“带你走遍老城的每一条小巷”。</p>"
                + "<p><b>第一段</b>：一张你带团的照片（作为头图）和一段自我介绍。</p>"
                + "<p><b>后面的段落</b>：每段一张照片配一段文字，讲你熟悉的景点、美食和路线。</p>"
                + "</body></html>";
    }

    // ---- helpers ----

    private Wallet wallet(int guideId) {
        Wallet w = wallets.get(guideId);
        if (w == null) {
            w = new Wallet();
            wallets.put(guideId, w);
        }
        return w;
    }

    private static int page(JsonObject body) {
        int p = number(body, "pageIndex");
        return p < 1 ? 1 : p;
    }

    /** An int field, 0 when absent or no number. */
    static int number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        try {
            return e == null || !e.isJsonPrimitive() ? 0 : e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Money in yuan, to the fen. */
    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
