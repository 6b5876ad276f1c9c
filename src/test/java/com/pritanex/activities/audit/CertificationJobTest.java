/*
 * Runs guide certification as a user would, against the backend the harness points the app at. A
 * new guide opens the wizard from the home screen and fills the certificate screen with typed
 * numbers and two photos. The guide then completes the audit material through its editor screens
 * and submits. The test checks what the backend stored for that phone, including that both photo
 * URLs exist in its storage. It then follows the processing screen's countdown from 5 to 0 back to
 * the home screen. The public choose helper is also called from CertificationRulesTest.
 */
package com.pritanex.activities.audit;

import static com.pritanex.AppHarness.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pritanex.AppHarness.text;
import static com.pritanex.AppHarness.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.network.upload.oss.OssUploadTask;
import com.picture.CLAlbumActivity;
import com.picture.CLGalleryActivity;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** The guide certification, from the index tab's guide-card entry to the countdown back home. */
@RunWith(RobolectricTestRunner.class)
public class CertificationJobTest {

    /**
     * Before each test the app is pointed at the backend and external storage is reported as
     * mounted.
     */
    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void uncertifiedGuideCertifiesThroughTheWizardAndIsTakenHome() throws Exception {
        // The same phone number is used later with findUser to read what the backend stored for
        // this guide.
        final String phone = AppHarness.newPhone();
        CLHomePageActivity2 home = AppHarness.loginNewGuide(phone, "secret123");
        home.findViewById(R.id.id_index_fragment_housekeeper).performClick();
        Activity wizard = AppHarness.follow(CLWizardActivity.class);
        wizard.findViewById(R.id.id_wizard_activity_guide_button).performClick();
        CLCertificateActivity cert = AppHarness.follow(CLCertificateActivity.class);

        // The ID number ends in a lowercase x; the backend check upper-cases the stored value, so
        // either case passes.
        type(cert, R.id.id_certificate_activity_identity_card_num, "11010519491231002x");
        type(cert, R.id.id_certificate_activity_guide_card_num, "D-4601-88");

        // ID photo by camera, certificate photo from the album.
        cert.findViewById(R.id.id_certificate_activity_identity_picture_layout).performClick();
        choose(cert.getString(R.string.person_paizhao));
        // next with an action asserts that the started intent is an image capture. cameraShot
        // receives that intent with a 16 by 16 red image, and RESULT_OK then arrives with no data
        // intent.
        Intent camera = next(MediaStore.ACTION_IMAGE_CAPTURE);
        AppHarness.cameraShot(camera, 16, 16, Color.RED);
        shadowOf(cert).receiveResult(camera, Activity.RESULT_OK, null);
        cert.findViewById(R.id.id_certificate_activity_guide_picture_layout).performClick();
        choose(cert.getString(R.string.get_call));
        // The album photo is written into the app's files directory first, so the result intent
        // can carry its file URI.
        File certPhoto = AppHarness.jpeg(new File(cert.getFilesDir(), "cert.jpg"), 16, 16, Color.BLUE);
        // next(null) skips the action check; the album intent is recognised by its component class
        // instead.
        Intent album = next(null);
        assertEquals(CLAlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(cert).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(certPhoto)));
        // The second prompt is expected to be hidden once the certificate slot holds a picture.
        assertEquals(View.GONE, cert.findViewById(R.id.id_certificate_activity_prompt2).getVisibility());
        // Tapping a slot with a picture previews it.
        cert.findViewById(R.id.id_certificate_activity_guide_picture_layout).performClick();
        Intent preview = next(null);
        assertEquals(CLGalleryActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's extras are matched only by their toString containing the photo path, so
        // the test does not depend on which key carries it.
        assertTrue(preview.getExtras().toString().contains(certPhoto.getPath()));

        type(cert, R.id.id_certificate_activity_guide_title_num, "QN-2016-07");
        cert.findViewById(R.id.id_certificate_title_state_button).performClick();

        CLAuditMaterialActivity material = AppHarness.follow(CLAuditMaterialActivity.class);
        // The qualification number typed on the certificate screen must reach the material
        // screen's card text.
        assertEquals("QN-2016-07", text(material, R.id.id_personal_data_activity_2_card_text));
        edit(material, R.id.id_personal_data_activity_2_life_full_name_layout, CLFullNameActivity.class,
                R.id.id_full_name_activity_edittext, "李海南");
        material.findViewById(R.id.id_personal_data_activity_2_life_person_sex_layout).performClick();
        CLGenderActivity gender = AppHarness.follow(CLGenderActivity.class);
        gender.findViewById(R.id.id_gender_activity_person_sex_nv_layout).performClick();
        gender.findViewById(R.id.id_full_name_title_state_button).performClick();
        // returnTo takes the material screen and the gender screen, as edit does for the other
        // editors.
        AppHarness.returnTo(material, gender);
        edit(material, R.id.id_personal_data_activity_2_specialty_layout, CLAutographActivtiy.class,
                R.id.id_autograph_activtiy_feed_back_edittext, "海岛徒步");
        material.findViewById(R.id.id_personal_data_activity_2_guide_grade_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit(material, R.id.id_personal_data_activity_2_company_layout, CLAffiliatedUnitsActivity.class,
                R.id.id_full_name_activity_edittext, "三亚旅行社");
        edit(material, R.id.id_personal_data_activity_2_languages_layout, CLLanguagesActivity.class,
                R.id.id_full_name_activity_edittext, "普通话,英语");
        // The female option must appear in the screen's texts as 女 on its own line.
        assertTrue(AppHarness.texts(material.getWindow().getDecorView()).contains("女\n"));

        material.findViewById(R.id.id_personal_data_activity_2_submissions_button).performClick();
        // Submission counts as done once the session's licence state is 0; waitFor polls this
        // Callable.
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserSessionManager.getInstance().getLicenseState() == 0;
            }
        });
        JsonObject info = backend().findUser(phone).info;
        assertEquals("李海南", info.get("name").getAsString());
        assertEquals("女", info.get("sex").getAsString());
        assertEquals(material.getString(R.string.grade_1), info.get("guideLev").getAsString());
        // Both sides are compared upper-case, so the lowercase x typed earlier still matches.
        assertEquals("11010519491231002X", info.get("cardNo").getAsString().toUpperCase());
        for (String photo : new String[] { "cardFrontImg", "photoImg" }) {
            String url = info.get(photo).getAsString();
            // For each photo the URL must start with endpoint/bucket/im/, and the rest after the
            // endpoint and its slash is the storage key. For example, endpoint E and URL
            // E/B/im/a.jpg give key B/im/a.jpg.
            assertTrue(url, url.startsWith(backend().ossEndpoint() + "/" + OssUploadTask.BUCKET + "/im/"));
            assertTrue(backend().storage().get(url.substring(backend().ossEndpoint().length() + 1)) != null);
        }
        assertEquals("李海南", UserSessionManager.getInstance().getUser().getName());

        // The countdown text starts at 5. Once an activity with a component has been started it
        // reads 0. peekNextStartedActivity does not remove that intent, so the final follow can
        // still take it.
        final Activity processing = AppHarness.follow(CLAuthenticationProcessingActivity.class);
        assertEquals("5" + processing.getString(R.string.marked_words292),
                text(processing, R.id.id_authentication_processing_activity_textview));
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return i != null && i.getComponent() != null;
            }
        });
        assertEquals("0" + processing.getString(R.string.marked_words292),
                text(processing, R.id.id_authentication_processing_activity_textview));
        AppHarness.follow(CLHomePageActivity2.class);
    }

    // ---- helpers: the user's part on the screens ----

    /** The next started intent (of the given action, when one is named). */
    private static Intent next(String action) {
        // Each call removes the returned intent from the started list. When an action is given and
        // nothing was started, getAction on the null intent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (action != null) {
            assertEquals(action, intent.getAction());
        }
        return intent;
    }

    /** Opens an editor from the row, types the value, confirms, and hands the result back. */
    private static void edit(Activity parent, int row, Class<? extends Activity> editor, int field, String value) {
        // All the editors used here share the full-name title button as their confirm button.
        parent.findViewById(row).performClick();
        Activity screen = AppHarness.follow(editor);
        type(screen, field, value);
        screen.findViewById(R.id.id_full_name_title_state_button).performClick();
        AppHarness.returnTo(parent, screen);
    }

    /**
     * Clicks the item with this text in the most recent dialog, such as the camera or album choice
     * for a photo slot.
     */
    public static void choose(String item) {
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

}
