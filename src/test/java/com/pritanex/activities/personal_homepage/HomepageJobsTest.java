/*
 * Robolectric tests that drive the personal homepage screens against the test backend. Before each
 * test a newly registered, approved guide is logged in and the homepage news screen is opened from
 * the home screen. The editor is started from a button on that screen, and its list is read
 * through the rows, row and synopsis helpers: row 0 holds the title field, and rows from 1 on hold
 * project items, each with a synopsis and a picture. The first test drafts a page, leaves it,
 * reopens it, publishes it and edits it again, checking both the shown list and the backend's
 * stored copy. The second test checks the toasts that refuse an incomplete page and that nothing
 * reaches the backend.
 */
package com.pritanex.activities.personal_homepage;

import static com.pritanex.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.activities.personal_homepage.base.CLHomePageProjectItem;
import com.pritanex.network.upload.oss.OssUploadTask;
import com.skyours.cloudheart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The personal homepage, from the home screen's homepage entry. */
@RunWith(RobolectricTestRunner.class)
public class HomepageJobsTest {
    /**
     * Backend id of the guide logged in by openHomepage; the tests read the stored homepage under
     * this id.
     */
    private int guideId;
    /**
     * The screen every editor is started from and returned to; publish refreshes its list.
     */
    private CLHomepageNewsActivity news;

    @Before
    public void openHomepage() {
        pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app's session outlives a test
        // Storage is reported mounted before any screen opens, and the camera step in the first
        // test runs under this state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test registers its own guide by phone, and the backend looks that guide up by the
        // same phone to get its id.
        String phone = newPhone();
        CLHomePageActivity2 home = loginApprovedGuide(phone, "secret123");
        guideId = backend().findUser(phone).id;
        // Tapping the homepage entry starts the news screen, and open then picks up that started
        // activity.
        home.findViewById(R.id.id_index_fragment_homepage_layout).performClick();
        news = open(CLHomepageNewsActivity.class);
        // The news content arrives asynchronously; the layout turning visible marks the screen as
        // ready.
        waitFor(() -> news.findViewById(R.id.id_homepage_news_activity_linearlayout).getVisibility() == View.VISIBLE);
    }

    @After
    public void closeScreens() {
        AppHarness.closeScreens();
    }

    @Test
    public void pageIsDraftedPublishedShownAndUpdated() throws Exception {
        // Before anything is published the title button is hidden, so the first editor is started
        // from the explain text view.
        assertEquals(View.GONE, news.findViewById(R.id.id_homepage_news_title_button).getVisibility());
        CLEditHomepageActivity editor = startEditor(R.id.id_homepage_news_activity_explain_textview);
        ListView rows = rows(editor);
        ((EditText) rows.getChildAt(0).findViewById(R.id.id_personal_homepage_head_item_edittext)).setText("带你逛老城");
        synopsis(row(rows, 1)).setText("我是本地导游");
        // the first row's picture from the camera
        row(rows, 1).findViewById(R.id.id_travels_project_item_iamgeView).performClick();
        // Tapping the picture shows a choice dialog, and the camera option is picked by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.person_paizhao));
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 400 by 300 image where the capture intent points; these dimensions come back
        // later as "400;300" in the stored entry.
        AppHarness.cameraShot(camera, 400, 300, 0xFF339966);
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        // Leaving with back does not publish; the reopened editor below must still show both
        // texts.
        editor.onBackPressed(); // the draft is kept
        returnTo(news, editor);

        editor = startEditor(R.id.id_homepage_news_activity_explain_textview);
        rows = rows(editor);
        assertEquals("带你逛老城", ((TextView) rows.getChildAt(0).findViewById(R.id.id_personal_homepage_head_item_edittext)).getText().toString());
        assertEquals("我是本地导游", synopsis(row(rows, 1)).getText().toString());
        // Tapping the add text on row 1 appends a row, and populateItems lays the list out again
        // so that index 2 exists.
        row(rows, 1).findViewById(R.id.id_travels_project_item_pptextview).performClick(); // a new row
        shadowOf(rows).populateItems();
        CLHomePageProjectItem second = row(rows, 2);
        synopsis(second).setText("宽窄巷子");
        // its picture from the album, handed back as the album screen does
        second.setOnPictureSelectionCallBack(Arrays.asList(AppHarness.jpeg(new File(editor.getCacheDir(), "lane.jpg"), 200, 100, 0xFF339966).getPath()));
        publish(editor);

        String shown = texts(news.findViewById(R.id.id_homepage_news_activity_listview));
        // texts ends each shown text with a newline: the title, then the synopsis of each row in
        // order.
        assertEquals("带你逛老城\n我是本地导游\n宽窄巷子\n", shown);
        JsonObject page = backend().personal().homepageOf(guideId);
        assertEquals("带你逛老城", page.get("mainTitle").getAsString());
        JsonArray ents = page.getAsJsonArray("homeEnts");
        // One entry per project row; the title is stored on its own as mainTitle.
        assertEquals(2, ents.size());
        // The camera picture belongs to the first entry and the album picture to the second, so
        // their sizes are 400;300 and 200;100.
        assertPicture(ents.get(0).getAsJsonObject().get("contImg").getAsString(), "400;300");
        assertPicture(ents.get(1).getAsJsonObject().get("contImg").getAsString(), "200;100");

        // editing the published page again updates it
        assertEquals(View.VISIBLE, news.findViewById(R.id.id_homepage_news_title_button).getVisibility());
        editor = startEditor(R.id.id_homepage_news_title_button);
        rows = rows(editor);
        ((EditText) rows.getChildAt(0).findViewById(R.id.id_personal_homepage_head_item_edittext)).setText("老城新玩法");
        publish(editor);
        page = backend().personal().homepageOf(guideId);
        assertEquals("老城新玩法", page.get("mainTitle").getAsString());
        // Only the title changed, so the stored entries must equal the ones published before.
        assertEquals(ents, page.getAsJsonArray("homeEnts"));
    }

    @Test
    public void publishNeedsTitleHeadPictureAndText() throws Exception {
        CLEditHomepageActivity editor = startEditor(R.id.id_homepage_news_activity_explain_textview);
        ListView rows = rows(editor);
        CLHomePageProjectItem first = row(rows, 1);
        // Add on a row with nothing filled in appends nothing; the count of 2 is the head row plus
        // one project row.
        first.findViewById(R.id.id_travels_project_item_pptextview).performClick(); // empty row: no new row
        assertEquals(2, rows.getAdapter().getCount());

        // With no title and no text the publish is refused with marked_words161.
        editor.findViewById(R.id.id_travels_compile_release_textview).performClick();
        assertEquals(editor.getString(R.string.marked_words161), ShadowToast.getTextOfLatestToast());
        ((EditText) rows.getChildAt(0).findViewById(R.id.id_personal_homepage_head_item_edittext)).setText("带你逛老城");
        synopsis(first).setText("我是本地导游");
        editor.findViewById(R.id.id_travels_compile_release_textview).performClick();
        // Title and text without a picture give marked_words159 instead.
        assertEquals(editor.getString(R.string.marked_words159), ShadowToast.getTextOfLatestToast());
        // A synopsis of only a space, even with a picture, brings back marked_words161.
        synopsis(first).setText(" ");
        first.setOnPictureSelectionCallBack(Arrays.asList(AppHarness.jpeg(new File(editor.getCacheDir(), "a.jpg"), 40, 30, 0xFF339966).getPath()));
        editor.findViewById(R.id.id_travels_compile_release_textview).performClick();
        assertEquals(editor.getString(R.string.marked_words161), ShadowToast.getTextOfLatestToast());
        // Gives any request time to land before the check that no homepage was stored.
        settle(300);
        assertNull(backend().personal().homepageOf(guideId));
    }

    /**
     * The editor opens from whichever news-screen button is passed: the explain text before a
     * first publish, the title button after it.
     */
    private CLEditHomepageActivity startEditor(int button) {
        news.findViewById(button).performClick();
        return open(CLEditHomepageActivity.class);
    }

    /**
     * Waits for the editor to finish, checks the marked_words163 success toast, resumes the news
     * screen and lays out its list so that texts can read the new rows.
     */
    private void publish(CLEditHomepageActivity editor) {
        editor.findViewById(R.id.id_travels_compile_release_textview).performClick();
        waitFor(() -> editor.isFinishing());
        assertEquals(editor.getString(R.string.marked_words163), ShadowToast.getTextOfLatestToast());
        returnTo(news, editor);
        shadowOf((ListView) news.findViewById(R.id.id_homepage_news_activity_listview)).populateItems();
    }

    /**
     * contImg is a URL, then "!##!", then "width;height"; for example "…/im/x.jpg!##!400;300"
     * splits into the URL and "400;300". The URL must lie under the bucket's im/ folder, and a
     * body longer than 100 characters shows the store serves the file.
     */
    private void assertPicture(String contImg, String size) throws Exception {
        String[] parts = contImg.split("!##!");
        assertTrue(contImg, parts[0].startsWith(backend().ossEndpoint() + "/" + OssUploadTask.BUCKET + "/im/"));
        assertEquals(size, parts[1]);
        assertTrue(http(parts[0], null).length() > 100); // the object store holds it
    }

    /**
     * Lays the list out before returning so getChildAt finds rows.
     */
    private static ListView rows(CLEditHomepageActivity editor) {
        ListView rows = (ListView) editor.findViewById(R.id.id_write_personal_homepage_activity_listview);
        shadowOf(rows).populateItems();
        return rows;
    }

    /**
     * i counts list children, so 0 is the head row and project rows start at 1.
     */
    private static CLHomePageProjectItem row(ListView rows, int i) {
        return (CLHomePageProjectItem) rows.getChildAt(i).findViewById(R.id.id_personal_homepage_body_item_travelsprojectitem);
    }

    private static EditText synopsis(View row) {
        return (EditText) row.findViewById(R.id.id_travels_project_item_synopsis_textview);
    }

}
