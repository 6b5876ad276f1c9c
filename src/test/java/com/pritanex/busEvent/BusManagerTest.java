/*
 * Checks that BusManager delivers an event posted on the Otto bus to a registered subscriber. The
 * Listener records each event's target and whether delivery ran on the main looper. The test then
 * shows that registering a second Listener while the first is registered adds no receiver, and
 * that unregistering stops delivery.
 */
package com.pritanex.busEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusManagerTest {

    public static class PingEvent extends CLBaseEvent {
    }

    public static class Listener implements BaseEventProvider {
        final List<Object> received = new ArrayList<Object>();
        boolean onMain;

        @Subscribe
        public void onPing(PingEvent event) {
            // The flag is recorded during delivery so the test can assert that the subscriber ran
            // on the main thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            // The target is stored rather than the event, so assertSame can prove that the payload
            // arrived unchanged.
            received.add(event.getTarget());
        }

        @Override
        public CLBaseEvent getBaseEvent() {
            return new PingEvent();
        }

        @Override
        public CLBaseEvent getBaseEvent(String url) {
            return new PingEvent();
        }
    }

    @Test
    public void postedEventReachesRegisteredSubscriberOnMainThreadUntilUnregistered() {
        Listener listener = new Listener();
        BusManager.register(listener);
        PingEvent event = new PingEvent();
        Object payload = new Object();
        event.setTarget(payload);
        BusManager.post(event);
        assertEquals(1, listener.received.size());
        assertSame(payload, listener.received.get(0));
        assertTrue(listener.onMain);

        // a second instance of the same class is not registered while the first is
        Listener second = new Listener();
        BusManager.register(second);
        BusManager.post(new PingEvent());
        assertEquals(2, listener.received.size());
        // The count for the first listener rising to 2 while the second stays at 0 shows that the
        // post was delivered once.
        assertEquals(0, second.received.size());

        BusManager.unregister(listener);
        BusManager.post(new PingEvent());
        // The count stays at 2 after unregistering, so the first listener no longer receives
        // posts.
        assertEquals(2, listener.received.size());
    }
}
