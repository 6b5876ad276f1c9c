/*
 * Checks the certification screens' rules one at a time. The certificate screen's next button must
 * toast the message for the first missing or invalid item and start nothing. The audit material
 * screen must name its first empty field. The processing countdown must take the user home only
 * once. Each certificate step fills one more item and presses next again, so each expected message
 * follows from which items are filled at that point.
 */
package com.pritanex.activities.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.pritanex.AppHarness.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.pritanex.AppHarness;
import com.pritanex.network.netdata.audit.CLCertificateRequestModel;
import com.skyours.cloudheart.R;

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
import java.util.Collections;

/** The certification screens' checks and what happens when a step fails. */
@RunWith(RobolectricTestRunner.class)
public class CertificationRulesTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** ID number, ID photo, guide number, certificate photo, qualification number, in that order. */
    @Test
    public void certificateNamesTheFirstMissingItemAndACancelledPhotoIsNoPhoto() throws Exception {
        CLCertificateActivity cert = Robolectric.buildActivity(CLCertificateActivity.class).setup().get();
        // With nothing filled, the first rule, the ID number, is reported.
        next(cert, R.string.marked_words207);
        // a wrong check digit is refused when the field is left and on 下一步
        type(cert, R.id.id_certificate_activity_identity_card_num, "110105194912310021");
        // Focusing the ID field and then the guide field makes the ID field lose focus, which runs
        // the check on leaving.
        cert.findViewById(R.id.id_certificate_activity_identity_card_num).requestFocus();
        cert.findViewById(R.id.id_certificate_activity_guide_card_num).requestFocus();
        assertEquals(cert.getString(R.string.marked_words207), ShadowToast.getTextOfLatestToast());
        next(cert, R.string.marked_words207);
        type(cert, R.id.id_certificate_activity_identity_card_num, "11010519491231002X");
        // The message order traced here: valid ID gives 198, the ID photo; the cancelled camera
        // still gives 198; the red album photo gives 197; the guide number gives 198 for the
        // certificate photo; that photo gives 197 for the qualification number.
        next(cert, R.string.marked_words198);

        // the camera is opened for the ID photo and cancelled
        cert.findViewById(R.id.id_certificate_activity_identity_picture_layout).performClick();
        choose(cert.getString(R.string.person_paizhao));
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // RESULT_CANCELED leaves the ID photo slot empty, so the same photo message follows.
        shadowOf(cert).receiveResult(camera, Activity.RESULT_CANCELED, null);
        next(cert, R.string.marked_words198);

        album(cert, R.id.id_certificate_activity_identity_picture_layout, Color.RED);
        next(cert, R.string.marked_words197);
        type(cert, R.id.id_certificate_activity_guide_card_num, "D-4601-88");
        next(cert, R.string.marked_words198);
        album(cert, R.id.id_certificate_activity_guide_picture_layout, Color.BLUE);
        next(cert, R.string.marked_words197);
        type(cert, R.id.id_certificate_activity_guide_title_num, "QN-1");

        // the certificate photo is deleted in the preview
        cert.findViewById(R.id.id_certificate_activity_guide_picture_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The callback gets an empty list, which clears the certificate photo. Every other item is
        // filled, so next reports the photo message 198 again.
        cert.setOnPictureSelectionCallBack(Collections.<String>emptyList());
        next(cert, R.string.marked_words198);
    }

    /** Name, sex, speciality, grade, company, languages; a placeholder or blank counts as missing. */
    @Test
    public void auditMaterialNamesTheFirstMissingField() {
        CLAuditMaterialActivity material = material();
        // Each row pairs a field with the toast expected while that field is the first empty one.
        int[][] steps = {
                { R.id.id_personal_data_activity_2_full_name, R.string.marked_words190 },
                { R.id.id_personal_data_activity_2_person_sex, R.string.marked_words200 },
                { R.id.id_personal_data_activity_2_specialty, R.string.marked_words204 },
                { R.id.id_personal_data_activity_2_guide_grade, R.string.marked_words288 },
                { R.id.id_personal_data_activity_2_company, R.string.marked_words286 },
                { R.id.id_personal_data_activity_2_languages, R.string.marked_words287 } };
        ((TextView) material.findViewById(steps[0][0])).setText("  ");
        // The name is set to spaces first, so the first round checks that blank text counts as
        // missing. Each round then fills its field with 值 plus the id, which moves the first gap
        // to the next row.
        for (int[] step : steps) {
            material.findViewById(R.id.id_personal_data_activity_2_submissions_button).performClick();
            assertEquals(material.getString(step[1]), ShadowToast.getTextOfLatestToast());
            ((TextView) material.findViewById(step[0])).setText("值" + step[0]);
        }
    }

    /** Leaving the countdown early takes the user home once; the stopped timer does not do it again. */
    @Test
    public void leavingTheCountdownEarlyStopsIt() {
        CLAuthenticationProcessingActivity processing =
                Robolectric.buildActivity(CLAuthenticationProcessingActivity.class).setup().get();
        // Back starts the home screen at once. The short class name is cut to the text after its
        // last dot before comparing.
        processing.onBackPressed();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("CLHomePageActivity2", home.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // the user goes on to another screen before the five seconds are up
        Robolectric.buildActivity(CLWizardActivity.class).setup();
        // Idling 6.5 s runs past the 5 s countdown, and no further start may be recorded.
        AppHarness.settle(6500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static CLAuditMaterialActivity material() {
        // The model carries every certificate item and travels as a Serializable under
        // certificate_data inside the params bundle, so the material screen opens with only its
        // own fields to fill.
        CLCertificateRequestModel model = new CLCertificateRequestModel();
        model.setCardNo("11010519491231002X");
        model.setGuideNo("D-1");
        model.setGuideQuaNo("QN-1");
        model.setCardFrontImg("/sdcard/front.jpg");
        model.setPhotoImg("/sdcard/photo.jpg");
        Bundle params = new Bundle();
        params.putSerializable("certificate_data", model);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CLAuditMaterialActivity.class)
                .putExtra("params", params);
        return Robolectric.buildActivity(CLAuditMaterialActivity.class, intent).setup().get();
    }

    /**
     * Toasts are reset first so the assertion sees this click's toast and not an older one; the
     * null check shows the click started no screen.
     */
    private static void next(CLCertificateActivity cert, int message) {
        ShadowToast.reset();
        cert.findViewById(R.id.id_certificate_title_state_button).performClick();
        assertEquals(cert.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void album(CLCertificateActivity cert, int slot, int color) throws Exception {
        cert.findViewById(slot).performClick();
        choose(cert.getString(R.string.get_call));
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Naming the file by the colour int keeps the two album photos in separate files.
        File photo = AppHarness.jpeg(new File(cert.getFilesDir(), color + ".jpg"), 16, 16, color);
        shadowOf(cert).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static void choose(String item) {
        CertificationJobTest.choose(item);
    }

}
