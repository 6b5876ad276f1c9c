package com.pritanex.activities.guide_card;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.pritanex.activities.audit.CLWizardActivity;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideCardJobsTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
    }

    @Test
    public void guideCardShowsTheSavedGuide() {
        String phone = AppHarness.newPhone();
        AppHarness.pageAnswer("/travel/view/account/do/register1", "phone", phone);
        AppHarness.pageAnswer("/travel/view/account/do/register2", "phone", phone, "password", "secret123");
        JsonObject info = backend().findUser(phone).info;
        info.addProperty("name", "李向导");
        info.addProperty("licenSta", 1);
        info.addProperty("cardStatus", 1);
        info.addProperty("guideStatus", 2);
        CLHomePageActivity2 home = AppHarness.loginGuide(phone, "secret123");
        home.findViewById(R.id.id_index_fragment_housekeeper).performClick();
        CLGuideCardActivity card = follow(CLGuideCardActivity.class);
        assertEquals("导游证\n李向导\n已认证\n手机号:" + phone + "\n用户ID:" + info.get("id").getAsInt()
                + "\n身份证:已认证\n导游证:未通过\n", texts(card.getWindow().getDecorView()));
    }

    @Test
    public void aGuideWithoutCertificationIsSentToTheWizardAndGetsNoOrders() {
        CLHomePageActivity2 home = AppHarness.loginNewGuide(AppHarness.newPhone(), "secret123");
        home.findViewById(R.id.id_index_fragment_order_layout).performClick();
        assertEquals("导游证尚未通过审核", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        home.findViewById(R.id.id_index_fragment_housekeeper).performClick();
        follow(CLWizardActivity.class);
    }
}
