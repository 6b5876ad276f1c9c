/*
 * Robolectric tests of the four recommendation forms, whose content is a WebView page that the
 * Page class plays in place of its script. Page calls the screen's JavaScript bridge on a
 * background thread and reads back the javascript: URL the screen last loaded, turning it into
 * form fields and the two picture lists. Each form is opened by switching the home screen's local
 * tab and tapping its add button; open then fills the shared fields and both picture lists. sent
 * submits the form, waits for the screen to finish, and checks that the tab shows the name and
 * that the backend stored two recommendation pictures and an uploaded strategy picture.
 */
package com.pritanex.activities.writegroom;

import static com.pritanex.AppHarness.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.picture.CLAlbumActivity;
import com.picture.PictureSelector;
import com.pritanex.AppHarness;
import com.pritanex.activities.audit.CertificationJobTest;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** The four recommendation forms, opened from the local tab's add button, sent and listed. */
@RunWith(RobolectricTestRunner.class)
public class WriteGroomJobTest {

    @Before
    public void pointAtBackend() {
        AppHarness.pointAppAtBackend();
        // The camera step in takePhoto runs with storage reported mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void eachFormFromTheLocalTabIsSentAndListedUnderItsType() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(AppHarness.newPhone(), "secret123");
        home.findViewById(R.id.friends_ball_ring_tab_button).performClick();
        // The last five digits of nanoTime keep names from clashing with earlier runs against the
        // same backend.
        String tag = Long.toString(System.nanoTime() % 100000);
        // another guide's recommendation, which this guide's list does not show
        String other = AppHarness.newPhone();
        // Registers a second account through the two register pages, so its food item exists under
        // another user.
        AppHarness.pageAnswer("/travel/view/account/do/register1", "phone", other);
        AppHarness.pageAnswer("/travel/view/account/do/register2", "phone", other, "password", "secret123");
        JsonObject otherFood = new JsonObject();
        otherFood.addProperty("foodName", "other" + tag);
        // Type 1 is the same type that sent checks the food form under.
        backend().homeChat().addRecommendation(backend().findUser(other).id, 1, otherFood);

        // food: the first send lacks the ratings and is refused with its message
        Page food = open(home, R.string.food, CLWriteCateGroomActivity.class, "foodName", "food" + tag);
        food.form.addProperty("foodIntro", "老爸茶配点心");
        food.form.addProperty("foodPrice", "30");
        // The first send lacks the three ratings and is refused with marked_words259.
        food.submit();
        assertEquals(food.screen.getString(R.string.marked_words259), ShadowToast.getTextOfLatestToast());
        for (String rating : new String[] { "serviceNum", "enviroNum", "delicacNnum" }) {
            // Ratings go in as numbers, while the other fields are strings.
            food.form.addProperty(rating, 4);
        }
        sent(home, food, 1);
        assertFalse(AppHarness.texts(home.getWindow().getDecorView()).contains("other" + tag));

        Page scenery = open(home, R.string.scenery, CLWriteBeautyGroomActivity.class, "sceName", "scenery" + tag);
        scenery.form.addProperty("sceIntro", "海上日出");
        scenery.form.addProperty("ticket", "95");
        scenery.times();
        sent(home, scenery, 2);

        Page fun = open(home, R.string.fun, CLWritePloyGroomActivity.class, "playName", "fun" + tag);
        fun.form.addProperty("playIntro", "冲浪课");
        fun.form.addProperty("ticket", "300");
        fun.times();
        sent(home, fun, 3);
        // The start time picked in times is stored as "09:30".
        assertEquals("09:30", backend().homeChat().recommendationForm(id(3, "fun" + tag)).get("opeTime").getAsString());

        Page hotel = open(home, R.string.accommodation, CLWriteLiveGroomActivity.class, "hotelName", "hotel" + tag);
        hotel.form.addProperty("hotelIntro", "海景房");
        // The key is spelled as the form's data uses it.
        hotel.form.addProperty("hohtelPrice", "480");
        for (String rating : new String[] { "comfortNum", "serviceNum", "enviroNum" }) {
            hotel.form.addProperty(rating, 5);
        }
        sent(home, hotel, 4);
    }

    // ---- the user's and the page's part ----

    /** Shows the tab, taps the add button, and fills the page's shared fields and both picture lists. */
    private static Page open(CLHomePageActivity2 home, int tab, Class<? extends Activity> form,
            String nameField, String name) throws Exception {
        // Switches the tab by its label, and the short wait lets the tab show before its add
        // button is tapped.
        AppHarness.clickText(home.getWindow().getDecorView(), home.getString(tab));
        AppHarness.settle(100);
        home.findViewById(R.id.id_home_local_title_add_button).performClick();
        Page page = new Page(AppHarness.follow(form));
        // The name field goes in first; sent reads it back as the first key, relying on JsonObject
        // keeping insertion order.
        page.form.addProperty(nameField, name);
        page.form.addProperty("cityName", "三亚");
        page.form.addProperty("addre", "三亚湾路" + name);
        page.form.addProperty("recReason", "本地人常去");
        page.form.addProperty("raidCont", "傍晚去人少");
        page.pickFromAlbum();
        page.takePhoto();
        return page;
    }

    /** Sends the page, and checks the form's result refreshes the tab to show the new item. */
    private static void sent(CLHomePageActivity2 home, final Page page, int type) throws Exception {
        page.submit();
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.screen.isFinishing();
            }
        });
        assertEquals(page.screen.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        AppHarness.returnTo(home, page.screen);
        // The first key of the form is the name field that open added.
        final String name = page.form.get(page.form.keySet().iterator().next()).getAsString();
        final View decor = home.getWindow().getDecorView();
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // texts ends each view's text with a newline, so this waits for a view whose text
                // ends in the name.
                return AppHarness.texts(decor).contains(name + "\n");
            }
        });
        JsonObject sentForm = backend().homeChat().recommendationForm(id(type, name));
        // The two album pictures go to recImgs, and the camera photo in raidImgs was uploaded, so
        // its stored URL starts with the object store's endpoint.
        assertEquals(2, sentForm.getAsJsonArray("recImgs").size());
        assertTrue(sentForm.getAsJsonArray("raidImgs").get(0).getAsString().startsWith(backend().ossEndpoint()));
    }

    /**
     * Searches the backend's recommendations of the given type by name and fails the test if none
     * matches.
     */
    private static int id(int type, String name) {
        for (JsonObject item : backend().homeChat().recommendations(type)) {
            if (item.get("name").getAsString().equals(name)) {
                return item.get("id").getAsInt();
            }
        }
        throw new AssertionError(name + " not listed under type " + type);
    }

    /** recommend.js as the test plays it: the form's fields and its two picture lists. */
    private static final class Page {
        /**
         * The form screen whose WebView the page lives in.
         */
        final Activity screen;
        final WebView web;
        /**
         * The object the screen registered as writeGroomCallBack, which the page's calls go to.
         */
        final Object bridge;
        /**
         * Fields the page would hold, filled by the test and by the time results in run.
         */
        final JsonObject form = new JsonObject();
        /**
         * Replaced whenever the screen sends add_img; sub_Alltxt sends it along with the fields.
         */
        JsonArray recImgs = new JsonArray();
        /**
         * Replaced whenever the screen sends add_img2.
         */
        JsonArray raidImgs = new JsonArray();

        Page(Activity screen) {
            this.screen = screen;
            web = (WebView) screen.findViewById(R.id.id_base_web_view_activity_webview);
            bridge = shadowOf(web).getJavascriptInterface("writeGroomCallBack");
        }

        /**
         * Looks up the bridge method whose parameters are all Strings, one per argument. get
         * blocks until the call ends and rethrows its failure wrapped, and settle then lets the
         * work it posted to the main thread run.
         */
        void call(String method, String... args) throws Exception {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(method, types);
            m.setAccessible(true);
            // as the WebView calls it: on its own thread, not the main one
            FutureTask<Object> onBridgeThread = new FutureTask<>(() -> m.invoke(bridge, (Object[]) args));
            new Thread(onBridgeThread).start();
            onBridgeThread.get();
            AppHarness.settle(50);
        }

        /** Runs the page function the screen last called through loadUrl. */
        void run() throws Exception {
            String js = shadowOf(web).getLastLoadedUrl();
            String fn = js.substring("javascript:".length(), js.indexOf('('));
            String arg = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')).replaceAll("^'|'$", "");
            if (fn.equals("add_img")) {
                recImgs = JsonParser.parseString(arg).getAsJsonObject().getAsJsonArray("urls");
            } else if (fn.equals("add_img2")) {
                raidImgs = JsonParser.parseString(arg).getAsJsonObject().getAsJsonArray("urls");
            } else if (fn.equals("scenery_startime")) {
                form.addProperty("opeTime", arg);
            } else if (fn.equals("scenery_endtime")) {
                form.addProperty("endTime", arg);
            } else if (fn.equals("sub_Alltxt")) {
                // A copy is sent so that form keeps only its fields; the answer carries the fields
                // plus both picture lists.
                JsonObject data = form.deepCopy();
                data.add("recImgs", recImgs);
                data.add("raidImgs", raidImgs);
                call("onDataIntegration", data.toString());
            }
        }

        /** 推荐图片: "+" tapped, album chosen, two pictures picked. */
        void pickFromAlbum() throws Exception {
            // An empty list with index -1 is the argument this test sends for a "+" tap.
            call("choiceOnePicture", "{\"urls\":[],\"index\":-1}");
            CertificationJobTest.choose(screen.getString(R.string.get_call));
            assertEquals(CLAlbumActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
            List<String> picked = Arrays.asList(jpeg(screen, Color.GREEN).getPath(), jpeg(screen, Color.YELLOW).getPath());
            ((PictureSelector.OnPictureSelectionListener) screen).setOnPictureSelectionCallBack(picked);
            run();
            assertEquals(2, recImgs.size());
        }

        /** 攻略图片: "+" tapped, camera chosen, the photo taken. */
        void takePhoto() throws Exception {
            call("choiceTwePicture", "{\"urls\":[],\"index\":-1}");
            CertificationJobTest.choose(screen.getString(R.string.person_paizhao));
            Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            File shot = AppHarness.cameraShot(camera, 16, 16, Color.CYAN);
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
            run();
            // The page gets the photo's local path; the upload shows only in the stored form that
            // sent checks.
            assertEquals(shot.getPath(), raidImgs.get(0).getAsString());
        }

        /** 开放时间 09:30 and 结束时间 18:00 from the time picker. */
        void times() throws Exception {
            call("choiceStartTime");
            pickTime(9, 30);
            run();
            call("choiceEndTime");
            pickTime(18, 0);
            run();
            // The start time is checked in the test for the fun form.
            assertEquals("18:00", form.get("endTime").getAsString());
        }

        /** 发布: the screen asks the page for its data. */
        void submit() throws Exception {
            // The button makes the screen ask the page for its data, and run answers if it is
            // sub_Alltxt.
            screen.findViewById(R.id.id_write_groom_title_state_button).performClick();
            run();
        }
    }

    private static void pickTime(int hour, int minute) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds the hour picker and the minute picker, in that order, in
        // its first child.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(1)).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(50);
    }

    /**
     * Counts up across the whole class, so each picture file gets a new name: pick0, pick1 and so
     * on.
     */
    private static int pictures = 0;

    private static File jpeg(Activity a, int color) throws Exception {
        return AppHarness.jpeg(new File(a.getFilesDir(), "pick" + (pictures++) + ".jpg"), 16, 16, color);
    }
}
