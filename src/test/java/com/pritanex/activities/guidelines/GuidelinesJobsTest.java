/*
 * Logs in a new guide, opens the guidelines screen from the home page and checks its three
 * buttons. The phone button must start a call intent. Each help button must open the base web-view
 * screen whose window text begins with the expected title and whose loaded page contains that
 * title. browser finishes the web screen and returns to the guidelines screen, so the next click
 * starts from there.
 */
package com.pritanex.activities.guidelines;

import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;


import com.pritanex.AppHarness;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuidelinesJobsTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
    }

    /** The browser screen a row opened: its title and the page it loaded. */
    private static String browser(String expectedTitle, CLGuidelinesActivity g) throws Exception {
        CLBaseWebViewActivity b = follow(CLBaseWebViewActivity.class);
        // The window text must begin with the title line, so a title appearing lower down on the
        // screen does not pass.
        assertTrue(texts(b.getWindow().getDecorView()).startsWith(expectedTitle + "\n"));
        String url = shadowOf((WebView) b.findViewById(R.id.id_base_web_view_activity_webview)).getLastLoadedUrl();
        b.finish(); // the user leaves the page
        AppHarness.backTo(g);
        // The loaded URL is fetched over HTTP and the body is returned for the caller to search.
        return AppHarness.http(url, null);
    }

    @Test
    public void guidelinesCallTheServiceAndOpenTheHelpPages() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginNewGuide(AppHarness.newPhone(), "secret123");
        home.findViewById(R.id.id_index_fragment_problem).performClick();
        CLGuidelinesActivity g = follow(CLGuidelinesActivity.class);

        g.findViewById(R.id.id_guidelines_activity_phone_button).performClick();
        // A call opens no screen in the test, so its intent is taken from the application's queue
        // of started activities.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008000000", call.getDataString());

        g.findViewById(R.id.id_guidelines_activity_problem_button).performClick();
        assertTrue(browser("常见问题", g).contains("常见问题"));
        g.findViewById(R.id.id_guidelines_activity_use_help_button).performClick();
        assertTrue(browser("使用帮助", g).contains("使用帮助"));
    }
}
