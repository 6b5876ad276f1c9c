/*
 * Drives the guide account screens end to end under Robolectric: login, registration over two web
 * pages, and password reset, each against the backend the harness points the app at. Every test
 * starts from a cleared session and reaches a web screen with follow. It then has that screen's
 * WebView load a page answer URL through navigate, and checks the dialog, toast or next screen the
 * app shows and the user id the session ends with. The registration and reset tests also check
 * that the password carried in the answer URL never appears in the device log.
 */
package com.pritanex.activities.login;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.navigate;
import static com.pritanex.AppHarness.pageAnswer;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.network.PageUrls;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app starts with no guide logged in
    }

    private static WebView web(android.app.Activity a) {
        // Each web screen in these tests is searched for this same view id; the cast fails if a
        // screen has no WebView there.
        return (WebView) a.findViewById(R.id.id_base_web_view_activity_webview);
    }

    @Test
    public void loginPageSuccessLandsOnHomeAndWrongPasswordShowsItsError() {
        String phone = AppHarness.newPhone();
        // After loginNewGuide the backend knows the phone, and the session must hold exactly that
        // user's id, not just any login.
        CLHomePageActivity2 home = AppHarness.loginNewGuide(phone, "secret123");
        assertNotNull(home);
        assertEquals(backend().findUser(phone).id, UserSessionManager.getInstance().getUserId());

        // The guide stays registered while the session is cleared, so on the login screen only the
        // wrong password can cause the error checked below.
        UserSessionManager.getInstance().clear();
        CLLoginWebActivity login = openLoginFromHome();
        // navigate must report true; a wrong password must leave a showing dialog whose message is
        // the marked_words97 string, and no logged-in session.
        assertTrue(navigate(login, web(login), pageAnswer("/travel/view/account/do/login", "phone", phone, "password", "wrong")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.marked_words97),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
    }

    private static String dialogMessage() {
        // The cast assumes the latest dialog is an AlertDialog; it must still be showing, so a
        // dialog already dismissed fails here rather than passing on stale text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static CLLoginWebActivity openLoginFromHome() {
        AppHarness.launch();
        // With no session, launching the home is expected to lead to the login screen, which is
        // taken with follow.
        return follow(CLLoginWebActivity.class);
    }

    @Test
    public void registerThroughPhoneAndPasswordPagesLogsTheNewGuideInAtHome() {
        String phone = AppHarness.newPhone();
        ActivityController<CLHomePageActivity2> launcher = AppHarness.launch();
        CLLoginWebActivity login = follow(CLLoginWebActivity.class);
        // The register link is loaded in the login screen's own WebView, so the app itself must
        // open the phone page.
        navigate(login, web(login), PageUrls.register1Url());
        CLRegisterPhoneWebActivity phonePage = follow(CLRegisterPhoneWebActivity.class);
        // an empty phone: the page reports 1 and the screen says what is missing
        assertTrue(navigate(phonePage, web(phonePage), pageAnswer("/travel/view/account/do/register1", "phone", "")));
        assertEquals(phonePage.getString(R.string.marked_words96), dialogMessage());
        // A filled phone moves on to the password page, which follow then picks up.
        navigate(phonePage, web(phonePage), pageAnswer("/travel/view/account/do/register1", "phone", phone));
        CLRegisterPasswordWebActivity passwordPage = follow(CLRegisterPasswordWebActivity.class);
        // the password page posts the phone the app put in its URL
        String pagePhone = Uri.parse(shadowOf(web(passwordPage)).getLastLoadedUrl()).getQueryParameter("phone");
        // The phone is read back from the loaded URL rather than reused from the test, so a page
        // that lost or altered it would fail the register2 answer.
        String answer = pageAnswer("/travel/view/account/do/register2", "phone", pagePhone, "password", "secret123");
        assertTrue(navigate(passwordPage, web(passwordPage), answer));
        // Success shows the marked_words22 toast before the home is started.
        assertEquals(passwordPage.getString(R.string.marked_words22), ShadowToast.getTextOfLatestToast());
        // the home is singleTask: the launcher's instance comes back before the autologin reply
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CLHomePageActivity2.class.getName(), home.getComponent().getClassName());
        launcher.pause().newIntent(home).resume();
        // texts joins view texts with line breaks, so phone + "\n" matches the phone shown as a
        // whole line once the automatic login reply lands.
        waitFor(() -> AppHarness.texts(launcher.get().getWindow().getDecorView()).contains(phone + "\n"));
        assertTrue(AppHarness.texts(launcher.get().getWindow().getDecorView()).contains(launcher.get().getString(R.string.marked_words281)));
        assertEquals(backend().findUser(phone).id, UserSessionManager.getInstance().getUserId());
        // Nothing else may be started after the home, so the flow opens no second screen on top.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // pageAnswer takes the password under "password", but the secret is read from the URL's
        // pwd parameter, so the check uses the exact text the app receives.
        assertNotLogged(Uri.parse(answer).getQueryParameter("pwd"));
    }

    /** The secret the page hands over in its URL stays out of the device log. */
    private static void assertNotLogged(String secret) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log line itself is the failure message, so a failing run shows which entry held
            // the secret.
            assertFalse(item.msg, item.msg.contains(secret));
        }
    }

    @Test
    public void forgottenPasswordIsResetOnItsPageAndTheNewOneLogsIn() {
        String phone = AppHarness.newPhone();
        AppHarness.loginNewGuide(phone, "secret123");
        UserSessionManager.getInstance().clear();
        CLLoginWebActivity login = openLoginFromHome();
        // The forgotten password link is loaded from the login screen's page, so the app must open
        // the reset screen itself.
        navigate(login, web(login), PageUrls.forgetPwdUrl());
        CLRetrievePasswordWebActivity forget = follow(CLRetrievePasswordWebActivity.class);
        // a phone no guide has: the page reports 4
        assertTrue(navigate(forget, web(forget), pageAnswer("/travel/view/account/do/forget_pwd",
                "phone", AppHarness.newPhone(), "password", "newpass456")));
        // An unknown phone leaves the guide's password as it was and shows the marked_words99
        // dialog.
        assertEquals(forget.getString(R.string.marked_words99), dialogMessage());
        navigate(forget, web(forget), pageAnswer("/travel/view/account/do/forget_pwd",
                "phone", phone, "password", "newpass456"));
        // After a real reset the modify_suss toast shows and a fresh login screen is started,
        // taken as again.
        assertEquals(forget.getString(R.string.modify_suss), ShadowToast.getTextOfLatestToast());
        CLLoginWebActivity again = follow(CLLoginWebActivity.class);
        String answer = pageAnswer("/travel/view/account/do/login", "phone", phone, "password", "newpass456");
        navigate(again, web(again), answer);
        // navigate does not wait for the login reply, so the test polls until the session holds
        // the guide's id; only the new password can get it there.
        waitFor(() -> UserSessionManager.getInstance().getUserId() == backend().findUser(phone).id);
        // A successful login ends on the home screen.
        follow(CLHomePageActivity2.class);
        assertNotLogged(Uri.parse(answer).getQueryParameter("pwd"));
    }
}
