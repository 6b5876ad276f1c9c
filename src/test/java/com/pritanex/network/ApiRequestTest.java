package com.pritanex.network;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;

import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.location.LocationInfo;
import com.pritanex.network.netdata.location.CLPersonLocRequestModel;
import com.pritanex.network.request.ApiRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Storage;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app starts with no guide logged in
    }

    @Test
    public void encryptedBodyIsReadByTheBackendWithTheLoginsKey() {
        String phone = AppHarness.newPhone();
        AppHarness.loginNewGuide(phone, "secret123");
        final int id = backend().findUser(phone).id;
        LocationInfo here = new LocationInfo();
        here.latitude = 31.2304;
        here.longitude = 121.4737;
        here.province = "上海市";
        here.city = "上海市";
        here.district = "黄浦区";

        RequestSender.getInstance().send(
                ApiRequest.withEncryption(GuideUrls.personLocUrl(), CLPersonLocRequestModel.create(here)), null);
        waitFor(() -> backend().lastLocation(id) != null);
        Storage.Location got = backend().lastLocation(id);
        assertEquals(31.2304, got.latitude, 1e-9);
        assertEquals(121.4737, got.longitude, 1e-9);
        assertEquals("黄浦区", got.district);
    }
}
