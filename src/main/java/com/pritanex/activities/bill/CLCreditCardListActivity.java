/*
 * A screen lists the user's bank cards in a swipe-to-delete list and returns the tapped card to
 * its caller. Both loadData and a "submit_success" result from the add-card screen call loadCards.
 * Its reply arrives as a CLCreditCardListEvent and replaces the adapter's cards. Swiping a row
 * shows one red delete button, which removes the card from the adapter at once and sends an
 * encrypted delete request. getBaseEvent(String) maps that reply to a CLCreditCardDeleteEvent.
 * Tapping a row finishes with the card stored under "creditcarddatainfo", the key
 * CLWithdrawalsActivity reads.
 */
package com.pritanex.activities.bill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pritanex.activities.bill.adapter.CreditCardAdapter;
import com.pritanex.activities.bill.event.CLCreditCardDeleteEvent;
import com.pritanex.activities.bill.event.CLCreditCardListEvent;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.RequestSender;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.netdata.bill.CLCreditCardDataInfo;
import com.pritanex.network.netdata.bill.CLCreditCardDeleteRequestModel;
import com.pritanex.network.netdata.bill.CLCreditCardListResponseModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

/**
 * 银行卡列表Activity
 */
public class CLCreditCardListActivity extends CLBaseActivity implements AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener, BaseEventProvider {
    /**
     * adapter {@link CreditCardAdapter}
     */
    private CreditCardAdapter adapter = null;

    /**
     * 银行卡列表 {@link SwipeMenuListView}
     */
    private SwipeMenuListView cardListView = null;

    /**
     * 删除银行卡方法
     * 
     * @param cardId Id
     */
    private void deleteCard(int cardId) {
        CLCreditCardDeleteRequestModel model = new CLCreditCardDeleteRequestModel();
        model.setCardId(cardId);
        
        // Passing the delete URL to getBaseEvent(String) selects a CLCreditCardDeleteEvent, so
        // this reply goes to onDeleteHander instead of the list handler.
        ResponseCallback rep = ResponseCallback.create(CLCreditCardListActivity.this, true,
                CLCreditCardListResponseModel.class, getBaseEvent(GuideUrls.deleteBankCardUrl()));

        RequestSender.getInstance().send(
                ApiRequest.withEncryption(GuideUrls.deleteBankCardUrl(), model), rep);
    }

    /**
     * 创建Menu
     * 
     * @param menu {@link SwipeMenu}
     */
    private void createDeleteMenu(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
        deleteItem.setWidth(200);
        deleteItem.setTitle(getString(R.string.delete));
        deleteItem.setTitleSize(20);
        deleteItem.setTitleColor(Color.WHITE);
        // This is the only item added to each swipe menu, so it arrives as index 0 in
        // onMenuItemClick.
        menu.addMenuItem(deleteItem);
    }

    /**
     * 加载银行卡列表
     */
    private void loadCards() {
        ResponseCallback rep = ResponseCallback.create(CLCreditCardListActivity.this, true,
                CLCreditCardListResponseModel.class, getBaseEvent());

        // The card list request sends no body model, only the encrypted call to the bank cards
        // URL.
        RequestSender.getInstance().send(
                ApiRequest.withEncryption(GuideUrls.bankCardsUrl(), null), rep);
    }

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        super.initLayout(getString(R.string.marked_words231), true, R.layout.credit_card_list_activity,
                R.layout.credit_card_title);
        // The adapter must exist before it is set on the list and before any menu click or event
        // handler uses it.
        adapter = new CreditCardAdapter(this);
        cardListView = (SwipeMenuListView) findViewById(R.id.id_credit_card_list_activity_ordinarylistlayout);
        cardListView.setAdapter(adapter);
        cardListView.setOnItemClickListener(this);
        cardListView.setOnMenuItemClickListener(this);

        // The library calls this creator for each row's menu, and it delegates to
        // createDeleteMenu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createDeleteMenu(menu);
            }

        };
        cardListView.setMenuCreator(creator);

        // The empty-state view is added to contentLayout, which must be a LinearLayout here or the
        // cast throws.
        View view = LayoutInflater.from(this).inflate(R.layout.no_data_layout, null, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        ((LinearLayout) contentLayout).addView(view, lp);
        // The list shows this view in place of the rows while the adapter has no cards.
        cardListView.setEmptyView(view);

        TextView noDataText = (TextView) view.findViewById(R.id.id_NoData_marked_words);
        noDataText.setText(getString(R.string.marked_words232));
        TextView addCard = (TextView) findViewById(R.id.id_credit_card_title_state_button);
        addCard.setOnClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the delete item. The row leaves the adapter before the request is sent, and
        // onDeleteHander takes no action on the reply. A removeCard result of null means no
        // request is sent.
        if (adapter != null) {
            switch (index) {
                case 0:
                    CLCreditCardDataInfo info = adapter.removeCard(position);
                    if (info != null) {
                        deleteCard(info.getCardId());
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadCards();
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLCreditCardListEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String argument) {
        // argument must not be null, or equals throws. Any URL other than the delete URL returns
        // null.
        if (argument.equals(GuideUrls.deleteBankCardUrl())) {
            return new CLCreditCardDeleteEvent();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the add-card screen finished with its "submit_success" key.
        // Any other result leaves the list unchanged.
        Bundle bundle = getResultBundle(data);
        if (bundle != null && bundle.containsKey("submit_success")) {
            loadCards();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_credit_card_title_state_button:
                // The add-card screen is started for a result, so its result bundle comes back
                // through onActivityResult.
                ActivityStack.startActivityForResult(CLActivityNames.ADD_CREDIT_CARD_ACTIVITY);
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onDeleteHander(CLCreditCardDeleteEvent event) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, cast to int and not the position, is used as the adapter index, and an id of
        // -1 is skipped.
        if (id != -1) {
            CLCreditCardDataInfo info = (CLCreditCardDataInfo) adapter.getItem((int) id);
            if (info != null) {
                Bundle bundle = new Bundle();
                // A tap finishes this screen with the chosen card, under the key that
                // CLWithdrawalsActivity reads in its onActivityResult.
                bundle.putSerializable("creditcarddatainfo", info);
                ActivityStack.setResultAndFinish(bundle);
            }
        }
    }

    @Subscribe
    public void onSpacePostHander(CLCreditCardListEvent event) {
        CLCreditCardListResponseModel model = (CLCreditCardListResponseModel) event.getTarget();
        if (model != null) {
            // Each list reply replaces the adapter's cards with the cards in the reply.
            adapter.setCards(model.getCardEnts());
        }
    }

}
