/*
 * Drives each write-recommendation form through the JavaScript bridge of its WebView and checks
 * which missing-field toast it shows. The checks method starts the form, looks up the
 * "writeGroomCallBack" interface and posts the page data as JSON over and over, filling one more
 * field after each check. The order of the name and number pairs it receives is the order the form
 * is expected to check them in. The empty and fill methods choose, from a field name's suffix,
 * what an empty value and a filled value look like.
 */
package com.pritanex.activities.writegroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pritanex.AppHarness;
import com.skyours.cloudheart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Each form checks the page's data field by field, in its own order, and names the first one missing. */
@RunWith(RobolectricTestRunner.class)
public class WriteGroomRulesTest {

    @Test
    public void eachFormNamesItsFirstMissingField() throws Exception {
        // Pairs are a field name and the suffix of its expected "marked_words" string. Their order
        // matters: the first send has every field empty and must toast marked_words249 for
        // cityName, then cityName is filled, so the next send must toast marked_words250 for
        // recImgs, and so on.
        checks(CLWriteCateGroomActivity.class, "cityName", 249, "recImgs", 250, "serviceNum", 259, "enviroNum", 258,
                "delicacNnum", 260, "addre", 255, "recReason", 256, "raidCont", 257, "foodIntro", 262,
                "foodPrice", 261, "foodName", 263, "raidImgs", 268);
        checks(CLWriteBeautyGroomActivity.class, "cityName", 249, "recImgs", 250, "sceIntro", 251, "opeTime", 252,
                "endTime", 253, "ticket", 254, "addre", 255, "recReason", 256, "raidCont", 257, "sceName", 267,
                "raidImgs", 268);
        checks(CLWritePloyGroomActivity.class, "cityName", 249, "recImgs", 250, "playIntro", 266, "opeTime", 252,
                "endTime", 253, "ticket", 254, "addre", 255, "recReason", 256, "raidCont", 257, "playName", 267,
                "raidImgs", 268);
        checks(CLWriteLiveGroomActivity.class, "cityName", 249, "recImgs", 250, "comfortNum", 251, "hotelIntro", 265,
                "hohtelPrice", 264, "addre", 255, "recReason", 256, "raidCont", 257, "serviceNum", 259,
                "enviroNum", 258, "hotelName", 267, "raidImgs", 268);
    }

    /**
     * Starts the form as the local tab does, then sends the page's data (every field empty, as
     * recommend.js sends it) once per field and again with that field null, filling one more field
     * each time.
     */
    private static void checks(Class<? extends Activity> form, Object... steps) throws Exception {
        Bundle params = new Bundle();
        params.putString("title", "推荐");
        params.putString("webUrl", "file:///android_asset/html/recommend_food.html");
        // setup() takes the activity through create, start and resume, so the WebView and its
        // JavaScript interface exist before the lookup below.
        Activity screen = Robolectric.buildActivity(form,
                new Intent(RuntimeEnvironment.getApplication(), form).putExtra("params", params)).setup().get();
        // The Robolectric shadow keeps the objects given to addJavascriptInterface, so the bridge
        // is fetched by the name the page uses.
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.id_base_web_view_activity_webview))
                .getJavascriptInterface("writeGroomCallBack");
        Method send = bridge.getClass().getMethod("onDataIntegration", String.class);
        // Without this, the invoke call could fail when the bridge's own class is not public, even
        // though the method is.
        send.setAccessible(true);
        JsonObject data = new JsonObject();
        // Every field starts in its empty form, so only the first field in the list can be the one
        // named.
        for (int i = 0; i < steps.length; i += 2) {
            empty(data, (String) steps[i]);
        }
        for (int i = 0; i < steps.length; i += 2) {
            // The message is looked up at run time by building the resource name, for example
            // "marked_words" + 249.
            int message = screen.getResources().getIdentifier("marked_words" + steps[i + 1], "string",
                    screen.getPackageName());
            // Pass 0 sends the field empty. Pass 1 sends it as JSON null, which is set at the end
            // of pass 0. Both must name the same field.
            for (int pass = 0; pass < 2; pass++) {
                // Clearing earlier toasts makes the latest toast belong to this send.
                ShadowToast.reset();
                send.invoke(bridge, data.toString());
                AppHarness.settle(20);
                assertEquals(form.getSimpleName() + " " + steps[i], screen.getString(message),
                        ShadowToast.getTextOfLatestToast());
                data.add((String) steps[i], JsonNull.INSTANCE);
            }
            // The null from pass 1 is replaced first, because fill appends to the array for an
            // "Imgs" field, and getAsJsonArray on a JSON null would throw.
            empty(data, (String) steps[i]);
            fill(data, (String) steps[i]);
        }
        // None of the sends with a missing field may close the form.
        assertFalse(screen.isFinishing());
    }

    private static void empty(JsonObject data, String field) {
        // "Imgs" fields become an empty array and "Num" fields become 0. delicacNnum ends in
        // lowercase "num", so it needs its own "Nnum" test to count as a number.
        if (field.endsWith("Imgs")) {
            data.add(field, new JsonArray());
        } else if (field.endsWith("Num") || field.endsWith("Nnum")) {
            data.addProperty(field, 0);
        } else {
            data.addProperty(field, "");
        }
    }

    /**
     * A filled field gets one image path, the number 3 or the text "x". For "Imgs" it expects the
     * array that empty left in place.
     */
    private static void fill(JsonObject data, String field) {
        if (field.endsWith("Imgs")) {
            data.getAsJsonArray(field).add("/sdcard/a.jpg");
        } else if (field.endsWith("Num") || field.endsWith("Nnum")) {
            data.addProperty(field, 3);
        } else {
            data.addProperty(field, "x");
        }
    }
}
