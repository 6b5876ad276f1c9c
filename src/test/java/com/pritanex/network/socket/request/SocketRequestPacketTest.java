package com.pritanex.network.socket.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pritanex.utils.AesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketRequestPacketTest {

    static class Payload extends CLSocketBaseRequestModel {
        String msg = "你好";
        int type = 1;
    }

    @Test
    public void createdPacketIsEncryptedCodeModePayloadFrame() throws Exception {
        String frame = SocketRequestPacket.create(1003, new Payload()).serialize();
        String[] parts = frame.split("#", 3);
        assertEquals("1003", parts[0]);
        assertEquals("1", parts[1]);
        assertEquals("{\"msg\":\"你好\",\"type\":1}", AesUtils.getInstance().decrypt("YOUR_16_CHAR_KEY", parts[2]));
    }

    @Test
    public void plainPacketWithoutModelKeepsBothSeparators() {
        assertEquals("1011#0#", new SocketRequestPacket(1011, null).serialize());
        assertTrue(SocketRequestPacket.create(1011, null).serialize().startsWith("1011#1#"));
    }
}
