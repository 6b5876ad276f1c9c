/*
 * Checks that choosing the second of two saved server sites redirects both the chat socket and the
 * home page's version request to that server. One site entry per GuideBackend is stored in
 * preferences under "web_site_list" and the server config is refreshed before login. The user
 * tab's server entry then opens the choice screen, where the second row is clicked. The second
 * backend is started inside the test and stopped afterwards.
 */
package com.pritanex.activities.linkaddress;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.utils.AppUtil;
import com.pritanex.utils.PreferenceUtil;
import com.skyours.cloudheart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.GuideBackend;

@RunWith(RobolectricTestRunner.class)
public class CLModifyUrlActivityTest {

    private GuideBackend second;

    @Before
    public void loggedOut() {
        UserSessionManager.getInstance().clear(); // the app starts with no guide logged in
    }

    @After
    public void stopSecondServer() {
        if (second != null) {
            second.stop();
        }
    }

    @Test
    public void choosingTheSecondSavedSitePointsRequestsAndSocketAtIt() {
        second = GuideBackend.start(0);
        JsonArray list = new JsonArray();
        list.add(AppHarness.site(backend()));
        list.add(AppHarness.site(second));
        JsonObject sites = new JsonObject();
        sites.add("list", list);
        PreferenceUtil.putString("web_site_list", sites.toString());
        // Called after the list is stored, so the refresh sees both sites.
        AppUtil.refreshServerConfig();
        AppHarness.loginNewGuide(AppHarness.newPhone(), "secret123");

        // the user tab of the four-tab home shows the server entry when two sites are saved
        CLHomePageActivity home = Robolectric.buildActivity(CLHomePageActivity.class).setup().get();
        // Empties the queue of started activities, so the next screen taken from it is the one the
        // server entry starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue; // the wizard a guide without a name is sent to
        }
        home.findViewById(R.id.contact_tab_button).performClick();
        View entry = home.findViewById(R.id.id_user_fragment_install_test);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        CLModifyUrlActivity choice = follow(CLModifyUrlActivity.class);
        ListView rows = (ListView) choice.findViewById(R.id.id_modify_url_activity_listview);
        // Lets the list fill before its rows are read.
        AppHarness.settle(50);
        String shown = AppHarness.texts(rows);
        // The row texts are passed as the failure message so a mismatch shows which addresses were
        // listed.
        assertTrue(shown, shown.contains(backend().socketAddress()) && shown.contains(second.socketAddress()));
        // Position 1 is the second saved site; choosing it finishes the choice screen.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        assertTrue(choice.isFinishing());

        // the chat socket is the second server's
        CLChatHandleManage.getInstance().sendMessage("8002", "换了服务器", "游客", "");
        // The message must reach the second backend's chat for recipient 8002, which proves the
        // socket moved.
        waitFor(() -> second.homeChat().messagesTo("8002").size() == 1);
        // and so is the version service the home page asks
        second.setVersion(3, "3.0");
        Robolectric.buildActivity(CLHomePageActivity2.class).setup();
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && ((TextView) d.findViewById(android.R.id.message)).getText().toString().contains("3.0");
        });
    }
}
