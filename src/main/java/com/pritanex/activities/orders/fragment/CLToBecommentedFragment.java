/*
 * Lists to-be-commented orders of one type page by page and opens an order's detail screen on tap.
 * onCreateView connects a CLListLayout to an OrderListAdapter and tries to load page 1. Refresh
 * and load-more gestures request the page the list asks for. Each request carries a new
 * CLToBecommentEvent, which returnDataHandle subscribes to, so the reply arrives there and fills
 * the adapter. updateOrderStatus changes one displayed order in place.
 */
package com.pritanex.activities.orders.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pritanex.activities.orders.adapter.OrderListAdapter;
import com.pritanex.activities.orders.event.CLToBecommentEvent;
import com.pritanex.base.list.CLListLayout;
import com.pritanex.base.list.ListLayoutCallback;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.order.CLOrderEnts;
import com.pritanex.network.netdata.order.CLOrderRequest;
import com.pritanex.network.netdata.order.CLOrderResponse;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评论
 */
public class CLToBecommentedFragment extends CLBaseFragment implements
        AdapterView.OnItemClickListener,  ListLayoutCallback.OnManualSlideListener, BaseEventProvider {
   private CLListLayout listLayout;
    private  Context context;
    private List<CLOrderEnts> orders = null;
    /**
     * The order type comes from the "type" argument and goes with every page request; if the key
     * is missing, Bundle returns 0.
     */
    private int orderType;
    private OrderListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        orderType = getArguments().getInt("type");
        View openView = inflater.inflate(R.layout.to_be_commented, null, false);
        orders = new ArrayList<CLOrderEnts>();
        listLayout = (CLListLayout) openView.findViewById(R.id.mented_listView);
        listLayout.setonRefreshListener(this);
        listLayout.setOnItemClickListener(this);
        adapter = new OrderListAdapter(context);
        listLayout.setAdapter(adapter);
        // Page 1 loads here only if the fragment is already visible and prepared; otherwise a
        // later setFragmentVisible call loads it.
        loadFirstPage();
        return openView;
    }

    /**
     * Both base-class flags must be true, so whichever comes last, view creation or becoming
     * visible, sends the page-1 request.
     */
    public void loadFirstPage() {

        if (isFragmentVisible()) {
            if (isPrepared()) {
                requestOrders(1);
            }
        }

    }

    @Override
    public void onRefresh(int pageIndex) {
        requestOrders(pageIndex);
    }

    @Override
    public void onLoadMore(int pageIndex) {
        requestOrders(pageIndex);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An id of -1, which ListView gives header and footer rows, is skipped. The id, not the
        // position, indexes the adapter, so ids must match item indexes.
        if(id != -1){
            CLOrderEnts entity = (CLOrderEnts) adapter.getItem((int)id);
            int orderId = entity.getOrderId();
            Bundle bundle = new Bundle();
            bundle.putInt("orderId",orderId);
            // The detail screen is started without waiting for a result and receives the order id
            // under "orderId".
            ActivityStack.startActivity(CLActivityNames.ORDER_DETAIL_ACTIVITY,bundle);
        }
    }


    // send requests
    private void requestOrders(int pageIndex) {
        CLOrderRequest request = new CLOrderRequest();
        request.setPageIndex(pageIndex);
        request.setType(orderType);
        // The event type chosen here decides which subscriber gets the reply; another tab's type
        // would deliver this page to that tab.
        ResponseCallback callback = ResponseCallback.create(this, true, CLOrderResponse.class, getBaseEvent());
        RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.guideOrderListUrl(), request), callback);
    }


    // receive the return data
    @Subscribe
    public void returnDataHandle(CLToBecommentEvent event) {
        Object target = event.getTarget();
        if (target != null) {
            CLOrderResponse allResponse = (CLOrderResponse) target;
            // Page 1 (or 0) clears the old rows so a refresh replaces the list; later pages skip
            // the clear. A null target changes nothing.
            if(allResponse.getPageIndex() <=1){
                adapter.clear();
            }
            adapter.setOrders(allResponse.getEnts());
            listLayout.setPageInfo(allResponse.getPageIndex(), allResponse.getPageTotal());
        }
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLToBecommentEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String id) {
        // No per-id event is offered; this overload returns null.
        return null;
    }

    // 修改订单状态
    public void updateOrderStatus(int id,int orderStatus){
        // Only the first matching order is changed. The list is refreshed even when nothing
        // matches, and nothing happens if the adapter holds no list.
        List<CLOrderEnts> orders = adapter.getOrders();
        if(orders != null){
            for(CLOrderEnts entity : orders){
                if(entity.getOrderId() == id){
                    entity.setOrderStatus(orderStatus);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    // 界面出现
    @Override
    public void setFragmentVisible(Boolean isVisiable) {
        // Every visibility change, including to hidden, runs loadFirstPage again; it requests page
        // 1 only while the fragment is visible and prepared.
        super.setFragmentVisible(isVisiable);
        loadFirstPage();
    }
}
