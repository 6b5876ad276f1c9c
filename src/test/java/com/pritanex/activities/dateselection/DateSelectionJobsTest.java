/*
 * Robolectric tests of the guide's schedule screen. Each test registers a fresh guide, has the
 * backend create a tourist order for two days in the month two months ahead, and opens the
 * date-selection screen from the home page. cell lays the list out at a fixed size, checks the
 * month header of the chosen row, and returns a day's grid cell. state turns that cell's
 * background colour into booked, free, past or plain. Taps and the title save button change what
 * the backend calendar holds, and the tests read that back through calendar().
 */
package com.pritanex.activities.dateselection;

import static com.pritanex.AppHarness.backend;
import static com.pritanex.AppHarness.follow;
import static com.pritanex.AppHarness.texts;
import static com.pritanex.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;


import com.pritanex.AppHarness;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.skyours.cloudheart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DateSelectionJobsTest {

    /**
     * Phone of the guide registered for this test; booked() and calendar() look up the guide's
     * backend user id by it.
     */
    private String phone;
    /** The month two months from now, "yyyy-MM". */
    private String month;

    @Before
    public void guide() {
        AppHarness.pointAppAtBackend();
        phone = AppHarness.newPhone();
        Calendar c = Calendar.getInstance();
        // Pinning the 1st before adding two months makes the formatted value the calendar month
        // two ahead, which is row 2 of the list once row 0 is the current month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 2);
        month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
    }

    /** A tourist books the guide for two days from the 10th of that month. */
    private void booked() throws Exception {
        // The order starts on day 10 of month with dayNum 2, so the tests expect days 10 and 11 to
        // show as booked.
        AppHarness.http(backend().baseUrl() + "/tourist/order/create", "{\"guideId\":" + backend().findUser(phone).id
                + ",\"touristId\":5,\"touristName\":\"游客\",\"roadName\":\"雁荡山\",\"startDate\":\"" + month
                + "-10\",\"dayNum\":2,\"menNum\":2}");
    }

    private CLDateSelectionActivity open(CLHomePageActivity2 home) {
        // Clicking this home-page entry should start the date-selection screen, and follow is
        // asked for that class.
        home.findViewById(R.id.id_index_fragment_lined_layout).performClick();
        return follow(CLDateSelectionActivity.class);
    }

    /** The day's cell of the month shown at the list position; the screen laid out first. */
    private static View cell(CLDateSelectionActivity a, int position, String yearMonth, int day) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.id_date_selection_activity_listview);
        // Without a measure and layout pass the ListView has no child rows and getChildAt returns
        // null, so it is laid out 480 wide and 30000 tall with EXACTLY specs, leaving room for the
        // rows the tests index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 30000);
        // Child index equals list position only while the first visible row is row 0.
        View month = list.getChildAt(position);
        // Guards against reading the wrong row: a "yyyy-MM" value becomes "yyyy年MM月" plus the
        // trailing newline that texts adds, and it must match the row's header.
        assertEquals(yearMonth.replace("-", "年") + "月\n", texts(month.findViewById(R.id.id_month_control_textview)));
        GridView grid = (GridView) month.findViewById(R.id.id_month_control_gridview);
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(yearMonth + "-01"));
        // The grid is read as Sunday-first with one leading cell for each weekday before the 1st;
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) puts day 10 at 4 - 1
        // + 10 - 1 = 12.
        return grid.getChildAt(c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1);
    }

    /**
     * Simulates a tap through the grid's item-click path, using the cell's child index as both
     * position and id.
     */
    private static void tap(View cell) {
        GridView grid = (GridView) cell.getParent();
        int p = grid.indexOfChild(cell);
        grid.performItemClick(cell, p, p);
    }

    /** booked, free (set by the guide), past, or plain. */
    private static String state(View cell) {
        Drawable bg = cell.findViewById(R.id.id_day_control_relativelayout).getBackground();
        // A background that is not a ColorDrawable, including null, is compared as colour 0.
        int color = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0;
        Integer[] colors = {cell.getResources().getColor(R.color.pure_999999),
                cell.getResources().getColor(R.color.pure_70cfc6), cell.getResources().getColor(R.color.pure_cccccc)};
        String[] names = {"booked", "free", "past"};
        // colors and names are paired by index: pure_999999 means booked, pure_70cfc6 means free
        // and pure_cccccc means past; the first match wins and no match gives plain.
        for (int i = 0; i < 3; i++) {
            if (colors[i] == color) {
                return names[i];
            }
        }
        return "plain";
    }

    /** The guide's calendar as the backend holds it. */
    private String calendar() throws Exception {
        // Posts an empty JSON body as the guide and returns the raw reply, which the tests search
        // as a string.
        return AppHarness.asGuide(backend().findUser(phone).id, "/travel/person/app/guidecalendar", "{}");
    }

    @Test
    public void scheduleShowsTwelveMonthsTogglesFreeDaysAndSavesThem() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(phone, "secret123");
        booked();
        final CLDateSelectionActivity a = open(home);
        // One row per month, twelve in all.
        assertEquals(12, ((ListView) a.findViewById(R.id.id_date_selection_activity_listview)).getCount());
        // Only the header check inside cell matters here: row 0 must be the current month.
        cell(a, 0, new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Calendar.getInstance().getTime()), 1);
        // The booking reaches the screen only after it loads from the backend, so the test waits
        // for day 10 to turn booked before it taps anything.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state(cell(a, 2, month, 10)).equals("booked");
            }
        });
        assertEquals("booked", state(cell(a, 2, month, 11)));
        // Taps toggle a day: 15 and 20 are tapped once and end free, while 16 is tapped twice and
        // returns to plain.
        tap(cell(a, 2, month, 15));
        tap(cell(a, 2, month, 16));
        tap(cell(a, 2, month, 20));
        tap(cell(a, 2, month, 16));
        assertEquals("free", state(cell(a, 2, month, 15)));
        assertEquals("plain", state(cell(a, 2, month, 16)));
        assertEquals("free", state(cell(a, 2, month, 20)));

        // The title button saves; the wait ends when the backend calendar mentions day 20, and the
        // screen is expected to finish after saving.
        a.findViewById(R.id.id_date_selection_title_state_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return calendar().contains(month + "-20");
            }
        });
        assertTrue(a.isFinishing());
        AppHarness.backTo(home);
        // A new screen has to load its days from the backend, so free days 15 and 20 showing again
        // proves they were saved, not just held by the old activity.
        final CLDateSelectionActivity again = open(home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state(cell(again, 2, month, 15)).equals("free");
            }
        });
        assertEquals("free", state(cell(again, 2, month, 20)));
        assertEquals("booked", state(cell(again, 2, month, 10)));
        assertEquals("plain", state(cell(again, 2, month, 16)));
    }

    @Test
    public void todayAndBookedDaysDoNotToggle() throws Exception {
        CLHomePageActivity2 home = AppHarness.loginApprovedGuide(phone, "secret123");
        booked();
        final CLDateSelectionActivity a = open(home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state(cell(a, 2, month, 10)).equals("booked");
            }
        });
        Calendar now = Calendar.getInstance();
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(now.getTime());
        int today = now.get(Calendar.DAY_OF_MONTH);
        // Today sits in row 0 and shows as past, so tapping it must not make it free.
        tap(cell(a, 0, thisMonth, today));
        // Day 10 is booked by the order, so tapping it must leave it booked.
        tap(cell(a, 2, month, 10));
        assertEquals("past", state(cell(a, 0, thisMonth, today)));
        assertEquals("booked", state(cell(a, 2, month, 10)));
        a.findViewById(R.id.id_date_selection_title_state_button).performClick();
        // Saving still writes a calendar, so the wait is only for useStatus to appear in the
        // reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return calendar().contains("useStatus");
            }
        });
        // After a short settle, no entry may carry "useStatus":1, meaning neither refused tap was
        // stored as a set day.
        AppHarness.settle(300);
        assertEquals(false, calendar().contains("\"useStatus\":1"));
    }
}
