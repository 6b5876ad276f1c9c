/*
 * Robolectric tests of the guide's evaluation screen, fed by real ratings. ratedTrip runs one
 * order through the backend: the tourist creates it, the guide sets orderStatus 3, and the tourist
 * rates it. open then reaches the screen from the home page. The tests wait for the good count,
 * then check the other counts, the two progress bars and the star icons against the ratings given.
 */
package com.pritanex.activities.evaluate;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.texts;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.JsonParser;
import com.pritanex.AppHarness;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EvaluateJobsTest {

    private String phone;

    @Before
    public void guide() {
        AppHarness.pointAppAtBackend();
        phone = AppHarness.newPhone();
    }

    /** A tourist books the guide, the guide ends the trip and the tourist rates it. */
    private void ratedTrip(int rating) throws Exception {
        String base = backend().baseUrl();
        String reply = AppHarness.http(base + "/tourist/order/create", "{\"guideId\":" + backend().findUser(phone).id
                + ",\"touristId\":5,\"touristName\":\"游客\",\"roadName\":\"运河夜游\",\"startDate\":\"2031-03-01\","
                + "\"dayNum\":1,\"menNum\":1}");
        // The create reply carries the new orderId, which the status change and the rating both
        // need.
        int id = JsonParser.parseString(reply).getAsJsonObject().get("orderId").getAsInt();
        // The guide changes the status before the tourist rates, so the rating is sent for an
        // order already set to status 3.
        AppHarness.asGuide(backend().findUser(phone).id, "/travel/person/app/guideordersetting",
                "{\"orderId\":" + id + ",\"orderStatus\":3}");
        AppHarness.http(base + "/tourist/order/rate", "{\"orderId\":" + id + ",\"rating\":" + rating + "}");
    }

    private static CLEvaluateActivity open(CLHomePageActivity2 home) {
        home.findViewById(R.id.id_index_fragment_discuss_layout).performClick();
        return follow(CLEvaluateActivity.class);
    }

    /** The star icons from left to right: 1 full, 2 half, 3 empty. */
    private static String stars(CLEvaluateActivity a) {
        LinearLayout layout = (LinearLayout) a.findViewById(R.id.id_evaluate_activity_star_layout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Each star's resource id is read through its Robolectric shadow: evaluate_icon_1
            // gives 1, evaluate_icon_2 gives 2 and any other resource gives 3, one digit per icon.
            int res = shadowOf(((ImageView) layout.getChildAt(i)).getDrawable()).getCreatedFromResId();
            sb.append(res == R.drawable.evaluate_icon_1 ? 1 : res == R.drawable.evaluate_icon_2 ? 2 : 3);
        }
        return sb.toString();
    }

    private static void waitForGood(final CLEvaluateActivity a, final String good) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts arrive from the backend after the screen opens, so this polls; the text
                // ends in "\n" because texts ends each view's text that way.
                return texts(a.findViewById(R.id.id_evaluate_activity_tv)).equals(good + "\n");
            }
        });
    }

    @Test
    public void evaluationShowsCountsBarsAndStarsFromTheRatings() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(phone, "secret123");
        // With ratings 5, 4, 3 and 1, the asserts expect a good count of 2, counts of 1 in tv2 and
        // tv3, and progress of 2 on the good bar and 1 on the bad bar.
        for (int r : new int[] {5, 4, 3, 1}) {
            ratedTrip(r);
        }
        CLEvaluateActivity a = open(home);
        waitForGood(a, "2");
        assertEquals("1\n", texts(a.findViewById(R.id.id_evaluate_activity_tv2)));
        assertEquals("1\n", texts(a.findViewById(R.id.id_evaluate_activity_tv3)));
        assertEquals(2, ((ProgressBar) a.findViewById(R.id.id_evaluate_activity_good_progressBar)).getProgress());
        assertEquals(1, ((ProgressBar) a.findViewById(R.id.id_evaluate_activity_bad_progressBar)).getProgress());
        // The mean is (5 + 4 + 3 + 1) / 4 = 3.25, so the row is three full stars, one half star
        // and one empty star.
        assertEquals("11123", stars(a)); // mean 3.3
    }

    @Test
    public void aWholeScoreFillsStarsWithoutAHalfOneUpToAllFive() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(phone, "secret123");
        // Two ratings of 5 give a mean of exactly 5, so all five icons are full and none is half.
        ratedTrip(5);
        ratedTrip(5);
        CLEvaluateActivity a = open(home);
        waitForGood(a, "2");
        assertEquals("11111", stars(a));
    }
}
