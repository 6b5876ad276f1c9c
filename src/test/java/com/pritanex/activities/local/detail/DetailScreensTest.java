/*
 * Opens detail screens from the local tab's food and hotel lists and from a route tab hosted in a
 * plain FragmentActivity. Each test checks the detail screen's title and loaded URL, then checks
 * that a picture click coming from the page opens a preview of the clicked group. LocalTabsTest's
 * helpers create the certified guide and add the recommendations. A picture click is simulated by
 * reflectively calling onPictureClick on the JavaScript interface registered as
 * "jsUnifiedInteractive". preview() reads the title and the "picture_paths" extra from the started
 * preview screen.
 */
package com.pritanex.activities.local.detail;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.activities.local.LocalTabsTest.addItem;
import static com.pritanex.activities.local.LocalTabsTest.certifiedGuide;
import static com.pritanex.activities.local.LocalTabsTest.clickRow;
import static com.pritanex.activities.local.LocalTabsTest.loadedUrl;
import static com.pritanex.activities.local.LocalTabsTest.openLocalTab;
import static com.pritanex.activities.local.LocalTabsTest.rowName;
import static com.pritanex.activities.local.LocalTabsTest.rows;
import static com.pritanex.activities.local.LocalTabsTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritanex.AppHarness;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.activities.local.CLAccommodationFragment;
import com.pritanex.activities.local.CLDeliciousFoodFragment;
import com.pritanex.activities.local.CLRouteFragment;
import com.picture.CLPreviewActivity;
import com.skyours.cloudheart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Prefix for picture addresses put into items and routes; the tests compare these addresses
     * only as strings.
     */
    private static final String P = "http://127.0.0.1/pic/";

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
    }

    /** Replies in flight arrive: no screen keeps its bus listener into the next test. */
    @After
    public void letRepliesArrive() {
        AppHarness.settle(300);
    }

    /** The page's script calls the object the screen registered, as a click on a picture does. */
    private static void clickPicture(Activity screen, String json) throws Exception {
        WebView web = (WebView) screen.findViewById(R.id.id_base_webview_layout_webview);
        Object js = shadowOf(web).getJavascriptInterface("jsUnifiedInteractive");
        // getMethod finds only public methods; setAccessible is still needed when the interface's
        // class itself is not public, or invoke throws IllegalAccessException.
        Method m = js.getClass().getMethod("onPictureClick", String.class);
        m.setAccessible(true);
        m.invoke(js, json);
        // Gives the click time to start the preview screen before follow() looks for it.
        AppHarness.settle(50);
    }

    /** The preview the click opened: its title and the pictures it shows. */
    private static String preview() {
        CLPreviewActivity p = follow(CLPreviewActivity.class);
        // Result is the title, a space, then the path list, e.g. "1/2 [a, b]" when the first of
        // two pictures is shown.
        return ((TextView) p.findViewById(R.id.picture_title)).getText() + " "
                + p.getIntent().getStringArrayListExtra("picture_paths");
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.id_TitleTextView)).getText().toString();
    }

    @Test
    public void detailScreensShowTheItemsPageAndAPictureClickPreviewsItsGroup() throws Exception {
        CLHomePageActivity2 home = certifiedGuide();
        // The returned id is what the detail URL must carry.
        int food = addItem(1, "钟水饺", P + "f1.jpg", P + "f2.jpg");
        int hotel = addItem(4, "锦江宾馆", P + "h1.jpg");
        Fragment local = openLocalTab(home);

        final ListView foods = showTab(local, 0, CLDeliciousFoodFragment.class);
        AppHarness.waitFor(() -> rows(foods) > 0 && "钟水饺".equals(rowName(foods, 0)));
        clickRow(foods, 0);
        CLDeliciousFoodDetailActivity foodScreen = follow(CLDeliciousFoodDetailActivity.class);
        assertEquals("美食详情", title(foodScreen));
        assertEquals(backend().baseUrl() + "/travel/view/food/detail?id=" + food, loadedUrl(foodScreen));
        // Fetching the page and finding the name confirms that the id in the URL leads to this
        // item.
        assertTrue(AppHarness.http(loadedUrl(foodScreen), null).contains("钟水饺"));
        // The pictures are passed in reverse of their stored order; the preview keeps the page's
        // order and starts at the first, 1/2.
        clickPicture(foodScreen, "{\"pictures\":[\"" + P + "f2.jpg\",\"" + P + "f1.jpg\"]}");
        assertEquals("1/2 " + Arrays.asList(P + "f2.jpg", P + "f1.jpg"), preview());

        final ListView hotels = showTab(local, 3, CLAccommodationFragment.class);
        AppHarness.waitFor(() -> rows(hotels) > 0 && "锦江宾馆".equals(rowName(hotels, 0)));
        clickRow(hotels, 0);
        CLAccommodationDetailActivity hotelScreen = follow(CLAccommodationDetailActivity.class);
        assertEquals("住宿详情", title(hotelScreen));
        assertEquals(backend().baseUrl() + "/travel/view/hotel/detail?id=" + hotel, loadedUrl(hotelScreen));
        clickPicture(hotelScreen, "{\"pictures\":[\"" + P + "h1.jpg\"]}");
        assertEquals("1/1 " + Arrays.asList(P + "h1.jpg"), preview());
    }

    @Test
    public void routeTabOpensTheLinkedRouteWhosePicturesPreview() throws Exception {
        // 7000 plus System.nanoTime() % 1000, so the city varies between runs; the route index is
        // asked for this city.
        int city = 7000 + (int) (System.nanoTime() % 1000);
        String reply = AppHarness.http(backend().baseUrl() + "/site/road/add", "{\"cityId\":" + city
                + ",\"name\":\"都江堰一日游\",\"intro\":\"水利工程\",\"imgs\":[\"" + P + "r1.jpg\",\"" + P + "r2.jpg\"]}");
        // Keeps the digits after the last "id": in the reply, e.g. {"id":42} gives 42.
        int road = Integer.parseInt(reply.replaceAll(".*\"id\":(\\d+).*", "$1"));
        // Login happens after the route exists; the returned home screen is not used because the
        // route tab is hosted separately.
        certifiedGuide();

        // The route tab has no host in the app: shown in a plain screen with the city it reads.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CLRouteFragment tab = new CLRouteFragment();
        Bundle args = new Bundle();
        // The fragment reads its city from the "cityid" argument.
        args.putInt("cityid", city);
        tab.setArguments(args);
        // commitNow builds the fragment's view at once, so the next line can find the WebView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WebView web = (WebView) tab.getView().findViewById(R.id.id_base_webview_layout_webview);
        String index = shadowOf(web).getLastLoadedUrl();
        assertEquals(backend().baseUrl() + "/rest/view/road/index?id=" + city, index);

        // A link without a route (roadId "city") opens nothing; the route's link opens its detail.
        AppHarness.navigate(host, web, index + "&roadId=city");
        // A roadId of "city" names no route, so no screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The first link on the index page is taken as the route's link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(AppHarness.http(index, null));
        assertTrue(link.find());
        // The link may be relative; it is resolved against the index URL before navigating.
        AppHarness.navigate(host, web, URI.create(index).resolve(link.group(1)).toString());
        CLRouteDetailActivity detail = follow(CLRouteDetailActivity.class);
        assertEquals("路线详情", title(detail));
        assertEquals(backend().baseUrl() + "/rest/view/road/detail?id=" + road, loadedUrl(detail));
        assertTrue(AppHarness.http(loadedUrl(detail), null).contains("都江堰一日游"));
        // As with the food item, the reversed order is kept and the preview starts at 1/2.
        clickPicture(detail, "{\"pictures\":[\"" + P + "r2.jpg\",\"" + P + "r1.jpg\"]}");
        assertEquals("1/2 " + Arrays.asList(P + "r2.jpg", P + "r1.jpg"), preview());
    }
}
