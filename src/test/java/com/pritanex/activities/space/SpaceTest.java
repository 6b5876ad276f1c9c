/*
 * Robolectric tests of the guide's space, its post list and the post publishing screen, run
 * against the test backend with the certified guide and list helpers borrowed from LocalTabsTest.
 * Earlier posts are created through api as the same guide, so the space lists them with the
 * guide's header at row 0 and the newest post first. Pictures for a post come either from the
 * album, whose answer is handed straight to the screen's callback, or from the camera through a
 * capture intent answered with cameraShot. slots turns the visible image slots into a short string
 * so that each step's state can be checked in one assertion.
 */
package com.pritanex.activities.space;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.waitFor;
import static com.pritanex.activities.local.LocalTabsTest.rowView;
import static com.pritanex.activities.local.LocalTabsTest.rows;
import static com.pritanex.activities.local.LocalTabsTest.scrollToEnd;
import static com.pritanex.activities.local.LocalTabsTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.local.LocalTabsTest;
import com.pritanex.base.CLAddImageControl;
import com.pritanex.base.list.CLListLayout;
import com.skyours.cloudheart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpaceTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
    }

    /** Replies in flight arrive: no screen keeps its bus listener into the next test. */
    @After
    public void letRepliesArrive() {
        // Waiting out replies after each test keeps a late reply from reaching a screen of the
        // next test.
        AppHarness.settle(300);
    }

    /** The guide's own request from another phone; answers the reply. */
    static String api(String path, String body) throws Exception {
        // Uses the logged-in session's user id, so it only works once certifiedGuide has logged a
        // guide in.
        return AppHarness.asGuide(UserSessionManager.getInstance().getUserId(), path, body);
    }

    /** Posts the guide wrote earlier. */
    static void earlierPosts(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Posts are made in order 旧帖1 to 旧帖count, so 旧帖count is the newest and is listed
            // first.
            api("/travel/person/app/editzone", "{\"content\":\"旧帖" + i + "\"}");
        }
    }

    /** The space, opened from the home tab as the user does. */
    static CLSpaceActivity openSpace(Activity home) {
        home.findViewById(R.id.id_index_fragment_space_layout).performClick();
        return follow(CLSpaceActivity.class);
    }

    static ListView list(Activity space) {
        // The CLListLayout wraps the ListView as its first child.
        return (ListView) ((CLListLayout) space.findViewById(R.id.id_space_activity_listview)).getChildAt(0);
    }

    /** The text of the post in list row index (row 0 is the guide's header). */
    static String post(ListView list, int index) {
        return ((TextView) rowView(list, index).findViewById(R.id.id_post_control_content_text)).getText().toString();
    }

    /**
     * Skips other activities started for a result until it finds the image capture intent.
     */
    static Intent camera(Activity screen) {
        Intent i;
        do {
            i = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
        return i;
    }

    /**
     * Taps the latest dialog's item that shows the given text.
     */
    static void choose(String item) {
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    @Test
    public void spaceListsPagesAndAPublishedPostWithPicturesReloadsIt() throws Exception {
        Activity home = LocalTabsTest.certifiedGuide();
        earlierPosts(11);
        CLSpaceActivity space = openSpace(home);
        ListView list = list(space);
        // Eleven rows are the header plus a first page of ten posts; the eleventh post only comes
        // after scrolling to the end, which makes 12 rows.
        waitRows(list, 11);
        // The header shows the name of the certified guide that LocalTabsTest sets up.
        assertEquals("王导游", ((TextView) rowView(list, 0).findViewById(R.id.id_space_head_space_name)).getText().toString());
        assertEquals("旧帖11", post(list, 1));
        scrollToEnd(list);
        waitRows(list, 12);

        space.findViewById(R.id.id_space_title_state_button).performClick();
        CLPublishPostActivity publish = follow(CLPublishPostActivity.class);
        View publishButton = publish.findViewById(R.id.id_publish_post_activity_title_publish_button);
        publishButton.performClick();
        // Publishing with no text and no picture is refused with marked_words214.
        assertEquals(publish.getString(R.string.marked_words214), ShadowToast.getTextOfLatestToast());

        // 9 characters plus 196 make 205, and the field keeps only 200, the same first 200 that
        // the published post must show.
        String text = "今天带团去了都江堰" + new String(new char[196]).replace('\0', '。');
        EditText edit = (EditText) publish.findViewById(R.id.id_publish_post_activity_post_text);
        edit.setText(text);
        assertEquals(200, edit.getText().length());

        // Two pictures from the album, then one from the camera.
        ViewGroup row1 = (ViewGroup) publish.findViewById(R.id.id_publish_post_activity_addimagelayout1);
        // Tapping the first slot offers album or camera; get_call picks the album.
        row1.getChildAt(0).performClick();
        choose(publish.getString(R.string.get_call));
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The two album pictures fill slots 0 and 1, leaving slot 2 as the add slot that the
        // camera tap below uses.
        publish.setOnPictureSelectionCallBack(new ArrayList<String>(Arrays.asList(
                AppHarness.jpeg(new File(dir, "a1.jpg"), 40, 30, Color.RED).getAbsolutePath(), AppHarness.jpeg(new File(dir, "a2.jpg"), 40, 30, Color.GREEN).getAbsolutePath())));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row1.getChildAt(2).performClick();
        choose(publish.getString(R.string.person_paizhao));
        Intent camera = camera(publish);
        AppHarness.cameraShot(camera, 40, 30, Color.BLUE);
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        // Three pictures and one add slot are shown across the two rows.
        assertEquals("111+", slots(row1, (ViewGroup) publish.findViewById(R.id.id_publish_post_activity_addimagelayout2)));

        publishButton.performClick();
        waitFor(publish::isFinishing);
        assertEquals(publish.getString(R.string.marked_words163), ShadowToast.getTextOfLatestToast());
        AppHarness.returnTo(space, publish);
        // The space reloads its first page, 11 rows with the new post first, its text cut to 200
        // characters.
        waitFor(() -> rows(list) == 11 && post(list, 1).equals(text.substring(0, 200)));
        GridView pictures = (GridView) rowView(list, 1).findViewById(R.id.id_post_control_image_grid);
        assertEquals(3, pictures.getAdapter().getCount());
    }

    @Test
    public void sixPicturesAtMostAPreviewDeletesOneACancelledPhotoAddsNoneAndPicturesAloneMakeAPost() throws Exception {
        CLSpaceActivity space = openSpace(LocalTabsTest.certifiedGuide());
        ListView list = list(space);
        waitRows(list, 1);
        space.findViewById(R.id.id_space_title_state_button).performClick();
        CLPublishPostActivity publish = follow(CLPublishPostActivity.class);
        ViewGroup row1 = (ViewGroup) publish.findViewById(R.id.id_publish_post_activity_addimagelayout1);
        ViewGroup row2 = (ViewGroup) publish.findViewById(R.id.id_publish_post_activity_addimagelayout2);

        // Eight pictures chosen in the album: the six slots hold the first six.
        row1.getChildAt(0).performClick();
        choose(publish.getString(R.string.get_call));
        ArrayList<String> chosen = new ArrayList<String>();
        for (int i = 0; i < 8; i++) {
            chosen.add(AppHarness.jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".jpg"), 40, 30, Color.rgb(30 * i, 0, 0)).getAbsolutePath());
        }
        publish.setOnPictureSelectionCallBack(chosen);
        // Eight pictures were chosen but six slots show, all holding pictures, and no add slot is
        // left.
        assertEquals("111111", slots(row1, row2));

        // Tapping a picture previews them all; deleting one there leaves five and an empty slot.
        row2.getChildAt(1).performClick();
        Activity gallery = follow(com.picture.CLGalleryActivity.class);
        // picture_action in the preview deletes the picture shown, and picture_back returns to the
        // publish screen.
        gallery.findViewById(R.id.picture_action).performClick();
        gallery.findViewById(R.id.picture_back).performClick();
        assertEquals("11111+", slots(row1, row2));

        // A photo the user cancels adds nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row2.getChildAt(2).performClick();
        choose(publish.getString(R.string.person_paizhao));
        Intent camera = camera(publish);
        // A cancelled capture must leave the slots as they were.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals("11111+", slots(row1, row2));

        // No text but pictures: the post goes out.
        publish.findViewById(R.id.id_publish_post_activity_title_publish_button).performClick();
        waitFor(publish::isFinishing);
        AppHarness.returnTo(space, publish);
        waitRows(list, 2);
        // The post has no text, so its content row is empty.
        assertEquals("", post(list, 1));
        GridView pictures = (GridView) rowView(list, 1).findViewById(R.id.id_post_control_image_grid);
        assertEquals(5, pictures.getAdapter().getCount());
    }

    /** The shown image slots: 1 holds a picture, + adds one. */
    private static String slots(ViewGroup... rows) {
        StringBuilder sb = new StringBuilder();
        for (ViewGroup row : rows) {
            for (int i = 0; row.getVisibility() == View.VISIBLE && i < row.getChildCount(); i++) {
                CLAddImageControl slot = (CLAddImageControl) row.getChildAt(i);
                if (slot.getVisibility() == View.VISIBLE) {
                    sb.append(slot.getISImage() ? "1" : "+");
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void theDeleteButtonOfAPostRemovesItFromTheSpaceAndTheServer() throws Exception {
        Activity home = LocalTabsTest.certifiedGuide();
        earlierPosts(2);
        CLSpaceActivity space = openSpace(home);
        ListView list = list(space);
        waitRows(list, 3);
        assertEquals("旧帖2", post(list, 1));
        // The row disappears at once, from 3 rows to 2, before the server is asked again.
        rowView(list, 1).findViewById(R.id.id_post_control_delete_button).performClick();
        assertEquals(2, rows(list));
        assertEquals("旧帖1", post(list, 1));

        // back home and opened again, the space the server sends holds the other post only
        AppHarness.settle(500);
        space.onBackPressed();
        AppHarness.backTo(home);
        ListView reloaded = list(openSpace(home));
        waitRows(reloaded, 2);
        assertEquals("旧帖1", post(reloaded, 1));
    }
}
