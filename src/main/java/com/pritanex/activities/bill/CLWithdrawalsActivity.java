/*
 * A screen lets the user withdraw part of a balance to a chosen bank card. The balance comes from
 * "account_balance" in the starting intent. The amount input caps any typed value at that balance,
 * and the all button fills the balance in. Choosing a card opens the card list for a result, and
 * onActivityResult keeps the returned card and shows its bank name with the last four digits.
 * Submitting checks the amount and the card, then sends a token request, and the reply's
 * CLWithdrawalsEvent shows a toast.
 */
package com.pritanex.activities.bill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.activities.bill.event.CLWithdrawalsEvent;
import com.pritanex.base.CLEditText;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.RequestSender;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.netdata.bill.CLCreditCardDataInfo;
import com.pritanex.network.netdata.bill.CLWithdrawalsRequestModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.CLBaseResponseModel;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

/**
 * 提现Activity
 */
public class CLWithdrawalsActivity extends CLBaseActivity implements CLEditText.EditTextSubmitListener,
        BaseEventProvider {

    /**
     * 提现金额
     */
    private CLEditText amountInput = null;

    /**
     * 银行卡信息
     */
    private TextView cardInfoView = null;

    /**
     * 余额
     */
    private double balance = 0;

    /**
     * 银行卡信息
     */
    private CLCreditCardDataInfo selectedCard = null;

    /**
     * 提现操作
     */
    private void submitWithdrawal() {
        String amountText = amountInput.getEditableText().toString();
        // The amount is checked before the card, so a zero or negative amount shows its toast even
        // when no card has been chosen.
        double amount = NumberUtils.parseDouble(amountText + "");
        if (amount <= 0) {
            ToastUtil.showToast(R.string.marked_words230);
            return;
        }
        
        // A card must have come back from the card list through onActivityResult before a
        // withdrawal can be sent.
        if (selectedCard == null) {
            ToastUtil.showToast(R.string.marked_words233);
            return;
        }

        CLWithdrawalsRequestModel model = new CLWithdrawalsRequestModel();
        model.setCoin(amount);
        model.setCardId(selectedCard.getCardId());
        ResponseCallback rep = ResponseCallback.create(this, true,
                CLBaseResponseModel.class, getBaseEvent());
        // Only the amount and the card id are sent, as a token-authenticated request.
        RequestSender.getInstance().send(
                ApiRequest.withToken(GuideUrls.guideCashUrl(), model), rep);
    }

    /**
     * 输入金额超过余额时改为余额
     */
    @Override
    public void onTextChanged(CLEditText editText) {
        String amountText = amountInput.getEditableText().toString();
        double amount = NumberUtils.parseDouble(amountText + "");
        // For example, with a balance of 50.5, typing 60 resets the text to "50.5" and moves the
        // cursor to the end. The new text parses back to exactly the balance, which is not greater
        // than it, so this branch is not taken again.
        if (amount > balance) {
            amountInput.setText(balance + "");
            amountInput.setSelection(amountInput.length());
        }
    }

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        super.initLayout(getString(R.string.ti_xian), true, R.layout.withdrawals_activity, titleLayoutId);

        LinearLayout choice = (LinearLayout) findViewById(R.id.id_withdrawals_activity_choice_btn);
        choice.setOnClickListener(this);

        cardInfoView = (TextView) findViewById(R.id.id_withdrawals_activity_card_text);
        amountInput = (CLEditText) findViewById(R.id.id_withdrawals_activity_edittext);
        amountInput.setOnChangeCallBack(this);

        TextView balanceView = (TextView) findViewById(R.id.id_withdrawals_activity_account_balance);
        // The label is built once during layout, so it shows the balance read from the intent and
        // is never updated afterward.
        balanceView.setText(new StringBuilder().append(getString(R.string.account_balance))
                .append(":").append(balance).toString());

        TextView submit = (TextView) findViewById(R.id.id_withdrawals_activity_confirm_btn);
        submit.setOnClickListener(this);

        TextView all = (TextView) findViewById(R.id.id_withdrawals_activity_all_btn);
        all.setOnClickListener(this);
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLWithdrawalsEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String argument) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = getResultBundle(data);
        if (bundle != null && bundle.containsKey("creditcarddatainfo")) {
            // The card arrives from CLCreditCardListActivity under the "creditcarddatainfo" key.
            selectedCard = (CLCreditCardDataInfo) bundle.getSerializable("creditcarddatainfo");
            
            String bankNo = selectedCard.getBankNo();
            // bankNo must have at least four characters, or substring throws. A number ending in
            // 7890 shows as "BankName(7890)".
            String lastText = bankNo.substring(bankNo.length() - 4);
            cardInfoView.setText(new StringBuilder().append(selectedCard.getBankName()).append("(")
                    .append(lastText).append(")").toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_withdrawals_activity_choice_btn:
                // The card list is started for a result, so the chosen card returns through
                // onActivityResult.
                ActivityStack.startActivityForResult(CLActivityNames.CREDIT_CARDLIST_ACTIVITY);
                break;
            case R.id.id_withdrawals_activity_all_btn:
                // The balance is formatted as a double, so a balance of 50 fills in "50.0".
                amountInput.setText(balance + "");
                amountInput.setSelection(amountInput.length());
                break;
            case R.id.id_withdrawals_activity_confirm_btn:
                submitWithdrawal();
                break;
            default:
                break;
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The balance is read before super.onCreate, which lays out the balance label from it.
        Bundle bundle = getIntentBundle();
        if (bundle != null && bundle.containsKey("account_balance")) {
            balance = bundle.getDouble("account_balance");
        }
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onSpacePostHander(CLWithdrawalsEvent event) {
        // A successful reply only shows a toast, and the screen stays open with the entered
        // amount.
        ToastUtil.showToast(R.string.marked_words229);
    }
}
