/*
 * Checks the guide's profile screen opened from the home's head picture: what it shows from
 * certification, editing language skills, signature and working years, and changing the head
 * picture from the album or the camera. login registers a fresh phone with certification fields
 * and keeps the returned info object, which the tests poll for the fields the app saves.
 * closeScreens runs after each test. Edits go through child screens or a picker dialog, and
 * results come back through returnTo or receiveResult before the stored field is awaited.
 */
package com.pritanex.activities.personal_data;

import static com.pritanex.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.audit.CLAutographActivtiy;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.network.upload.oss.OssUploadTask;
import com.skyours.cloudheart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The guide's personal data, from the home screen's head picture. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataJobsTest {
    /**
     * Filled by register; the tests wait on it for tongue, signature, workYear and url, so it is
     * read as the backend's record of this guide.
     */
    private JsonObject info;

    @Before
    public void login() {
        pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app's session outlives a test
        String phone = newPhone();
        // what the certification stored
        info = register(phone, "secret123", "name", "赵六", "sex", "男", "proName", "四川", "guideNo", "D-5101-000123");
        loginGuide(phone, "secret123");
    }

    @After
    public void closeScreens() {
        AppHarness.closeScreens();
    }

    @Test
    public void profileIsShownAndEachFieldIsEditedAndSaved() throws Exception {
        // Built with setup() so the home is created, started and resumed before its head picture
        // is clicked.
        CLHomePageActivity2 home = Robolectric.buildActivity(CLHomePageActivity2.class).setup().get();
        home.findViewById(R.id.id_index_fragment_headimageview).performClick();
        CLPersonalDataActivity data = open(CLPersonalDataActivity.class);
        String shown = texts(data.getWindow().getDecorView());
        // The registered fields come back in screen order, with two rows still unfilled.
        assertTrue(shown, shown.contains("赵六\n男\n0\n四川\n未填写\n未填写\nD-5101-000123\n"));
        assertEquals("未填写", text(data, R.id.id_personal_data_activity_speech));

        data.findViewById(R.id.id_personal_data_activity_speech_layout).performClick();
        CLLanguageSkillsActivity skills = open(CLLanguageSkillsActivity.class);
        EditText skillsText = (EditText) skills.findViewById(R.id.id_full_name_activity_edittext);
        // Language skills start empty because registration gave none.
        assertEquals("", skillsText.getText().toString());
        skillsText.setText("英语、日语");
        skills.findViewById(R.id.id_full_name_title_state_button).performClick();
        // returnTo hands the saved text back, and the profile shows it at once; the backend copy
        // is awaited separately.
        returnTo(data, skills);
        assertEquals("英语、日语", text(data, R.id.id_personal_data_activity_speech));
        waitForField("tongue", "英语、日语");

        data.findViewById(R.id.id_personal_data_activity_specialty_layout).performClick();
        CLAutographActivtiy sign = open(CLAutographActivtiy.class);
        ((EditText) sign.findViewById(R.id.id_autograph_activtiy_feed_back_edittext)).setText("带你吃遍成都");
        sign.findViewById(R.id.id_full_name_title_state_button).performClick();
        returnTo(data, sign);
        waitForField("signature", "带你吃遍成都");

        data.findViewById(R.id.id_personal_data_activity_age_limit_layout).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picker value 4 is saved as working years 5 and shown as 5年.
        wheel(picker.getWindow().getDecorView()).setValue(4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForField("workYear", "5");
        assertEquals("5年", text(data, R.id.id_personal_data_activity_age_limit));

        // head picture from the album, cropped, uploaded
        data.findViewById(R.id.id_personal_data_activity_head_layout).performClick();
        // get_call is the album choice: its intent is answered with a 300×200 JPEG file, then the
        // crop screen's result comes back with no data.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), data.getString(R.string.get_call));
        Intent album = shadowOf(data).getNextStartedActivityForResult().intent;
        shadowOf(data).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppHarness.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"), 300, 200, 0xFF3366CC))));
        Intent crop = shadowOf(data).getNextStartedActivityForResult().intent; // the crop's confirm screen
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, null);
        // Waits until the backend's url and the session user's url agree, so both the upload and
        // the local update have finished.
        waitFor(() -> info.has("url") && UserSessionManager.getInstance().getUser().getUrl().equals(info.get("url").getAsString()));
        String url = info.get("url").getAsString();
        // The picture is stored under OssUploadTask.BUCKET's user folder at the backend's
        // endpoint.
        assertTrue(url, url.startsWith(backend().ossEndpoint() + "/" + OssUploadTask.BUCKET + "/user/"));
        assertTrue(http(url, null).length() > 100); // the cropped picture is stored
        assertEquals(data.getString(R.string.upload_suss), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWithoutAPictureChangesNothing() {
        // Storage is mounted so the camera choice can reach the capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CLPersonalDataActivity data = keep(CLPersonalDataActivity.class, null);
        data.findViewById(R.id.id_personal_data_activity_head_layout).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), data.getString(R.string.person_paizhao));
        Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Earlier starts are cleared so the peek below sees only what the camera result starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null); // no picture was written
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()); // no crop
        settle(300);
        // With no crop, nothing is uploaded and info never gets a url.
        assertFalse(info.has("url"));
    }

    private void waitForField(String name, String value) {
        waitFor(() -> info.has(name) && value.equals(info.get(name).getAsString()));
    }

    private static NumberPicker wheel(View v) {
        // Children are searched first, depth first; the loop ends at once for leaves because only
        // a ViewGroup has children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // A NumberPicker is itself a ViewGroup, but its children hold no NumberPicker, so the
        // search returns it here.
        return v instanceof NumberPicker ? (NumberPicker) v : null;
    }
}
