/*
 * Drives the add-label and my-label screens, each opened from a new home screen, as a freshly
 * registered guide logged in before every test. Labels are typed and saved on the add screen. The
 * my-label screen's flow layout is then read and its remove buttons clicked. Each check compares
 * what the screen shows with the labels the test backend keeps for the guide's phone, and at the
 * end with the session user. Asynchronous replies are awaited through the harness's waitFor and
 * settle.
 */
package com.pritanex.activities.label;

import static com.pritanex.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritanex.AppHarness;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.skyours.cloudheart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding labels and removing them, from the home screen's label entries. */
@RunWith(RobolectricTestRunner.class)
public class LabelJobsTest {
    /**
     * Phone of the guide logged in by login(). Every backend lookup in the tests uses it.
     */
    private String phone;

    @Before
    public void login() {
        pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app's session outlives a test
        // The same phone is used for the login and for all later backend checks, so a test reads
        // only its own guide's record.
        phone = newPhone();
        loginNewGuide(phone, "secret123");
    }

    @After
    public void closeScreens() {
        AppHarness.closeScreens();
    }

    @Test
    public void labelsAddedAreShownAndOneIsRemoved() {
        // fromHome builds a new home screen each time and returns the screen its entry starts.
        CLAddLabelActivtiy add = fromHome(R.id.id_index_fragment_add_label, CLAddLabelActivtiy.class);
        addLabel(add, "热情周到");
        addLabel(add, "准时守约");

        CLMyLabelActivtiy mine = fromHome(R.id.id_index_fragment_my_label, CLMyLabelActivtiy.class);
        ViewGroup flow = (ViewGroup) mine.findViewById(R.id.id_my_label_activtiy_flow_layout);
        // Labels show in the order they were added; the expected string has each label followed by
        // a newline.
        assertEquals("热情周到\n准时守约\n", texts(flow));
        flow.getChildAt(0).findViewById(R.id.id_label_button_remove_button).performClick();
        // Removal completes asynchronously, so the chip count is polled before the texts or the
        // backend are checked.
        waitFor(() -> flow.getChildCount() == 1);
        assertEquals("准时守约\n", texts(flow));
        // The backend keeps labels as an array of objects with a "label" field; only the second
        // one added should remain.
        assertEquals(1, backend().findUser(phone).info.getAsJsonArray("labels").size());
        assertEquals("准时守约", backend().findUser(phone).info.getAsJsonArray("labels").get(0)
                .getAsJsonObject().get("label").getAsString());
    }

    @Test
    public void emptyOrLongLabelsAreCheckedAndRemovingTheLastLeavesNone() {
        CLAddLabelActivtiy add = fromHome(R.id.id_index_fragment_add_label, CLAddLabelActivtiy.class);
        EditText edit = (EditText) add.findViewById(R.id.id_add_label_activtiy_edittext);
        TextView counter = (TextView) add.findViewById(R.id.id_add_label_activtiy_prompt_text);
        edit.setText("   ");
        add.findViewById(R.id.id_add_label_title_state_button).performClick();
        // The rejection toast is checked right after the click, with no wait.
        assertEquals(add.getString(R.string.marked_words180), ShadowToast.getTextOfLatestToast());
        // Settling gives any request time to land, so the assertion that the record has no
        // "labels" property is meaningful.
        settle(300);
        assertFalse(backend().findUser(phone).info.has("labels"));

        edit.setText("一二三四五六七八九十十一");
        // Twelve characters are entered and only the first ten are kept, so the field caps input
        // at ten and the counter reads 10/10.
        assertEquals("一二三四五六七八九十", edit.getText().toString());
        assertEquals("10/10", counter.getText().toString());
        add.findViewById(R.id.id_add_label_title_state_button).performClick();
        waitForToast(add.getString(R.string.marked_words187));
        // A successful save clears the field and resets the counter to 0/10.
        assertEquals("", edit.getText().toString());
        assertEquals("0/10", counter.getText().toString());

        CLMyLabelActivtiy mine = fromHome(R.id.id_index_fragment_my_label, CLMyLabelActivtiy.class);
        ViewGroup flow = (ViewGroup) mine.findViewById(R.id.id_my_label_activtiy_flow_layout);
        // Only the ten-character label was saved; the blank attempt added nothing.
        assertEquals(1, flow.getChildCount());
        flow.getChildAt(0).findViewById(R.id.id_label_button_remove_button).performClick();
        waitFor(() -> flow.getChildCount() == 0);
        // Removing the last label leaves an empty array in the backend rather than dropping the
        // property, and it empties the session user's list too.
        assertEquals(0, backend().findUser(phone).info.getAsJsonArray("labels").size());
        assertTrue(UserSessionManager.getInstance().getUser().getLabels().isEmpty());
    }

    private static void addLabel(CLAddLabelActivtiy add, String label) {
        // Without the reset, the second add would match the success toast left by the first add
        // and return before its own save finished.
        ShadowToast.reset();
        ((EditText) add.findViewById(R.id.id_add_label_activtiy_edittext)).setText(label);
        add.findViewById(R.id.id_add_label_title_state_button).performClick();
        waitForToast(add.getString(R.string.marked_words187));
    }

    private <T extends Activity> T fromHome(int entry, Class<T> cls) {
        CLHomePageActivity2 home = Robolectric.buildActivity(CLHomePageActivity2.class).setup().get();
        home.findViewById(entry).performClick();
        return open(cls);
    }

    private static void waitForToast(String s) {
        // Polls until the latest toast text equals s; this holds for any earlier toast with the
        // same text.
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }
}
