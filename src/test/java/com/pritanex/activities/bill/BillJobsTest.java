/*
 * Tests the bill, withdrawal and bank-card screens against the backend. openBill registers and
 * logs in an approved guide, stores the guide's id in guideId, and posts one tourist payment per
 * amount. It then opens the bill from the home screen. The withdrawal test follows the balance
 * from 300 through a 120 withdrawal to 180, on screen and in the backend. The card tests add cards
 * through the add screen, delete one by the row's menu and choose one for the withdrawal. Texts
 * that depend on backend replies are waited for rather than read once.
 */
package com.pritanex.activities.bill;

import static com.pritanex.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonParser;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bill, withdrawal and bank cards, from the home screen's bill entry. */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {
    /**
     * Set by openBill and read by the balance checks and cardCount. JUnit makes a new instance for
     * each test, so the value never carries over.
     */
    private int guideId;

    @Before
    public void pointAtBackend() {
        pointAppAtBackend();
        UserSessionManager.getInstance().clear(); // the app's session outlives a test
    }

    @After
    public void closeScreens() {
        AppHarness.closeScreens();
    }

    @Test
    public void billShowsBalanceMonthTotalAndFlowRows() throws Exception {
        CLBillingDetailsActivity bill = openBill(300, 20.5);
        waitForText(bill, "+20.5元");
        String shown = shown(bill);
        // The balance after 300 + 20.5 is 320.5. That value appears three times in a row, just
        // before the tourist payment label of the newest flow row.
        assertTrue(shown, shown.contains("320.5\n320.5\n320.5\n游客付款\n"));
        assertTrue(shown, shown.indexOf("+20.5元") < shown.indexOf("+300.0元")); // newest first
    }

    @Test
    public void withdrawKeepsAmountWithinBalanceAndLowersIt() throws Exception {
        CLBillingDetailsActivity bill = openBill(300);
        waitForText(bill, "+300.0元");
        click(bill, R.id.id_billing_details_title_state_button);
        CLWithdrawalsActivity cash = open(CLWithdrawalsActivity.class);
        // The balance label shows the 300 paid in.
        assertEquals("账户余额:300.0", text(cash, R.id.id_withdrawals_activity_account_balance));
        click(cash, R.id.id_withdrawals_activity_confirm_btn);
        // Confirming with an empty amount gives marked_words230.
        assertToast(R.string.marked_words230);
        type(cash, R.id.id_withdrawals_activity_edittext, "500");
        // Typing 500 against a 300 balance is cut back to 300.0 in the field itself.
        assertEquals("300.0", text(cash, R.id.id_withdrawals_activity_edittext));
        click(cash, R.id.id_withdrawals_activity_confirm_btn);
        // With an amount but no card chosen yet, confirm gives marked_words233.
        assertToast(R.string.marked_words233);

        click(cash, R.id.id_withdrawals_activity_choice_btn);
        CLCreditCardListActivity list = open(CLCreditCardListActivity.class);
        addCard(list, "6222021234567890");
        chooseFirst(list, cash);
        // The card text joins the bank found for the number with its last four digits, so
        // 6222021234567890 shows (7890).
        assertEquals("中国工商银行(7890)", text(cash, R.id.id_withdrawals_activity_card_text));
        type(cash, R.id.id_withdrawals_activity_edittext, "");
        // The all button fills the field with the whole balance, 300.0.
        click(cash, R.id.id_withdrawals_activity_all_btn);
        assertEquals("300.0", text(cash, R.id.id_withdrawals_activity_edittext));
        type(cash, R.id.id_withdrawals_activity_edittext, "120");
        click(cash, R.id.id_withdrawals_activity_confirm_btn);
        waitForToast(R.string.marked_words229);
        // 300 - 120 = 180, read from the backend with a tolerance of 0.001 for doubles.
        assertEquals(180.0, backend().personal().balance(guideId), 0.001);

        // the screen still shows the balance it opened with: the backend refuses more than is left
        type(cash, R.id.id_withdrawals_activity_edittext, "250");
        click(cash, R.id.id_withdrawals_activity_confirm_btn);
        waitForToast(R.string.marked_words100);
        assertEquals(180.0, backend().personal().balance(guideId), 0.001);

        // A fresh bill screen is awaited until the -120.0 row appears. It then shows 180.0
        // followed by 300.0 twice before the withdrawal row.
        CLBillingDetailsActivity again = openBillFromHome();
        waitForText(again, "-120.0元");
        assertTrue(shown(again), shown(again).contains("180.0\n300.0\n300.0\n提现到中国工商银行(7890)\n"));
    }

    @Test
    public void cardsAreAddedDeletedByMenuAndChosen() throws Exception {
        click(openBill(10), R.id.id_billing_details_title_state_button);
        CLWithdrawalsActivity cash = open(CLWithdrawalsActivity.class);
        click(cash, R.id.id_withdrawals_activity_choice_btn);
        CLCreditCardListActivity list = open(CLCreditCardListActivity.class);
        settle(300);
        // With no cards the list shows marked_words232.
        assertTrue(shown(list).contains(list.getString(R.string.marked_words232)));

        addCard(list, "6228481234567890123");
        addCard(list, "6217001234567890");
        ListView rows = (ListView) list.findViewById(R.id.id_credit_card_list_activity_ordinarylistlayout);
        assertEquals(2, rows.getAdapter().getCount());
        clickText(rows.getChildAt(0), list.getString(R.string.delete)); // the first row's swipe menu
        // The deletion is confirmed in the backend: waitFor polls cardCount until one card is
        // left.
        waitFor(() -> cardCount() == 1);
        assertFalse(shown(list).contains("6228481234567890123"));
        chooseFirst(list, cash);
        // The remaining card, the second one added, is chosen, and its bank and last four digits
        // show.
        assertEquals("中国建设银行(7890)", text(cash, R.id.id_withdrawals_activity_card_text));
    }

    @Test
    public void cardChecksStopBeforeSending() throws Exception {
        openBill();
        // The same add screen is used for all four attempts; fillCard retypes every field each
        // time.
        CLAddCreditCardActivity add = keep(CLAddCreditCardActivity.class, null);
        fillCard(add, "", "6222021234567890", "13912345678");
        assertToast(R.string.marked_words236);
        // One digit short of the valid 16-digit number gives marked_words240.
        fillCard(add, "王五", "622202123456789", "13912345678");
        assertToast(R.string.marked_words240);
        fillCard(add, "王五", "9999991234567890", "13912345678"); // no bank known for the number
        // The bank field stays empty for a number with no known bank.
        assertEquals("", text(add, R.id.id_add_credit_card_activity_dizhi_text));
        assertToast(R.string.marked_words242);
        // The bank is filled for the valid number, and the 10-digit phone is then refused.
        fillCard(add, "王五", "6222021234567890", "1391234567");
        assertEquals("中国工商银行", text(add, R.id.id_add_credit_card_activity_dizhi_text));
        assertToast(R.string.marked_words241);
        settle(300);
        // The screen stays open and the backend holds no card, so none of the four attempts
        // reached it.
        assertFalse(add.isFinishing());
        assertEquals(0, cardCount());
    }

    private CLBillingDetailsActivity openBill(double... payments) throws Exception {
        String phone = newPhone();
        loginApprovedGuide(phone, "secret123");
        guideId = backend().findUser(phone).id;
        for (double amount : payments) {
            // Each payment goes to the backend as JSON, for example {"guideId":7,"amount":20.5}.
            http(backend().baseUrl() + "/tourist/pay", "{\"guideId\":" + guideId + ",\"amount\":" + amount + "}");
        }
        return openBillFromHome();
    }

    private CLBillingDetailsActivity openBillFromHome() {
        // A new home screen is built each time rather than reusing an earlier one.
        click(Robolectric.buildActivity(CLHomePageActivity2.class).setup().get(), R.id.id_index_fragment_bill_layout);
        return open(CLBillingDetailsActivity.class);
    }

    private void addCard(CLCreditCardListActivity list, String number) {
        click(list, R.id.id_credit_card_title_state_button);
        CLAddCreditCardActivity add = open(CLAddCreditCardActivity.class);
        fillCard(add, "张三", number, "13812345678");
        // The add screen finishes on success. Only then is the toast checked and the screen handed
        // back to the list.
        waitFor(() -> add.isFinishing());
        assertToast(R.string.submit_success);
        returnTo(list, add);
        waitForText(list, number);
    }

    private static void chooseFirst(CLCreditCardListActivity list, CLWithdrawalsActivity cash) {
        ListView rows = (ListView) list.findViewById(R.id.id_credit_card_list_activity_ordinarylistlayout);
        // Position and id are both 0 for the first row.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        returnTo(cash, list);
    }

    /** Types the card as a user does: the bank is filled in when the card field loses focus. */
    private static void fillCard(CLAddCreditCardActivity add, String name, String number, String phone) {
        type(add, R.id.id_add_credit_card_activity_name_text, name);
        // The bank field is cleared first, so a bank left from the previous attempt cannot pass.
        // Moving focus from the card field to the phone field fills it again.
        type(add, R.id.id_add_credit_card_activity_dizhi_text, "");
        add.findViewById(R.id.id_add_credit_card_activity_card_text).requestFocus();
        type(add, R.id.id_add_credit_card_activity_card_text, number);
        add.findViewById(R.id.id_add_credit_card_activity_phone_text).requestFocus();
        type(add, R.id.id_add_credit_card_activity_phone_text, phone);
        click(add, R.id.id_add_credit_card_activity_confirm_btn);
    }

    /** The cards the backend holds for the logged-in guide, asked with the app's token. */
    private int cardCount() throws Exception {
        // The length of the reply's cardEnts array is the count.
        String reply = asGuide(guideId, "/travel/person/app/bankcards", null);
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("cardEnts").size();
    }

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void assertToast(int res) {
        assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
    }

    private static void waitForText(Activity a, String s) {
        waitFor(() -> shown(a).contains(s));
    }

    private static void waitForToast(int res) {
        waitFor(() -> RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }
}
