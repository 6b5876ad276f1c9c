/*
 * A screen shows a paged list of coin-flow bill entries, with a summary row heading page one.
 * loadData and the list's refresh and load-more callbacks all call requestBills, which sends a
 * token-authenticated request for one page. The reply arrives as a CLBillDataEvent in
 * onSpacePostHander, which either rebuilds the list or appends to it, then updates the paging
 * state. The balance saved from the page-one reply is passed to the withdrawals screen when the
 * title button is tapped.
 */
package com.pritanex.activities.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritanex.activities.bill.adapter.BillDetailAdapter;
import com.pritanex.activities.bill.event.CLBillDataEvent;
import com.pritanex.base.list.CLListLayout;
import com.pritanex.base.list.ListLayoutCallback;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.RequestSender;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.netdata.bill.CLBillDataResponseModel;
import com.pritanex.network.netdata.bill.CLBillSumDatainfo;
import com.pritanex.network.netdata.post.CLSpaceDataRequestModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单明细Activity
 */
public class CLBillingDetailsActivity extends CLBaseActivity implements ListLayoutCallback.OnManualSlideListener,
        BaseEventProvider {
    /**
     * Adapter
     */
    private BillDetailAdapter adapter = null;
    /**
     * ListView
     */
    private CLListLayout listLayout = null;
    /**
     * The balance, from the last page 1 reply
     */
    private double balance = 0;

    /**
     * 请求账单的信息
     * 
     * @param index 页码
     */
    private void requestBills(int index) {
        // Only the page index is set on the request model. Each page is a separate request that
        // shares the same event type.
        CLSpaceDataRequestModel model = new CLSpaceDataRequestModel();
        model.setPageIndex(index);
        ResponseCallback rep = ResponseCallback.create(this, false,
                CLBillDataResponseModel.class, getBaseEvent());
        RequestSender.getInstance().send(
                ApiRequest.withToken(GuideUrls.coinFlowUrl(), model), rep);
    }

    @Override
    public void onRefresh(int pageNum) {
        // Refresh and load-more both just request the given page. The reply handler decides
        // whether to clear the list, based on the page index it returns.
        requestBills(pageNum);
    }

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        super.initLayout(getString(R.string.bill_situation), true, R.layout.billing_details_activity,
                R.layout.billing_details_title);
        TextView text = (TextView) findViewById(R.id.id_billing_details_title_state_button);
        text.setOnClickListener(this);

        listLayout = (CLListLayout) findViewById(R.id.id_billing_details_activity_listview);
        // Registering this activity lets the list layout call onRefresh and onLoadMore with the
        // page number it wants.
        listLayout.setonRefreshListener(this);
        adapter = new BillDetailAdapter(this);
        listLayout.setAdapter(adapter);
    }

    @Override
    public void onLoadMore(int pageNum) {
        requestBills(pageNum);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Starting at page 1 makes the reply handler clear the adapter and insert the summary row.
        requestBills(1);
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLBillDataEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String argument) {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_billing_details_title_state_button:
                Bundle bundle = new Bundle();
                // balance stays 0 until a page-one reply has arrived, so tapping the button
                // earlier passes 0 to the withdrawals screen. That screen then caps every amount
                // at 0.
                bundle.putDouble("account_balance", balance);
                ActivityStack.startActivity(CLActivityNames.WITHDRAWALS_ACTIVITY, bundle);
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onSpacePostHander(CLBillDataEvent event) {
        CLBillDataResponseModel model = (CLBillDataResponseModel) event.getTarget();
        if (model != null) {
            int pageIndex = model.getPageIndex();
            // New rows are added to the list the adapter already holds and then set back, so later
            // pages build on earlier ones.
            List<Object> list = adapter.getDataList();
            if (list == null) {
                list = new ArrayList<Object>();
            }
            // A reply for page 1 or lower puts a summary row first and stores the balance, while
            // later pages only append entries. For example, page 1 with 10 entries gives 11 rows,
            // and page 2 with 10 more gives 21.
            if (pageIndex <= 1) {
                adapter.clear();
                CLBillSumDatainfo bill = new CLBillSumDatainfo();
                bill.setCoin(model.getCoin());
                balance = model.getCoin();
                bill.setCouCoin(model.getCouCoin());
                bill.setMonCoin(model.getMonCoin());
                list.add(bill);
            }
            list.addAll(model.getCoinFlowEnts());
            adapter.setDataList(list);
            // The page index and total page count from the reply are passed to the list layout,
            // which tracks paging from them.
            listLayout.setPageInfo(pageIndex, model.getPageTotal());
        }
    }
}
