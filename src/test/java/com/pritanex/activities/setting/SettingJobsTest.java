/*
 * Robolectric tests of the settings screen, which is opened as a user opens it, from the gear on
 * the home page's index tab, with the app pointed at the test backend. Setup clears the session,
 * so each test logs in its own new guide. One test checks that logout empties the session and
 * token, takes the guide offline on the chat backend, and leads back through the home screen to
 * the login page, after which the settings screen hides its logout row. The other test checks the
 * version row against two backend versions, the about page's URL and content, and the intent of
 * the call row.
 */
package com.pritanex.activities.setting;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.loginNewGuide;
import static com.pritanex.AppHarness.newPhone;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritanex.AppHarness;
import com.pritanex.account.login.CLLoginManager;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.activities.login.CLLoginWebActivity;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.network.PageUrls;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app starts with no guide logged in
    }

    /** The settings screen as the user opens it: the gear on the home page's index tab. */
    private static CLSettingActivity openSettings(CLHomePageActivity2 home) {
        home.findViewById(R.id.id_index_fragment_interca).performClick();
        return follow(CLSettingActivity.class);
    }

    /**
     * Returns "" when no dialog exists or the latest one is dismissed, so waitFor can poll
     * startsWith on it without null checks.
     */
    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? ""
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void logoutClearsTheGuideSignsOffTheSocketAndLeadsToLogin() {
        String phone = newPhone();
        CLHomePageActivity2 home = loginNewGuide(phone, "secret123");
        final int id = backend().findUser(phone).id;
        // Sending a chat message brings the guide online on the chat backend; waiting for that
        // makes the later offline check prove that logout caused it.
        CLChatHandleManage.getInstance().sendMessage("8001", "你好", "游客", "");
        waitFor(() -> backend().homeChat().guideOnline(id));

        CLSettingActivity settings = openSettings(home);
        View exit = settings.findViewById(R.id.home_myaccount_exitlogin);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        // The session and token are cleared at once, while the socket sign-off reaches the backend
        // later and is waited for.
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertTrue(TextUtils.isEmpty(CLLoginManager.getInstance().getToken()));
        waitFor(() -> !backend().homeChat().guideOnline(id));

        // After logout the home screen starts again and then the login page; each follow takes the
        // next started activity in that order.
        CLHomePageActivity2 again = follow(CLHomePageActivity2.class);
        follow(CLLoginWebActivity.class);
        // logged out, the settings screen has no logout row
        assertEquals(View.GONE, openSettings(again).findViewById(R.id.home_myaccount_exitlogin).getVisibility());
    }

    @Test
    public void versionRowOffersANewerVersionElseSaysNewestAboutOpensTheAboutPageAndCallDialsTheService() throws Exception {
        CLSettingActivity settings = openSettings(loginNewGuide(newPhone(), "secret123"));
        // The expected dialog text is the update_new_version string followed by the version name
        // "2.0".
        final String offer = settings.getString(R.string.update_new_version) + "2.0";
        // With the backend announcing version 2 a dialog offers the update; announcing version 1
        // below makes the app report it is newest.
        backend().setVersion(2, "2.0");
        settings.findViewById(R.id.relativeLayout_version_update).performClick();
        waitFor(() -> latestDialogMessage().startsWith(offer));

        backend().setVersion(1, "1.0");
        // Clearing old toasts lets showedToast match only the toast that this click produces.
        ShadowToast.reset();
        settings.findViewById(R.id.relativeLayout_version_update).performClick();
        waitFor(() -> ShadowToast.showedToast(settings.getString(R.string.update_newest)));

        settings.findViewById(R.id.relativeLayout_about_we).performClick();
        CLBaseWebViewActivity about = follow(CLBaseWebViewActivity.class);
        assertTrue(AppHarness.texts(about.getWindow().getDecorView()).contains(settings.getString(R.string.about_we)));
        WebView web = (WebView) about.findViewById(R.id.id_base_web_view_activity_webview);
        assertEquals(PageUrls.aboutUrl(), shadowOf(web).getLastLoadedUrl());
        // The backend serves the about page itself, and its heading must be present.
        assertTrue(AppHarness.http(PageUrls.aboutUrl(), null).contains("关于我们"));

        settings.findViewById(R.id.relativeLayout_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number string is trimmed and prefixed with tel:, and ACTION_CALL dials it without a
        // dialer screen.
        assertEquals("tel:" + settings.getString(R.string.setting_call_number).trim(), call.getDataString());
    }
}
