/*
 * Exercises the map screen that a chat opens for sharing or viewing a location. setUp fills the
 * baidu.places system property with twelve shops along one street, each a little further north;
 * the map's nearby list is expected to show them after the own position. tearDown lets pending
 * replies land and removes the property. Tests open a chat with a made-up tourist id and reach the
 * map from the chat's more panel or from a received location message. They then check the rows,
 * the result bundle handed back to the chat, and what the backend chat delivers.
 */
package com.pritanex.activities.maps;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.waitFor;
import static com.pritanex.activities.local.LocalTabsTest.clickRow;
import static com.pritanex.activities.local.LocalTabsTest.rowView;
import static com.pritanex.activities.local.LocalTabsTest.scrollToEnd;
import static com.pritanex.activities.local.LocalTabsTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.chat.ChatJobsTest;
import com.pritanex.AppHarness;
import com.pritanex.activities.chat.CLChatActivity;
import com.pritanex.activities.local.LocalTabsTest;
import com.pritanex.base.list.CLListLayout;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Before
    public void setUp() {
        AppHarness.pointAppAtBackend();
        // Twelve shops north of the stand-in's position (Tianfu Square, Chengdu), 11 m apart.
        StringBuilder places = new StringBuilder();
        // Entries are name|street|latitude|longitude, each closed by ';'; shop i lies at the base
        // latitude plus i × 0.0001, so shop 3 gets base + 0.0003, the latitude the send test
        // expects back.
        for (int i = 1; i <= 12; i++) {
            places.append("商铺").append(i).append("|人民南路").append(i).append("号|")
                    .append(30.663455 + i * 0.0001).append("|104.072227;");
        }
        // Set in setUp so the property is present before any map screen is created.
        System.setProperty("baidu.places", places.toString());
    }

    @After
    public void tearDown() {
        // Replies in flight arrive, so no screen keeps its bus listener into the next test.
        AppHarness.settle(300);
        // Removed so later tests do not see these shops.
        System.clearProperty("baidu.places");
    }

    private static ListView places(Activity map) {
        // The list layout wraps the real ListView as its first child; rows, scrolling and clicks
        // all go through that inner list.
        return (ListView) ((CLListLayout) map.findViewById(R.id.id_baidu_maps_activity_place_listview)).getChildAt(0);
    }

    /** The place row at index: its name, and whether it shows the check mark. */
    private static String row(ListView list, int index) {
        View row = rowView(list, index);
        return ((TextView) row.findViewById(R.id.id_place_item_place_name)).getText()
                + (row.findViewById(R.id.id_place_item_place_choice_icon).getVisibility() == View.VISIBLE ? " ✓" : "");
    }

    /** The chat with a tourist, opened as a session row of the chat tab opens it. */
    private static CLChatActivity chatWith(String tourist) {
        Bundle who = new Bundle();
        who.putString("fromid", tourist);
        // The bundle carries the tourist's id, name and head picture under the keys a session row
        // uses.
        who.putString("fromname", "游客甲");
        who.putString("fromhead", "");
        // Started through ActivityStack by name rather than an Intent, so the app's own screen
        // routing opens the chat.
        ActivityStack.startActivity(CLActivityNames.CHAT_ACTIVITY, who);
        return follow(CLChatActivity.class);
    }

    /** The location function of the chat's "more" panel. */
    private static CLBaiDuMapsActivity mapFrom(CLChatActivity chat) {
        // The more panel is opened first, then its location entry is clicked, in the order a user
        // would take.
        chat.findViewById(R.id.id_chat_activity_more_btn).performClick();
        chat.findViewById(R.id.id_more_function_control_location).performClick();
        return follow(CLBaiDuMapsActivity.class);
    }

    @Test
    public void chatLocationPicksANearbyPlaceAndSendsItsSnapshotToTheChat() {
        LocalTabsTest.certifiedGuide();
        // 880000 plus nanoTime % 10000 spreads tourist ids over 880000–889999, so separate runs
        // rarely reuse one.
        String tourist = String.valueOf(880000 + System.nanoTime() % 10000);
        CLChatActivity chat = chatWith(tourist);
        CLBaiDuMapsActivity map = mapFrom(chat);

        // Located at the stand-in's place: nearby places in pages of ten, the first one chosen.
        final ListView list = places(map);
        // The first page holds ten rows: the own position at row 0, already checked, then the
        // first nine shops.
        waitRows(list, 10);
        assertEquals("天府广场 ✓", row(list, 0));
        scrollToEnd(list);
        // Scrolling to the end loads the remaining three shops, making 1 + 12 = 13 rows.
        waitRows(list, 13);

        // The user picks a shop and sends it.
        clickRow(list, 3);
        // clickRow(list, 3) picks shop 3, because row 0 is the own position, and the check mark
        // moves to that row.
        assertEquals("商铺3 ✓", row(list, 3));
        // Tapping the title sends the chosen place; the screen then finishes with its result.
        map.findViewById(R.id.id_baidu_maps_title_textview).performClick();
        waitFor(map::isFinishing);

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Bundle back = result.getBundleExtra("returndata");
        // The coordinate is longitude first, then latitude: shop 3's unchanged longitude and its
        // base + 0.0003 latitude.
        assertEquals("104.072227;30.663755", back.getString("coordinate"));
        assertEquals("人民南路3号", back.getString("address"));
        // The snapshot is a file path that must hold data, so an empty capture fails.
        assertTrue(new File(back.getString("photograph")).length() > 0);

        // The chat shows the location and the tourist gets it with the uploaded snapshot.
        AppHarness.returnTo(chat, map);
        ListView messages = (ListView) chat.findViewById(R.id.id_chat_activity_chatlistview);
        // Header and footer rows are subtracted so the index lands on the last message row.
        View last = rowView(messages, messages.getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() - 1);
        assertEquals("人民南路3号", ((TextView) last.findViewById(R.id.id_my_chat_news_view_address)).getText().toString());
        // A location message joins picture, coordinate and address with &#!, so the backend copy
        // must hold the coordinate and then the address in that order.
        waitFor(() -> backend().homeChat().messagesTo(tourist).toString()
                .contains("&#!104.072227;30.663755&#!人民南路3号"));
    }

    @Test
    public void aReceivedLocationTappedInTheChatOpensTheMapCentredOnIt() throws Exception {
        LocalTabsTest.certifiedGuide();
        String tourist = String.valueOf(870000 + System.nanoTime() % 10000);
        CLChatActivity chat = chatWith(tourist);
        final int guideId = UserSessionManager.getInstance().getUserId();
        // The tourist's message is sent only after the backend sees the guide online, so it can
        // reach this chat.
        waitFor(() -> backend().homeChat().guideOnline(guideId));
        // The content follows the same layout as a sent location: picture URL, longitude;latitude,
        // then the place name.
        ChatJobsTest.touristSends(tourist, "游客甲", guideId, 4, backend().baseUrl() + "/map.jpg&#!104.0817;30.6571&#!春熙路");
        ListView messages = (ListView) chat.findViewById(R.id.id_chat_activity_chatlistview);
        waitFor(() -> AppHarness.texts(messages).contains("春熙路"));
        View last = rowView(messages, messages.getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() - 1);
        last.findViewById(R.id.id_my_chat_news_view_image).performClick();

        CLBaiDuMapsActivity map = follow(CLBaiDuMapsActivity.class);
        // A short settle lets the map apply the location before its centre is read.
        AppHarness.settle(100);
        assertTrue(AppHarness.texts(map.getWindow().getDecorView()).contains("春熙路"));
        LatLng centre = ((MapView) map.findViewById(R.id.id_baidu_maps_activity_mapview)).getMap().getMapStatus().target;
        // Latitude is the second half of 104.0817;30.6571 and longitude the first, each compared
        // to within 1e-6.
        assertEquals(30.6571, centre.latitude, 1e-6);
        assertEquals(104.0817, centre.longitude, 1e-6);
    }

    @Test
    public void theOwnPositionRowShowsNoAddressAndGoingBackSendsNothing() {
        LocalTabsTest.certifiedGuide();
        CLChatActivity chat = chatWith("88" + System.nanoTime() % 10000);
        ListView messages = (ListView) chat.findViewById(R.id.id_chat_activity_chatlistview);
        // The message count is taken before the map opens, so going back can be shown to add no
        // row.
        int before = messages.getCount();
        CLBaiDuMapsActivity map = mapFrom(chat);
        ListView list = places(map);
        waitRows(list, 10);
        // Row 0 is the own position and hides its address view; row 1, the first shop, shows its
        // street.
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.id_place_item_address).getVisibility());
        assertEquals("人民南路1号", ((TextView) rowView(list, 1).findViewById(R.id.id_place_item_address)).getText().toString());

        // The return button leaves without choosing a place, so the chat has nothing to send.
        map.findViewById(R.id.title_return_btn).performClick();
        AppHarness.returnTo(chat, map);
        assertEquals(before, messages.getCount());
    }
}
