/*
 * A screen collects a cardholder name, card number, bank name and phone number, checks them, and
 * sends an encrypted add-card request. initLayout binds the four inputs and the confirm button. A
 * tap on confirm runs submitCard, and when the card number field loses focus, onFocusChange fills
 * the bank name from StringUtils.getBankInfo. The request callback is given a CLAddCreditCardEvent
 * from getBaseEvent. The Otto subscriber for that event shows a success toast and finishes with a
 * "submit_success" result bundle.
 */
package com.pritanex.activities.bill;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritanex.activities.bill.event.CLAddCreditCardEvent;
import com.pritanex.base.CLEditText;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.RequestSender;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.netdata.bill.CLAddCreditCardRequestModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.CLBaseResponseModel;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.utils.AppUtil;
import com.pritanex.utils.StringUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

/**
 * 添加银行卡Activity
 */
public class CLAddCreditCardActivity extends CLBaseActivity implements CLEditText.FocusAcquisitionListener,
        BaseEventProvider {
    /**
     * 持卡人名字
     */
    private CLEditText nameInput = null;
    /**
     * 银行卡号
     */
    private CLEditText cardNumberInput = null;
    /**
     * 手机号
     */
    private CLEditText phoneInput = null;
    /**
     * 银行地区
     */
    private CLEditText bankNameInput = null;

    /**
     * 添加银行卡操作
     */
    private void submitCard() {
        // The checks run in a fixed order: name, card number, bank name, phone. The first one that
        // fails shows its own toast and returns, so each tap shows at most one message.
        String name = nameInput.getEditableText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(R.string.marked_words236);
            return;
        }

        String cardNumber = cardNumberInput.getEditableText().toString();
        // A card number shorter than 16 characters is rejected, so a 15-digit entry fails and a
        // 16-digit one passes. No upper length or digit check is made here.
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 16) {
            ToastUtil.showToast(R.string.marked_words240);
            return;
        }

        String bankName = bankNameInput.getEditableText().toString();
        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showToast(R.string.marked_words242);
            return;
        }

        String phone = phoneInput.getEditableText().toString();
        // The phone must pass AppUtil.isMobileNumber and also be at least 11 characters long. A
        // 10-character entry fails even if the first check accepts it.
        if (TextUtils.isEmpty(phone) || !AppUtil.isMobileNumber(phone) || phone.length() < 11) {
            ToastUtil.showToast(R.string.marked_words241);
            return;
        }

        CLAddCreditCardRequestModel model = new CLAddCreditCardRequestModel();
        model.setBankName(bankNameInput.getText().toString());
        model.setBankNo(cardNumber);
        model.setBankPhone(phone);
        model.setGuidName(name);
        // The event from getBaseEvent() is a CLAddCreditCardEvent, which is the type that
        // onSpacePostHander subscribes to. That is how a successful reply reaches the finish step.
        ResponseCallback rep = ResponseCallback.create(this, false,
                CLBaseResponseModel.class, getBaseEvent());
        // Unlike the bill list, this request goes through ApiRequest.withEncryption rather than
        // withToken.
        RequestSender.getInstance().send(
                ApiRequest.withEncryption(GuideUrls.addBankCardUrl(), model), rep);
    }

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        // The title, showBack and layoutId arguments are ignored; this screen always uses its own
        // title and layout.
        super.initLayout(getString(R.string.add_card), true, R.layout.add_credit_card_activity, titleLayoutId);

        // These fields must be bound here before submitCard or onFocusChange runs, since both read
        // them without null checks.
        bankNameInput = (CLEditText) findViewById(R.id.id_add_credit_card_activity_dizhi_text);
        nameInput = (CLEditText) findViewById(R.id.id_add_credit_card_activity_name_text);
        cardNumberInput = (CLEditText) findViewById(R.id.id_add_credit_card_activity_card_text);
        // Only the card number field gets the focus listener, which is what lets onFocusChange
        // fill the bank name automatically.
        cardNumberInput.setOnFocusAcquisitionListener(this);

        phoneInput = (CLEditText) findViewById(R.id.id_add_credit_card_activity_phone_text);

        TextView addCard = (TextView) findViewById(R.id.id_add_credit_card_activity_confirm_btn);
        // The click is routed to this activity's onClick, which matches the button id to start
        // submitCard.
        addCard.setOnClickListener(this);
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLAddCreditCardEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String argument) {
        // This class calls only the no-argument form, so this one returns null.
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_add_credit_card_activity_confirm_btn:
                submitCard();
                break;

            default:
                break;
        }
    }

    /**
     * The "submit_success" key in the result bundle is what CLCreditCardListActivity checks in
     * onActivityResult before it reloads its cards.
     */
    @Subscribe
    public void onSpacePostHander(CLAddCreditCardEvent event) {
        ToastUtil.showToast(R.string.submit_success);
        Bundle bundle = new Bundle();
        bundle.putInt("submit_success", 1);
        ActivityStack.setResultAndFinish(bundle);
    }

    /**
     * 卡号输入框失去焦点时，根据卡号填入银行名称
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The handler acts only when the card number field loses focus, not when it gains it.
        if (!hasFocus && view.equals(cardNumberInput)) {
            String bankInfo = StringUtils.getBankInfo(cardNumberInput.getEditableText().toString()
                    .toCharArray(), 0);
            if (!TextUtils.isEmpty(bankInfo)) {
                // bankInfo is treated as dot-separated text, and the part before the first dot
                // becomes the bank name, so "Alpha.debit" gives "Alpha". Without a dot, the bank
                // name field is left as it was.
                if (bankInfo.indexOf(".") != -1) {
                    String[] numbers = bankInfo.split("\\.");
                    if (numbers.length > 0) {
                        bankNameInput.setText(numbers[0]);
                    }
                }
            }
        }
    }
}
