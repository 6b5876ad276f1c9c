/*
 * Robolectric tests of the guide home screens against the test backend. Each test logs in through
 * AppHarness, or stays logged out, then acts through clicks and key events. It checks which tab
 * fragments are shown by tag, what dialogs, toasts and views display, and which activity is
 * started next. The cases cover tab switching and the exit prompt, the index profile and
 * background upload, the four-tab home, chat sessions and order notices, and what logged-out or
 * uncertified guides can reach. The @Before logs out first so each test starts without a session.
 */
package com.pritanex.activities.homepage;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.texts;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.account.login.CLLoginManager;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.chat.CLChatActivity;
import com.pritanex.activities.chat.ChatJobsTest;
import com.pritanex.network.upload.oss.OssUploadTask;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        // Logging out keeps a session left by another test from deciding which home a test sees.
        CLLoginManager.getInstance().logout();
    }

    /** A guide registered with these profile fields, logged in from the launcher. */
    private static CLHomePageActivity2 loginGuide(String phone, Object... fields) {
        // fields go straight to register as name/value pairs, for example "licenSta", 1.
        AppHarness.register(phone, "secret123", fields);
        return AppHarness.loginGuide(phone, "secret123");
    }

    private static void click(Activity a, int id) {
        AppHarness.click(a, id);
        // Every click is followed by a short settle before the caller checks views, toasts or
        // started activities.
        AppHarness.settle(50);
    }

    private static boolean shown(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // A tab counts as shown only when its fragment exists under that tag and is not hidden, so
        // a fragment that was added and then hidden reads as not shown.
        return f != null && !f.isHidden();
    }

    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Takes one entry off the started-activity queue and returns its simple class name, so
        // ".x.CLSettingActivity" becomes "CLSettingActivity"; it returns null when the queue is
        // empty.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void tabsSwitchUpdateDataReloadsTheLocalListAndBackAsksFirst() {
        final CLHomePageActivity2 home = loginGuide(AppHarness.newPhone(), "licenSta", 1);
        assertTrue(home.findViewById(R.id.home_page_tab_button).isSelected());
        assertTrue(shown(home, "HOME_TAG_INDEX"));

        JsonObject food = new JsonObject();
        food.addProperty("foodName", "老北京炸酱面");
        // The recommendation is stored before the switch, so the local list loaded on switching
        // must contain it; the wait covers the fetch.
        backend().homeChat().addRecommendation(UserSessionManager.getInstance().getUserId(), 1, food);
        click(home, R.id.friends_ball_ring_tab_button);
        assertTrue(home.findViewById(R.id.friends_ball_ring_tab_button).isSelected());
        assertTrue(shown(home, "HOME_TAG_LOCAL") && !shown(home, "HOME_TAG_INDEX"));
        waitFor(ChatJobsTest.shows(home, "老北京炸酱面", true));

        click(home, R.id.chitchat_tab_button);
        assertTrue(home.findViewById(R.id.chitchat_tab_button).isSelected());
        assertTrue(shown(home, "HOME_TAG_CHAT") && !shown(home, "HOME_TAG_LOCAL"));

        // Back goes straight to onKeyDown and must raise a confirm dialog instead of finishing.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(home.getString(R.string.marked_words8),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button carries the cancel text and the negative button the ensure text, so
        // clicking positive must leave the home open.
        assertEquals(home.getString(R.string.cancel), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(home.getString(R.string.ensure), ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(home.isFinishing());
    }

    @Test
    public void indexShowsTheProfileAndAPickedBackgroundIsUploadedAndSaved() throws Exception {
        String phone = AppHarness.newPhone();
        // sysNum 3.5 should give the star row below: three evaluate_icon_4, one evaluate_icon_5
        // and one evaluate_icon_6. coin 128.5 is shown as the income after a currency sign.
        final CLHomePageActivity2 home = loginGuide(phone, "licenSta", 1, "guideNo", "D-3301-0042",
                "coin", 128.5, "sysNum", 3.5);
        assertEquals(phone, ((TextView) home.findViewById(R.id.id_index_fragment_phone_text)).getText().toString());
        assertEquals("导游证号\nD-3301-0042", ((TextView) home.findViewById(R.id.id_index_fragment_paper_text)).getText().toString());
        assertEquals("收入金额\n￥128.5", ((TextView) home.findViewById(R.id.id_index_fragment_income_text)).getText().toString());
        assertEquals(home.getString(R.string.passport), ((TextView) home.findViewById(R.id.id_index_fragment_housekeeper)).getText().toString());
        LinearLayout stars = (LinearLayout) home.findViewById(R.id.id_index_fragment_star_layout);
        int[] expected = { R.drawable.evaluate_icon_4, R.drawable.evaluate_icon_4, R.drawable.evaluate_icon_4,
                R.drawable.evaluate_icon_5, R.drawable.evaluate_icon_6 };
        for (int i = 0; i < 5; i++) {
            assertEquals("star " + i, expected[i],
                    shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }

        click(home, R.id.id_index_fragment_imageview);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).contains(home.getString(R.string.person_paizhao)));
        ArrayList<View> album = new ArrayList<View>();
        // The album entry is found among the sheet's views by its text and clicked to start the
        // pick.
        sheet.getWindow().getDecorView().findViewsWithText(album, home.getString(R.string.get_call), View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();
        File picture = AppHarness.jpeg(new File(home.getCacheDir(), "back.jpg"), 40, 30, Color.BLACK);
        // A 40x30 black JPEG written to the cache dir is handed back as the album result.
        AppHarness.returnTo(home, AppHarness.pickFromAlbum(picture));

        final Accounts.User user = backend().findUser(phone);
        // The wait ends only when the backend's backImg equals the session user's backImg, so both
        // the upload and the profile save have happened.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user.info.has("backImg")
                        && user.info.get("backImg").getAsString().equals(UserSessionManager.getInstance().getUser().getBackImg());
            }
        });
        String url = user.info.get("backImg").getAsString();
        // The saved URL must lie under the user/ path of the OSS bucket at the test backend's
        // endpoint.
        assertTrue(url, url.startsWith(backend().ossEndpoint() + "/" + OssUploadTask.BUCKET + "/user/"));
        assertEquals(home.getString(R.string.upload_suss), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fourTabHomeShowsOrdersAndProfileTabs() {
        String phone = AppHarness.newPhone();
        loginGuide(phone, "licenSta", 1, "name", "王导");
        // Activities started during login are cleared so nextStarted sees only what this home and
        // its clicks start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // CLHomePageActivity is built directly here, and with a name set it must not start the
        // wizard.
        CLHomePageActivity home = Robolectric.buildActivity(CLHomePageActivity.class).setup().get();
        assertNull("a named guide is not sent to the wizard", nextStarted());
        assertTrue(home.findViewById(R.id.home_page_tab_button).isSelected());
        assertTrue(shown(home, "HOME_TAG_INDEX"));

        click(home, R.id.contact_tab_button);
        assertTrue(shown(home, "HOME_TAG_MYSELF") && !shown(home, "HOME_TAG_INDEX"));
        assertEquals(phone, ((TextView) home.findViewById(R.id.id_user_fragment_phone_num_text)).getText().toString());
        click(home, R.id.id_user_fragment_install_button);
        assertEquals("CLSettingActivity", nextStarted());

        click(home, R.id.home_page_tab_button);
        assertTrue(shown(home, "HOME_TAG_INDEX"));
        click(home, R.id.id_orders_fragment_orders_button);
        assertEquals("CLOrdersActivity", nextStarted());
    }

    @Test
    public void chatListShowsSessionsWithUnreadCountsAndOpensTheChat() throws Exception {
        CLHomePageActivity2 home = ChatJobsTest.loginWithOfflineMessages(AppHarness.newPhone(), "你好，导游", "明天几点出发？");
        click(home, R.id.chitchat_tab_button);
        ListView list = (ListView) home.findViewById(R.id.id_chat_fragment_listview);
        assertEquals(2, list.getChildCount());
        // The two sessions, one from the tourist and one official welcome, are matched by content
        // rather than by row position.
        String tourist = texts(list.getChildAt(0)).contains("游客小李") ? texts(list.getChildAt(0)) : texts(list.getChildAt(1));
        String welcome = texts(list.getChildAt(0)).contains("游客小李") ? texts(list.getChildAt(1)) : texts(list.getChildAt(0));
        // A row's text starts with its unread count: 2 for the tourist's two messages and 1 for
        // the welcome.
        assertTrue(tourist, tourist.startsWith("2\n") && tourist.contains("明天几点出发？"));
        assertTrue(welcome, welcome.startsWith("1\n") && welcome.contains(home.getString(R.string.Official_system)));

        CLChatActivity chat = ChatJobsTest.openFromList(home, "游客小李");
        // The chat gets its peer from a "params" bundle with fromid and fromname.
        Bundle params = chat.getIntent().getBundleExtra("params");
        assertEquals(ChatJobsTest.TOURIST, params.getString("fromid"));
        assertEquals("游客小李", params.getString("fromname"));
        String shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown, shown.contains("游客小李") && shown.contains("你好，导游") && shown.contains("明天几点出发？"));
    }

    @Test
    public void orderNoticesRaiseTheRemindBadgeAndHomeDotUntilSeen() throws Exception {
        String phone = AppHarness.newPhone();
        final CLHomePageActivity2 home = ChatJobsTest.loginWithOfflineMessages(phone, "你好");
        CLChatActivity chat = ChatJobsTest.openFromList(home, "游客小李");
        ((EditText) chat.findViewById(R.id.id_chat_activity_textview)).setText("在的");
        // Replying comes first, and the notices are pushed only after the backend reports the
        // guide online.
        chat.findViewById(R.id.id_chat_activity_send_btn).performClick();
        final int id = backend().findUser(phone).id;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend().homeChat().guideOnline(id);
            }
        });
        // Two notices from the same sender should make the remind count 2 and show the red dot on
        // the home tab.
        ChatJobsTest.touristSends("900000001", "订单通知", id, 0, "您有新的订单");
        ChatJobsTest.touristSends("900000001", "订单通知", id, 0, "订单已付款");
        final TextView remind = (TextView) home.findViewById(R.id.id_index_fragment_remind_textview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(remind.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, redDot(home, R.id.home_page_tab_button).getVisibility());

        // Selecting the home tab clears its red dot but leaves the remind badge; opening the
        // orders screen is what hides the badge.
        click(home, R.id.home_page_tab_button);
        assertEquals(View.GONE, redDot(home, R.id.home_page_tab_button).getVisibility());
        assertEquals(View.VISIBLE, remind.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(home, R.id.id_index_fragment_order_layout);
        assertEquals("CLOrdersActivity", nextStarted());
        assertEquals(View.GONE, remind.getVisibility());
    }

    private static View redDot(Activity a, int tab) {
        return a.findViewById(tab).findViewById(R.id.id_main_tab_button_red_circle);
    }

    @Test
    public void aRotatedLoggedOutHomeKeepsThreeTabsAndItsLicenceTextOpensTheWizard() {
        // recreate() on a launched, logged-out home; the fragment container must still hold
        // exactly three children.
        CLHomePageActivity2 home = AppHarness.launch().recreate().get();
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.id_home_page_activity_fragment)).getChildCount());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Logged out, the licence entry leads to the wizard.
        click(home, R.id.id_index_fragment_housekeeper);
        assertEquals("CLWizardActivity", nextStarted());
    }

    @Test
    public void anUncertifiedGuideIsStoppedAtTheLocalTabAndTheLicencedEntries() {
        CLHomePageActivity2 home = AppHarness.loginNewGuide(AppHarness.newPhone(), "secret123");
        // A new guide without licence fields sees marked_words281 on the licence entry.
        assertEquals(home.getString(R.string.marked_words281),
                ((TextView) home.findViewById(R.id.id_index_fragment_housekeeper)).getText().toString());
        // The local tab is refused with a toast, the tab stays unselected and the index fragment
        // stays shown.
        click(home, R.id.friends_ball_ring_tab_button);
        assertEquals(home.getString(R.string.marked_words293), ShadowToast.getTextOfLatestToast());
        assertFalse(home.findViewById(R.id.friends_ball_ring_tab_button).isSelected());
        assertTrue(shown(home, "HOME_TAG_INDEX") && !shown(home, "HOME_TAG_LOCAL"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Both queues are reset so the bill click is judged on its own: it must start no screen
        // and raise the same toast.
        ShadowToast.reset();
        click(home, R.id.id_index_fragment_bill_layout);
        assertNull(nextStarted());
        assertEquals(home.getString(R.string.marked_words293), ShadowToast.getTextOfLatestToast());
        // The licence entry is still open to this guide and leads to the wizard.
        click(home, R.id.id_index_fragment_housekeeper);
        assertEquals("CLWizardActivity", nextStarted());
    }
}
