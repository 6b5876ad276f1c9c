/*
 * Checks that logging in starts CLRealTimeLocationService and that it reports the guide's position
 * to the backend. The started service is built and run by hand. The first report must match the
 * configured place. The test then sets system properties for a new position and advances the main
 * looper by one report interval, and the next report must carry that position. The properties are
 * cleared in a finally block whatever the outcome.
 */
package com.pritanex.services.realtimelocation;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.location.ConfiguredPlace;
import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Storage;

@RunWith(RobolectricTestRunner.class)
public class CLRealTimeLocationServiceTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app starts with no guide logged in
    }

    @Test
    public void afterLoginTheServiceReportsTheGuidesPositionEachInterval() {
        String phone = AppHarness.newPhone();
        AppHarness.loginNewGuide(phone, "secret123");
        // The backend keys stored locations by user id, so the id is fetched once for the waits
        // below.
        final int id = backend().findUser(phone).id;

        // the login started the service; Android would now create and start it
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CLRealTimeLocationService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start intent. Building the service with create and
        // startCommand runs its lifecycle, here with flags 0 and start id 1.
        Robolectric.buildService(CLRealTimeLocationService.class, started).create().startCommand(0, 1);
        waitFor(() -> backend().lastLocation(id) != null);
        final Storage.Location first = backend().lastLocation(id);
        // Coordinates are compared within 1e-6 because they are doubles.
        assertEquals(ConfiguredPlace.latitude(), first.latitude, 1e-6);
        assertEquals(ConfiguredPlace.longitude(), first.longitude, 1e-6);
        assertEquals(ConfiguredPlace.city(), first.city);

        // the guide moves: a minute later on the app's clock the service takes a new fix and reports it
        System.setProperty("baidu.location.latitude", "30.657420");
        System.setProperty("baidu.location.longitude", "104.080989");
        System.setProperty("baidu.location.district", "锦江区");
        try {
            // Moving the main looper's clock forward by REPORT_INTERVAL runs the work the service
            // scheduled for its next report.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLRealTimeLocationService.REPORT_INTERVAL));
            // The comparison is by reference: a different Location object means a new report
            // arrived.
            waitFor(() -> backend().lastLocation(id) != first);
            Storage.Location moved = backend().lastLocation(id);
            assertEquals(30.657420, moved.latitude, 1e-6);
            assertEquals(104.080989, moved.longitude, 1e-6);
            assertEquals("锦江区", moved.district);
        } finally {
            // The properties are cleared so later tests in the same JVM see the configured place
            // again.
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
            System.clearProperty("baidu.location.district");
        }
    }
}
