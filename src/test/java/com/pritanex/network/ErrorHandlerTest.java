/*
 * Checks how the app's network layer treats each reply status. Requests go through RequestSender
 * with a ResponseCallback that posts a StatusEvent to the listener, so the listener's replies list
 * counts the replies taken as success. Some statuses show a toast instead, a reply that is not
 * JSON shows the network error, and a status that ends the session logs the guide out and opens
 * the login screen. None of those three cases adds to the list. The test is one sequence against
 * the backend, so each assertion relies on the running count built up by the sends before it.
 */
package com.pritanex.network;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;

import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.login.CLLoginWebActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.location.LocationInfo;
import com.pritanex.network.netdata.location.CLPersonLocRequestModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.request.CLBaseRequestModel;
import com.pritanex.network.response.CLBaseResponseModel;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    public static class StatusEvent extends CLBaseEvent {
    }

    public static class StatusListener implements BaseEventProvider {
        final List<Object> replies = new ArrayList<Object>();

        @Subscribe
        public void onReply(StatusEvent event) {
            replies.add(event.getTarget());
        }

        @Override
        public CLBaseEvent getBaseEvent() {
            return new StatusEvent();
        }

        @Override
        public CLBaseEvent getBaseEvent(String url) {
            return new StatusEvent();
        }
    }

    /**
     * A single listener per test run collects every posted reply, so the expected sizes are
     * running totals.
     */
    private final StatusListener listener = new StatusListener();

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app starts with no guide logged in
    }

    /**
     * Every request in this test shares this callback and posts the same kind of event. The result
     * is judged only by the change in the listener's count, by a toast or by the session.
     */
    private void send(String url, CLBaseRequestModel model) {
        RequestSender.getInstance().send(ApiRequest.withToken(url, model),
                com.pritanex.network.response.ResponseCallback.create(listener, true, CLBaseResponseModel.class, new StatusEvent()));
    }

    @Test
    public void replyStatusPostsTheEventShowsItsMessageOrLogsOut() {
        String phone = AppHarness.newPhone();
        AppHarness.loginNewGuide(phone, "secret123");
        LocationInfo here = new LocationInfo();
        here.latitude = 30.5;
        here.longitude = 104.0;

        send(GuideUrls.personLocUrl(), CLPersonLocRequestModel.create(here)); // 0
        // Replies arrive asynchronously, so each send waits until the count reaches its new value
        // before the next one.
        waitFor(() -> listener.replies.size() == 1);
        send(GuideUrls.homeInfoUrl(), null); // 7: no homepage yet, taken as success
        waitFor(() -> listener.replies.size() == 2);

        send(GuideUrls.personLocUrl(), null); // 1: no position
        final String missing = RuntimeEnvironment.getApplication().getString(R.string.marked_words96);
        waitFor(() -> ShadowToast.showedToast(missing));
        // After the toast there is a short pause, so a late post would still show up in the count
        // below.
        AppHarness.settle(200);
        assertEquals(2, listener.replies.size());

        send(PageUrls.aboutUrl(), null); // a page, not JSON: the network error, nothing posted
        final String failed = RuntimeEnvironment.getApplication().getString(R.string.marked_words117);
        waitFor(() -> ShadowToast.showedToast(failed));
        assertEquals(2, listener.replies.size());

        backend().accounts().resetPassword(phone, "other456"); // ends the session: 11
        send(GuideUrls.homeInfoUrl(), null);
        // The backend has dropped the token, so the reply to this request is expected to clear the
        // app's session.
        waitFor(() -> !UserSessionManager.getInstance().isLoggedIn());
        // After logging out, the app is expected to open the login web screen.
        follow(CLLoginWebActivity.class);
        // Ending the session posts no event.
        assertEquals(2, listener.replies.size());
    }
}
