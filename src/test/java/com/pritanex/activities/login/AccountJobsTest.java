package com.pritanex.activities.login;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.navigate;
import static com.pritanex.AppHarness.pageAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
    }

    private static WebView web(android.app.Activity a) {
        return (WebView) a.findViewById(R.id.id_base_web_view_activity_webview);
    }

    @Test
    public void loginPageSuccessLandsOnHomeAndWrongPasswordShowsItsError() {
        String phone = AppHarness.newPhone();
        CLHomePageActivity2 home = AppHarness.loginNewGuide(phone, "secret123");
        assertNotNull(home);
        assertEquals(backend().findUser(phone).id, UserSessionManager.getInstance().getUserId());

        UserSessionManager.getInstance().clear();
        Robolectric.buildActivity(CLHomePageActivity2.class).setup();
        CLLoginWebActivity login = follow(CLLoginWebActivity.class);
        assertTrue(navigate(login, web(login), pageAnswer("/travel/view/account/do/login", "phone", phone, "password", "wrong")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.marked_words97),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
    }
}
