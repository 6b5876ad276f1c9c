/*
 * Covers the guide's order screens: the paged order list with refresh, the order detail with its
 * status menu, the tab filters, and the end-of-journey summary. Each test logs in an approved
 * guide for a fresh phone, then books orders for that guide through the backend's tourist
 * endpoint. book needs the guide to exist, because it looks up the guide id by phone. Lists are
 * read through rows, which waits for the expected row count and lays the list out before reading
 * its texts. Detail screens are read through shownWhen, and status changes are checked against the
 * backend's stored order.
 */
package com.pritanex.activities.orders;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.texts;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;


import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.activities.chat.CLChatActivity;
import com.pritanex.activities.orders.detail.CLOrdderServiceFragment;
import com.pritanex.activities.orders.detail.CLOrderRouteFragment;
import com.pritanex.activities.dateselection.CLDateSelectionActivity;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.base.list.CLListLayout;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    /**
     * Set fresh before each test and used by book and setStatus to find this test's guide in the
     * backend.
     */
    private String phone;

    @Before
    public void guide() {
        AppHarness.pointAppAtBackend();
        phone = AppHarness.newPhone();
    }

    /** The tourist's app booking this guide; answers the order id. */
    private int book(String road, String start, int days, int men, int chi, int old, boolean paid) throws Exception {
        JsonObject o = new JsonObject();
        // The guide id is looked up by phone, so book only works once the guide is registered,
        // which every test does first by logging in.
        o.addProperty("guideId", backend().findUser(phone).id);
        o.addProperty("touristId", 900);
        o.addProperty("touristName", "游客小王");
        o.addProperty("roadId", 7);
        o.addProperty("roadName", road);
        o.addProperty("detImg", backend().baseUrl() + "/none.jpg");
        o.addProperty("cityName", "杭州");
        o.addProperty("startDate", start);
        o.addProperty("dayNum", days);
        o.addProperty("menNum", men);
        o.addProperty("chiNum", chi);
        o.addProperty("oldNum", old);
        // Services go as a JSON array; the detail screen later shows them joined and the service
        // page as list items.
        o.add("services", new com.google.gson.Gson().toJsonTree(new String[] {"接机", "讲解"}));
        o.addProperty("paid", paid);
        String reply = AppHarness.http(backend().baseUrl() + "/tourist/order/create", o.toString());
        // The reply's orderId is what the tests use to find the order in the backend and in the
        // route URL.
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("orderId").getAsInt();
    }

    private static CLOrdersActivity openOrders(CLHomePageActivity2 home) {
        home.findViewById(R.id.id_index_fragment_order_layout).performClick();
        return follow(CLOrdersActivity.class);
    }

    private static ListView list(Activity a, int id) {
        // The list layout wraps the real ListView as its first child.
        return (ListView) ((CLListLayout) a.findViewById(id)).getChildAt(0);
    }

    /** Waits until the list shows n order rows; answers what the rows show. */
    private static String rows(final ListView list, final int n) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Header and footer views are not orders, so they are taken off the adapter count
                // before comparing with n.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
            }
        });
        // A ListView only makes its row views during layout, so an exact 480×4000 pass is forced
        // before texts reads the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return texts(list);
    }

    @Test
    public void orderListShowsPagesRefreshesAndOpensTheSchedule() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(phone, "secret123");
        for (int i = 1; i <= 11; i++) {
            // The start day is i % 9 + 1, so booking 11 starts on day 3; only booking 4 is unpaid,
            // and each booking has 2 + 1 + 1 = 4 people.
            book("西湖线路" + i, "2031-05-0" + (i % 9 + 1), 2, 2, 1, 1, i != 4);
        }
        CLOrdersActivity orders = openOrders(home);
        ListView all = list(orders, R.id.allorder_listView);
        String page1 = rows(all, 10);
        // Newest first: booking 11 leads page one, with 2 days and 4 people.
        assertTrue(page1, page1.startsWith("西湖线路11\n未出行\n行程天数：2\n人数：4\n"));
        // Two days from day 3 end on day 4, shown as a from–to range.
        assertTrue(page1, page1.contains("出行日期：2031-05-03至2031-05-04"));
        // The trailing line break keeps bookings 10 and 11, whose names begin the same way, from
        // matching booking 1, which belongs on page two.
        assertFalse(page1, page1.contains("西湖线路1\n"));

        // Selecting position 11 scrolls past the last row, which makes the list load page two and
        // grow to 11 rows.
        all.setSelection(11);
        assertTrue(rows(all, 11).contains("西湖线路1\n"));

        book("灵隐寺一日游", "2031-06-01", 1, 1, 0, 0, true);
        // Pulling down reloads from the first page, so the list falls back to 10 rows with the new
        // booking leading.
        pull((CLListLayout) orders.findViewById(R.id.allorder_listView));
        assertTrue(rows(all, 10).startsWith("灵隐寺一日游\n"));

        orders.findViewById(R.id.id_order_title_schedule_button).performClick();
        follow(CLDateSelectionActivity.class);
    }

    @Test
    public void orderDetailShowsTheOrderChangesItsStatusAndEndsWithTheSummary() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(phone, "secret123");
        int id = book("千岛湖三日游", "2031-05-01", 3, 2, 1, 1, true);
        book("西溪湿地半日游", "2031-07-01", 1, 1, 0, 0, true);
        CLOrdersActivity orders = openOrders(home);
        ListView all = list(orders, R.id.allorder_listView);
        // Two rows, newest first, so row 1 is the first booking, whose id the test holds.
        rows(all, 2);
        tapRow(all, 1);
        final CLOrderDetailActivity detail = follow(CLOrderDetailActivity.class);
        String shown = shownWhen(detail, "游客小王");
        // 2 men + 1 old give 3 adults and 1 child makes 4 in all; a 3-day trip gives a three-day
        // range; services are joined with 、.
        for (String s : new String[] {"杭州", "共4人(3成人，1儿童)", "2031-05-01至2031-05-03", "3天", "接机、讲解", "未出行"}) {
            assertTrue(shown, shown.contains(s));
        }
        // Each page fragment's WebView is found by class; the route page must be loaded for this
        // order's id.
        String route = shadowOf(web(detail, CLOrderRouteFragment.class)).getLastLoadedUrl();
        assertTrue(route, route.endsWith("/travel/view/order/roadexp?orderId=" + id));
        // The page is fetched over HTTP to check that it describes the booked road.
        assertTrue(AppHarness.http(route, null).contains("千岛湖三日游"));
        String service = shadowOf(web(detail, CLOrdderServiceFragment.class)).getLastLoadedUrl();
        assertTrue(AppHarness.http(service, null).contains("<li>讲解</li>"));

        detail.findViewById(R.id.order_linealayout_contact).performClick();
        CLChatActivity chat = follow(CLChatActivity.class);
        assertTrue(texts(chat.getWindow().getDecorView()).startsWith("游客小王\n"));
        chat.finish();
        // Finishing the chat and waiting for the detail screen keeps later clicks on a live
        // screen.
        AppHarness.backTo(detail);

        // The state button opens the drop-down whose items set the status.
        detail.findViewById(R.id.id_order_detail_title_state_button).performClick();
        detail.findViewById(R.id.id_drop_down_control_textview_2).performClick();
        shownWhen(detail, "行程中");
        // Item 2 stores status 2 on the backend.
        assertEquals(2, backend().orders().find(id).status());
        detail.findViewById(R.id.id_drop_down_control_textview_1).performClick();
        // Item 1 after status 2 is refused with the marked_words182 toast.
        assertEquals(detail.getString(R.string.marked_words182), ShadowToast.getTextOfLatestToast());

        detail.onBackPressed();
        // Robolectric does not pass the detail's result to the list by itself, so it is handed to
        // the orders screen explicitly.
        shadowOf(orders).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppHarness.backTo(orders);
        // After the result, the list reloads and shows the new status under the road name.
        assertTrue(rows(all, 2).contains("千岛湖三日游\n行程中\n"));

        tapRow(all, 1);
        CLOrderDetailActivity again = follow(CLOrderDetailActivity.class);
        shownWhen(again, "行程中");
        again.findViewById(R.id.id_drop_down_control_textview_3).performClick();
        // Item 3 ends the trip; the test waits for the next screen to be started before checking
        // the stored status.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(3, backend().orders().find(id).status());
        CLJourneyEndActivity end = follow(CLJourneyEndActivity.class);
        end.findViewById(R.id.id_journey_end_activity_confirm_btn).performClick();
        CLOrdersSummaryActivity summary = follow(CLOrdersSummaryActivity.class);
        WebView page = (WebView) summary.findViewById(R.id.id_base_web_view_activity_webview);
        // The summary page fetched from its URL must already show the order as ended.
        assertTrue(AppHarness.http(shadowOf(page).getLastLoadedUrl(), null).contains("已结束"));
        // Answering the summary page marks the summary confirmed on the backend and brings the
        // detail back, now ended.
        AppHarness.navigate(summary, page, AppHarness.pageAnswer("/travel/view/guide/do/ordersummary", "orderId", "" + id));
        assertTrue(backend().orders().find(id).summaryConfirmed());
        shownWhen(follow(CLOrderDetailActivity.class), "已结束");
    }

    /** The guide's own app setting an order's status (guideordersetting). */
    private void setStatus(int id, int status) throws Exception {
        // orderId and orderStatus are ints, so plain concatenation gives valid JSON.
        AppHarness.asGuide(backend().findUser(phone).id, "/travel/person/app/guideordersetting",
                "{\"orderId\":" + id + ",\"orderStatus\":" + status + "}");
    }

    @Test
    public void tabsFilterOrdersAndAnEndedOrderKeepsItsStatus() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(phone, "secret123");
        int ended = book("已结束未评价", "2031-01-01", 1, 1, 0, 0, true);
        int rated = book("已结束已评价", "2031-01-02", 1, 1, 0, 0, true);
        book("未出行未付款", "2031-01-03", 1, 1, 0, 0, false);
        int going = book("行程中", "2031-01-04", 1, 1, 0, 0, true);
        // Two orders end (3) and one is under way (2); the unpaid one keeps its booked status.
        setStatus(ended, 3);
        setStatus(rated, 3);
        setStatus(going, 2);
        // Only one ended order is rated, so the tabs can tell rated from unrated.
        AppHarness.http(backend().baseUrl() + "/tourist/order/rate", "{\"orderId\":" + rated + ",\"rating\":4}");
        CLOrdersActivity orders = openOrders(home);
        ListView all = list(orders, R.id.allorder_listView);
        rows(all, 4);
        orders.findViewById(R.id.id_order_activity_text_butler).performClick();
        // The travel tab holds only the order not yet started; the order under way and the ended
        // ones are left out.
        assertTrue(rows(list(orders, R.id.travel_listView), 1).startsWith("未出行未付款\n未出行\n"));
        orders.findViewById(R.id.id_order_activity_text_cost).performClick();
        // The cost tab shows one ended order, the unrated one; the rated one is filtered out.
        assertTrue(rows(list(orders, R.id.mented_listView), 1).startsWith("已结束未评价\n已结束\n"));
        orders.findViewById(R.id.id_order_activity_text_tourist).performClick();
        // The refund tab shows only the unpaid order.
        assertTrue(rows(list(orders, R.id.refund_listView), 1).startsWith("未出行未付款\n"));

        orders.findViewById(R.id.id_order_activity_text_all).performClick();
        // Newest first, the four rows are the under-way, unpaid, rated and ended bookings, so row
        // 3 is the unrated ended order.
        tapRow(all, 3);
        CLOrderDetailActivity detail = follow(CLOrderDetailActivity.class);
        assertTrue(shownWhen(detail, "游客小王").contains("已结束"));
        detail.findViewById(R.id.id_drop_down_control_textview_2).performClick();
        // On an ended order, item 2 would move the status back and is refused with this toast.
        assertEquals("订单状态只能向后修改", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.id_drop_down_control_textview_3).performClick();
        // Item 3 on an ended order does not repeat the end flow: after settling, the status stays
        // 3 and no screen is started.
        AppHarness.settle(300);
        assertEquals(3, backend().orders().find(ended).status());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void tapRow(ListView list, int row) {
        // performItemClick counts header views in its position, so they are added to the row
        // index; no row view is passed.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** Waits until the screen shows the text; answers all it shows. */
    private static String shownWhen(final Activity a, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the whole window's text, so the text may sit in any view of the screen.
                return texts(a.getWindow().getDecorView()).contains(text);
            }
        });
        return texts(a.getWindow().getDecorView());
    }

    private static WebView web(CLOrderDetailActivity a, Class<?> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (WebView) f.getView().findViewById(R.id.id_base_webview_layout_webview);
            }
        }
        // Thrown when no fragment of that class exists, so a missing page fails with its class in
        // the message.
        throw new AssertionError("no page " + page);
    }

    /** A finger pulling the list down from its top by 300 px. */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Down at y = 10, moves to 160 and 310, up at 310: a 300 px pull over 150 ms, sharing one
        // down time for the whole gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 160, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 310, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 310, 0));
    }
}
