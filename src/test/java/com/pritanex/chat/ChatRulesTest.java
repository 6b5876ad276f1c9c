package com.pritanex.chat;

import static org.junit.Assert.assertEquals;

import com.pritanex.AppHarness;
import com.pritanex.account.login.CLLoginManager;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.BusManager;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.chat.storage.ChatStorage;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.pritanex.network.socket.client.SocketManager;
import com.pritanex.network.socket.response.SocketResponseCallback;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        CLLoginManager.getInstance().logout();
    }

    private static CLChatDataResponseModel message(String group, String msg, String time) {
        CLChatDataResponseModel m = new CLChatDataResponseModel();
        m.setGroupId(group);
        m.setFrom(group);
        m.setTo("1");
        m.setMsg(msg);
        m.setTime(time);
        return m;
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
        assertEquals(1, ChatStorage.getInstance().findSession("1000").getUnread());
        assertEquals(1, ChatStorage.getInstance().loadMessages("1000", 1).size());
    }

    @Test
    public void sessionsCountUnreadAndMessagesPageByTwentyOldestFirst() {
        ChatStorage storage = ChatStorage.getInstance();
        storage.openDatabase(RuntimeEnvironment.getApplication());
        String a = "a" + System.nanoTime();
        String b = "b" + System.nanoTime();
        storage.upsertSession(message(a, "一", "2024-05-01 09:00:00"));
        storage.upsertSession(message(b, "二", "2024-05-01 09:30:00"));
        storage.upsertSession(message(a, "三", "2024-05-01 10:00:00"));
        assertEquals(2, storage.findSession(a).getUnread());
        assertEquals("三", storage.findSession(a).getMsg());
        storage.markSessionRead(a);
        assertEquals(0, storage.findSession(a).getUnread());
        assertEquals(1, storage.findSession(b).getUnread());

        assertEquals("a new chat has one (empty) page", 1, storage.getPageCount(a));
        for (int i = 41; i >= 1; i--) {
            storage.insertMessage(message(a, "m" + i, String.format("2024-05-01 10:%02d:00", i)));
        }
        assertEquals(3, storage.getPageCount(a));
        List<CLChatDataResponseModel> first = storage.loadMessages(a, 1);
        assertEquals(20, first.size());
        assertEquals("m1", first.get(0).getMsg());
        assertEquals("m21", storage.loadMessages(a, 2).get(0).getMsg());
        assertEquals("m41", storage.loadMessages(a, 3).get(0).getMsg());
        assertEquals(1, storage.loadMessages(a, 3).size());
        assertEquals(0, storage.loadMessages(a, 0).size());

        CLChatDataResponseModel taken = message(a, "dup", "2024-05-01 11:00:00");
        taken.setId(first.get(0).getId());
        assertEquals("an id already used is refused", -1, storage.insertMessage(taken));
    }

    public static class Probe implements BaseEventProvider {
        final List<Object> got = new ArrayList<Object>();

        @Subscribe
        public void on(ProbeEvent e) {
            got.add(e.getTarget());
        }

        public CLBaseEvent getBaseEvent() {
            return new ProbeEvent();
        }

        public CLBaseEvent getBaseEvent(String key) {
            return null;
        }
    }

    public static class ProbeEvent extends CLBaseEvent {
    }

    @Test
    public void socketFramesReachOnlyTheLastCallbackOfTheirCode() {
        Probe old = new Probe();
        Probe probe = new Probe();
        SocketManager sockets = SocketManager.getInstance();
        SocketResponseCallback stale = SocketResponseCallback.create(old, false, CLChatDataResponseModel.class, new ProbeEvent());
        SocketResponseCallback current = SocketResponseCallback.create(probe, false, CLChatDataResponseModel.class, new ProbeEvent());
        sockets.registerCallback(7001, stale);
        sockets.registerCallback(7001, current);
        sockets.unregisterCallback(7001, stale);
        sockets.dispatch(7001, "{\"id\":5,\"from\":\"80001\",\"msg\":\"你好\",\"type\":0}");
        sockets.dispatch(7002, "{\"id\":6,\"from\":\"80001\",\"msg\":\"没人听\"}");
        sockets.dispatch(7001, "{not json");
        AppHarness.settle(50);
        assertEquals(0, old.got.size());
        assertEquals(1, probe.got.size());
        assertEquals("你好", ((CLChatDataResponseModel) probe.got.get(0)).getMsg());
        BusManager.unregister(probe);
    }
}
