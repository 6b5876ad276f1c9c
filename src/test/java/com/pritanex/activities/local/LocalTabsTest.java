package com.pritanex.activities.local;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.activities.local.detail.CLFunDetailActivity;
import com.pritanex.activities.local.detail.CLSceneryDetailActivity;
import com.pritanex.base.list.CLListLayout;
import com.skyours.cloudheart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LocalTabsTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
    }

    /** Replies in flight arrive: no screen keeps its bus listener into the next test. */
    @After
    public void letRepliesArrive() {
        AppHarness.settle(300);
    }

    /** A guide the audit has certified (licence state 1), logged in from the launcher. */
    public static CLHomePageActivity2 certifiedGuide() {
        String phone = AppHarness.newPhone();
        AppHarness.pageAnswer("/travel/view/account/do/register2", "phone", phone, "password", "secret123");
        backend().findUser(phone).info.addProperty("licenSta", 1);
        backend().findUser(phone).info.addProperty("name", "王导游");
        UserSessionManager.getInstance().clear();
        return AppHarness.loginGuide(phone, "secret123");
    }

    /** A recommendation as its write-groom form leaves it. */
    public static int addItem(int type, String name, String... pictures) {
        String[] nameFields = { "", "foodName", "sceName", "playName", "hotelName" };
        JsonObject form = new JsonObject();
        form.addProperty(nameFields[type], name);
        form.addProperty("addre", name + "路1号");
        form.addProperty("recReason", "值得一去");
        JsonArray imgs = new JsonArray();
        for (String p : pictures) {
            imgs.add(p);
        }
        form.add("recImgs", imgs);
        return backend().homeChat().addRecommendation(UserSessionManager.getInstance().getUserId(), type, form);
    }

    /** The local tab (recommendations) of the home screen, opened as the user does. */
    public static Fragment openLocalTab(CLHomePageActivity2 home) {
        home.findViewById(R.id.friends_ball_ring_tab_button).performClick();
        AppHarness.settle(100);
        return home.getSupportFragmentManager().findFragmentByTag("HOME_TAG_LOCAL");
    }

    /** Clicks the tab title at index and answers the list of that tab's fragment. */
    public static ListView showTab(Fragment local, int index, Class<?> tabClass) {
        ViewGroup tabs = (ViewGroup) local.getView().findViewById(R.id.id_home_local_fragment2_easy_sliding_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        AppHarness.settle(50);
        return listOf(local, tabClass);
    }

    /** The list of a tab whose page the pager has built (the shown one and its neighbours). */
    public static ListView listOf(Fragment local, Class<?> tabClass) {
        for (Fragment f : local.getChildFragmentManager().getFragments()) {
            if (tabClass.isInstance(f)) {
                CLListLayout layout = (CLListLayout) f.getView().findViewById(R.id.id_travels_list_activity_pinnedsectionlistview);
                return (ListView) layout.getChildAt(0);
            }
        }
        throw new AssertionError("tab not shown: " + tabClass);
    }

    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static void waitRows(final ListView list, final int n) {
        waitFor(() -> rows(list) == n);
    }

    /** The list laid out on a phone-sized screen, as a frame draws it. */
    public static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        layOut(list);
    }

    /** The row at index (a data row), scrolled into view. */
    public static View rowView(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        layOut(list);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            layOut(list);
        }
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    public static String rowName(ListView list, int index) {
        return ((TextView) rowView(list, index).findViewById(R.id.id_recommend_item_name)).getText().toString();
    }

    public static void clickRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(rowView(list, index), position, list.getItemIdAtPosition(position));
    }

    /** The user pulls the list down from its top and lets go. */
    public static void pullDown(View listLayout) {
        ListView list = (ListView) ((ViewGroup) listLayout).getChildAt(0);
        list.setSelection(0);
        layOut(list);
        long t = SystemClock.uptimeMillis();
        float[] ys = { 10, 60, 200, 400, 400 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            listLayout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void tabsListTheirTypePageByScrollRefreshByPullAndOpenTheRowsDetail() {
        CLHomePageActivity2 home = certifiedGuide();
        for (int i = 1; i <= 11; i++) {
            addItem(1, "火锅" + i);
        }
        int scene = addItem(2, "宽窄巷子");
        int play = addItem(3, "川剧变脸");
        Fragment local = openLocalTab(home);

        // The food tab shows first: the newest ten, one page of more.
        ListView food = showTab(local, 0, CLDeliciousFoodFragment.class);
        waitRows(food, 10);
        assertEquals("火锅11", rowName(food, 0));
        int foods = backend().homeChat().recommendations(1).size();
        scrollToEnd(food);
        waitRows(food, Math.min(20, foods));

        // Pulling down reloads page one, which now starts with a newly added item.
        addItem(1, "担担面");
        pullDown((View) food.getParent());
        waitFor(() -> rows(food) == 10 && "担担面".equals(rowName(food, 0)));

        // The scenery and fun tabs list only their own type; a row opens its detail screen by id.
        ListView scenery = showTab(local, 1, CLSceneryFragment.class);
        waitFor(() -> rows(scenery) > 0 && "宽窄巷子".equals(rowName(scenery, 0)));
        clickRow(scenery, 0);
        CLSceneryDetailActivity sceneDetail = follow(CLSceneryDetailActivity.class);
        assertEquals(backend().baseUrl() + "/travel/view/scene/detail?id=" + scene, loadedUrl(sceneDetail));

        ListView fun = showTab(local, 2, CLFunFragmnent.class);
        waitFor(() -> rows(fun) > 0 && "川剧变脸".equals(rowName(fun, 0)));
        clickRow(fun, 0);
        CLFunDetailActivity funDetail = follow(CLFunDetailActivity.class);
        assertEquals(backend().baseUrl() + "/travel/view/play/detail?id=" + play, loadedUrl(funDetail));
        assertEquals("玩乐详情", ((TextView) funDetail.findViewById(R.id.id_TitleTextView)).getText().toString());
    }

    public static String loadedUrl(android.app.Activity screen) {
        WebView web = (WebView) screen.findViewById(R.id.id_base_webview_layout_webview);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aTabLoadsWhenFirstShownKeepsItsRowsWhenShownAgainAndIgnoresTapsOffTheRows() {
        CLHomePageActivity2 home = certifiedGuide();
        addItem(3, "蜀绣体验");
        addItem(4, "锦里客栈");
        Fragment local = openLocalTab(home);
        ListView fun = showTab(local, 2, CLFunFragmnent.class);
        waitFor(() -> rows(fun) > 0);

        // Built beside the shown tab but not shown: nothing asked. Shown: its list arrives; shown
        // again later: no new request.
        ListView hotels = listOf(local, CLAccommodationFragment.class);
        AppHarness.settle(300);
        assertEquals(0, rows(hotels));
        showTab(local, 3, CLAccommodationFragment.class);
        waitFor(() -> rows(hotels) > 0 && "锦里客栈".equals(rowName(hotels, 0)));
        addItem(4, "青城山庄");
        showTab(local, 2, CLFunFragmnent.class);
        showTab(local, 3, CLAccommodationFragment.class);
        AppHarness.settle(300);
        assertEquals("锦里客栈", rowName(hotels, 0));

        // A tap on the pull header or the load-more footer opens nothing.
        hotels.performItemClick(hotels.getChildAt(0), 0, hotels.getItemIdAtPosition(0));
        int footer = hotels.getCount() - 1;
        hotels.performItemClick(null, footer, hotels.getItemIdAtPosition(footer));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
