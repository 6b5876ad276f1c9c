/*
 * Tests the guide's chat against the backend's chat relay, with the tourist's side sent through
 * the backend's send endpoint. loginWithOfflineMessages queues tourist messages before the guide
 * logs in. It waits until the backend's offline queue is empty and the app holds two sessions.
 * openFromList then opens the tourist's chat from the chat tab. The tests send text, expressions,
 * a recorded voice clip and a picked picture, and read back the last message the backend relayed
 * to the tourist. They also check history paging, unread counts, voice playback and the customer
 * service chat.
 */
package com.pritanex.activities.chat;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.texts;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritanex.AppHarness;
import com.pritanex.account.login.CLLoginManager;
import com.pritanex.activities.chat.base.CLVoicePlayAnimationView;
import com.pritanex.activities.guidelines.CLGuidelinesActivity;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.network.upload.oss.OssUploadTask;
import com.pritanex.utils.filedownload.FileDownloader;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The tourist id used as the sender, and the uid whose relayed messages are read back.
     */
    public static final String TOURIST = "80001";

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        // Each test starts logged out.
        CLLoginManager.getInstance().logout();
    }

    /** What the tourist's app sends the guide; answers the backend's reply. */
    public static JsonObject touristSends(String from, String name, int guideId, int type, String msg) throws Exception {
        // to is the guide id as a string. type is 0 for text, 1 for a picture and 2 for voice, as
        // the tests below use it. msg holds the text or the URL with its suffix.
        JsonObject m = new JsonObject();
        m.addProperty("from", from);
        m.addProperty("fromname", name);
        m.addProperty("to", String.valueOf(guideId));
        m.addProperty("type", type);
        m.addProperty("msg", msg);
        return JsonParser.parseString(AppHarness.http(backend().baseUrl() + "/tourist/chat/send", m.toString())).getAsJsonObject();
    }

    /** A new guide (licence approved) gets the tourist's messages while offline, logs in; answers the home screen. */
    public static CLHomePageActivity2 loginWithOfflineMessages(String phone, String... messages) throws Exception {
        // licenSta 1 is set at registration, and the id the backend answers is kept for the queued
        // messages and the wait.
        final int id = AppHarness.register(phone, "secret123", "licenSta", 1).get("id").getAsInt();
        for (String msg : messages) {
            touristSends(TOURIST, "游客小李", id, 0, msg);
        }
        CLHomePageActivity2 home = AppHarness.loginGuide(phone, "secret123");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // taken by the app and stored: the welcome and the tourist's session
                return backend().homeChat().offlineCount(id) == 0
                        && CLChatHandleManage.getInstance().getSessions().size() == 2;
            }
        });
        return home;
    }

    /** The chat tab's row showing this text, clicked; answers the chat screen the app opened. */
    public static CLChatActivity openFromList(CLHomePageActivity2 home, String rowText) {
        home.findViewById(R.id.chitchat_tab_button).performClick();
        AppHarness.settle(50);
        ListView list = (ListView) home.findViewById(R.id.id_chat_fragment_listview);
        // Only the list's current child views are searched, so the row must be among those laid
        // out; the child index is passed as both position and id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(rowText)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return AppHarness.follow(CLChatActivity.class);
            }
        }
        // The failure message includes every text in the list.
        throw new AssertionError("no chat row with " + rowText + " in " + texts(list));
    }

    public static Callable<Boolean> shows(final Activity a, final String text, final boolean shown) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True when the text's presence equals shown, so one helper can wait for a text to
                // appear or to disappear.
                return texts(a.getWindow().getDecorView()).contains(text) == shown;
            }
        };
    }

    /** The message the guide's app sent the tourist last (the backend relayed it). */
    static JsonObject lastSentTo(final String uid, final int count) {
        // Waits until the relay holds at least count messages for uid, then returns the newest.
        // Callers pass the count taken before sending plus one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend().homeChat().messagesTo(uid).size() >= count;
            }
        });
        JsonArray all = backend().homeChat().messagesTo(uid);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static CLChatActivity openTouristChat() throws Exception {
        CLHomePageActivity2 home = loginWithOfflineMessages(AppHarness.newPhone(), "你好，导游");
        return openFromList(home, "游客小李");
    }

    @Test
    public void textIsSentAndAckedAndTheTouristsReplyArrivesInTheOpenChat() throws Exception {
        String tourist = TOURIST;
        CLChatActivity chat = openTouristChat();
        // The count taken before sending lets lastSentTo wait for exactly one more message.
        int before = backend().homeChat().messagesTo(tourist).size();
        EditText input = (EditText) chat.findViewById(R.id.id_chat_activity_textview);
        input.setText("明天九点酒店门口见");
        chat.findViewById(R.id.id_chat_activity_send_btn).performClick();
        waitFor(shows(chat, "明天九点酒店门口见", true));
        JsonObject sent = lastSentTo(tourist, before + 1);
        assertEquals("明天九点酒店门口见", sent.get("msg").getAsString());
        assertEquals(0, sent.get("type").getAsInt());
        // The sending label must disappear once the message is acknowledged.
        waitFor(shows(chat, chat.getString(R.string.chat_news_sending), false));

        // The guide id is read back from the relayed message's from field.
        int guideId = Integer.parseInt(sent.get("from").getAsString());
        assertTrue(backend().homeChat().guideOnline(guideId));
        // delivered must be true, so the reply reached the guide while online.
        assertTrue(touristSends(tourist, "游客小李", guideId, 0, "好的，谢谢").get("delivered").getAsBoolean());
        waitFor(shows(chat, "好的，谢谢", true));
    }

    @Test
    public void aTouristsMessagesReachTheGuideAtOnceBeforeTheGuideHasWritten() throws Exception {
        String phone = AppHarness.newPhone();
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(phone, "secret123");
        final int guideId = backend().findUser(phone).id;
        home.findViewById(R.id.chitchat_tab_button).performClick();
        waitFor(() -> backend().homeChat().guideOnline(guideId)); // the connection made itself known
        assertTrue(touristSends(TOURIST, "游客小李", guideId, 0, "您好").get("delivered").getAsBoolean());
        assertTrue(touristSends(TOURIST, "游客小李", guideId, 0, "明天几点出发？").get("delivered").getAsBoolean());
        final ListView list = (ListView) home.findViewById(R.id.id_chat_fragment_listview);
        // The session row showing the latest message must show an unread count of 2, one for each
        // message sent.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (texts(row).contains("明天几点出发？")) {
                    return "2".equals(((android.widget.TextView) row.findViewById(R.id.id_chat_session_item_unread)).getText().toString());
                }
            }
            return false;
        });
        CLChatActivity chat = openFromList(home, "游客小李");
        waitFor(shows(chat, "您好", true));
        waitFor(shows(chat, "明天几点出发？", true));
    }

    @Test
    public void historyShowsTheLastPageAndScrollingToTheTopLoadsTheEarlierOne() throws Exception {
        // Builds 23 messages, 第1条 to 第23条.
        String[] msgs = new String[23];
        for (int i = 0; i < msgs.length; i++) {
            msgs[i] = "第" + (i + 1) + "条";
        }
        CLHomePageActivity2 home = loginWithOfflineMessages(AppHarness.newPhone(), msgs);
        CLChatActivity chat = openFromList(home, "游客小李");
        ListView list = (ListView) chat.findViewById(R.id.id_chat_activity_chatlistview);
        // Only 3 rows are held at first, the newest 第21条 to 第23条, so 第20条 is not shown. The
        // earlier load adds the other 20, giving 23.
        assertEquals(3, list.getAdapter().getCount());
        waitFor(shows(chat, "第21条", true));
        assertFalse(texts(list).contains("第20条"));

        // Selecting the top row and calling the list's own scroll listener with SCROLL_STATE_IDLE
        // loads the earlier messages.
        list.setSelection(0);
        AppHarness.settle(50);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHarness.settle(50);
        assertEquals(23, list.getAdapter().getCount());
        list.setSelection(0);
        waitFor(shows(chat, "第1条", true));
    }

    @Test
    public void expressionsAreInsertedDeletedAsOneAndSent() throws Exception {
        CLChatActivity chat = openTouristChat();
        int before = backend().homeChat().messagesTo(TOURIST).size();
        chat.findViewById(R.id.id_chat_activity_look_btn).performClick();
        View panel = chat.findViewById(R.id.id_chat_activity_expressionselector);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Expressions are found in the panel by their tag.
        panel.findViewWithTag("[微笑]").performClick();
        panel.findViewWithTag("[点赞]").performClick();
        EditText input = (EditText) chat.findViewById(R.id.id_chat_activity_textview);
        assertEquals("[微笑][点赞]", input.getText().toString());
        // Each inserted expression is one ImageSpan over its bracketed text.
        assertEquals(2, ((Spanned) input.getText()).getSpans(0, input.length(), ImageSpan.class).length);
        // With the cursor at the end, delete removes the last expression, [点赞], as a whole.
        input.setSelection(input.length());
        panel.findViewWithTag(CLChatEmojiUtils.DELETE_KEY).performClick();
        assertEquals("[微笑]", input.getText().toString());

        chat.findViewById(R.id.id_chat_activity_send_btn).performClick();
        assertEquals("[微笑]", lastSentTo(TOURIST, before + 1).get("msg").getAsString());
    }

    @Test
    public void recordedVoiceIsUploadedSentAndATouristsClipPlays() throws Exception {
        CLChatActivity chat = openTouristChat();
        int before = backend().homeChat().messagesTo(TOURIST).size();
        chat.findViewById(R.id.id_chat_activity_speech_icon).performClick();
        View talk = chat.findViewById(R.id.id_chat_activity_on_speech);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // The recording file is written while the press is held, and the release sends it.
        touch(talk, MotionEvent.ACTION_DOWN);
        writeAmr(com.audio.FileSizeUtil.getInstance().getFilePath(), 150); // 3 s, as the recorder writes it
        touch(talk, MotionEvent.ACTION_UP);

        JsonObject sent = lastSentTo(TOURIST, before + 1);
        assertEquals(2, sent.get("type").getAsInt());
        // The voice message is the URL, then &#!, then the seconds; 150 frames give 3.
        String[] parts = sent.get("msg").getAsString().split("&#!");
        assertTrue(parts[0], parts[0].startsWith(backend().ossEndpoint() + "/" + OssUploadTask.BUCKET + "/im/"));
        assertEquals("3", parts[1]);
        // The bubble shows the length as 3'.
        waitFor(shows(chat, "3'", true));

        int guideId = Integer.parseInt(sent.get("from").getAsString());
        // The tourist's voice message reuses the uploaded URL with a length of 3.
        touristSends(TOURIST, "游客小李", guideId, 2, parts[0] + "&#!3");
        // The cached file is looked up by the last path segment of the URL.
        final String name = parts[0].substring(parts[0].lastIndexOf('/') + 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FileDownloader.getCachedPath(name).length() > 0; // downloaded when it arrived
            }
        });
        String cached = FileDownloader.getCachedPath(name);
        // The player is told the cached file lasts 3000 ms, so idling for 4 s lets playback end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CLVoicePlayAnimationView voice = otherVoice((ListView) chat.findViewById(R.id.id_chat_activity_chatlistview));
        voice.performClick();
        assertTrue(voice.getIsPlayBack());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse("playback ends with the clip", voice.getIsPlayBack());
    }

    private static CLVoicePlayAnimationView otherVoice(ListView list) {
        // Searches from the bottom, so the lowest visible voice bubble with its other_sid part
        // shown is returned; null if none is found.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View v = list.getChildAt(i).findViewById(R.id.id_my_chat_news_view_voice);
            if (v != null && v.getVisibility() == View.VISIBLE
                    && v.findViewById(R.id.id_voice_play_animation_view_other_sid).getVisibility() == View.VISIBLE) {
                return (CLVoicePlayAnimationView) v;
            }
        }
        return null;
    }

    private static void touch(View v, int action) {
        // Down and up events carry the current time as both down time and event time; a settle
        // follows each.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        AppHarness.settle(30);
    }

    /** An AMR-NB file of frames of 20 ms (mode 7, 32 bytes each). */
    private static void writeAmr(String path, int frames) throws Exception {
        // Writes the AMR header, then frames of 32 bytes with only the first byte set. 150 frames
        // of 20 ms each give 3000 ms.
        FileOutputStream out = new FileOutputStream(path);
        out.write("#!AMR\n".getBytes("US-ASCII"));
        byte[] frame = new byte[32];
        frame[0] = 0x3C;
        for (int i = 0; i < frames; i++) {
            out.write(frame);
        }
        out.close();
    }

    @Test
    public void aPickedPictureIsUploadedAndSent() throws Exception {
        CLChatActivity chat = openTouristChat();
        int before = backend().homeChat().messagesTo(TOURIST).size();
        chat.findViewById(R.id.id_chat_activity_more_btn).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.id_chat_activity_morefunctioncontrol).getVisibility());
        chat.findViewById(R.id.id_more_function_control_picture).performClick();
        // pickFromAlbum gets a 40 by 30 black JPEG written to the cache dir.
        AppHarness.pickFromAlbum(AppHarness.jpeg(new File(chat.getCacheDir(), "view.jpg"), 40, 30, Color.BLACK));

        JsonObject sent = lastSentTo(TOURIST, before + 1);
        assertEquals(1, sent.get("type").getAsInt());
        // Only the URL before &#! is checked: it must lie under the bucket's im path and be
        // downloadable.
        String url = sent.get("msg").getAsString().split("&#!")[0];
        assertTrue(url, url.startsWith(backend().ossEndpoint() + "/" + OssUploadTask.BUCKET + "/im/"));
        assertTrue(AppHarness.http(url, null).length() > 0);
    }

    @Test
    public void customerServiceStartsFromTheGuidelinesAndEndsWhenTheServiceCloses() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginNewGuide(AppHarness.newPhone(), "secret123");
        home.findViewById(R.id.id_index_fragment_problem).performClick();
        CLGuidelinesActivity guidelines = AppHarness.follow(CLGuidelinesActivity.class);
        guidelines.findViewById(R.id.id_guidelines_activity_online_button).performClick();
        CLChatActivity chat = AppHarness.follow(CLChatActivity.class);
        // The chat screen must show the custom_service string and then the service's greeting.
        assertTrue(texts(chat.getWindow().getDecorView()).contains(chat.getString(R.string.custom_service)));
        waitFor(shows(chat, "客服已接入，请问有什么可以帮您？", true));

        // Posting an empty JSON object to service/end closes the service, and the chat must then
        // show the closing notice.
        AppHarness.http(backend().baseUrl() + "/service/end", "{}");
        waitFor(shows(chat, "本次客服服务已结束，感谢您的咨询", true));
    }
}
