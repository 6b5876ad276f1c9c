/*
 * Checks that the welcome message in chat session "1000" is added once per guide. A new guide's
 * first login leaves the session with that message and one unread. Logging out and back in must
 * keep both the unread count and the stored message count at 1.
 */
package com.pritanex.chat;

import static org.junit.Assert.assertEquals;

import com.pritanex.AppHarness;
import com.pritanex.account.login.CLLoginManager;
import com.pritanex.chat.storage.ChatStorage;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        // Each test starts logged out, so the login below is the one that creates the session.
        CLLoginManager.getInstance().logout();
    }

    @Test
    public void theWelcomeComesOncePerGuide() {
        String phone = AppHarness.newPhone();
        AppHarness.loginNewGuide(phone, "secret123");
        CLChatDataResponseModel welcome = ChatStorage.getInstance().findSession("1000");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.marked_words148), welcome.getMsg());
        assertEquals(1, welcome.getUnread());

        CLLoginManager.getInstance().logout();
        AppHarness.loginGuide(phone, "secret123");
        // After the second login the count is still 1, so logging in again adds no new welcome or
        // unread mark.
        assertEquals(1, ChatStorage.getInstance().findSession("1000").getUnread());
        assertEquals(1, ChatStorage.getInstance().loadMessages("1000", 1).size());
    }
}
