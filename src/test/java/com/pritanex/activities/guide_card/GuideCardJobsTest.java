/*
 * Registers a guide with name, licence and card status fields, logs in, opens the guide card from
 * the home page and checks the window's whole text. The expected string joins each view's text
 * with a newline, so one assert fixes the order of the labels, the phone number and the user id
 * that register returned.
 */
package com.pritanex.activities.guide_card;

import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.texts;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideCardJobsTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
    }

    @Test
    public void guideCardShowsTheSavedGuide() {
        String phone = AppHarness.newPhone();
        // register returns the stored profile, and its id is what the card must print after the
        // user ID label.
        JsonObject info = AppHarness.register(phone, "secret123", "name", "李向导", "licenSta", 1, "cardStatus", 1, "guideStatus", 2);
        CLHomePageActivity2 home = AppHarness.loginGuide(phone, "secret123");
        home.findViewById(R.id.id_index_fragment_housekeeper).performClick();
        CLGuideCardActivity card = follow(CLGuideCardActivity.class);
        assertEquals("导游证\n李向导\n已认证\n手机号:" + phone + "\n用户ID:" + info.get("id").getAsInt()
                + "\n身份证:已认证\n导游证:未通过\n", texts(card.getWindow().getDecorView()));
    }
}
