/*
 * Shows one tab of recommended leisure items as a paged, refreshable list and opens a detail
 * screen with a fixed title when a row is tapped. Each page is requested with recommendation type
 * 3, and the parsed answer comes back as a CLRecoTabFunEvent, which Otto hands to
 * travelsListHander because of its type. The handler empties the adapter on page 1, sets the items
 * and reports the paging state to the list layout. Loading starts once the fragment is both
 * prepared and visible, and it is tried again only while dataLoaded remains false.
 */
package com.pritanex.activities.local;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pritanex.activities.local.event.CLRecoTabFunEvent;
import com.pritanex.base.list.CLListLayout;
import com.pritanex.base.list.ListLayoutCallback;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.activities.homepage.adapter.RecommendAdapter;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.recommend.CLRecommendItemEntity;
import com.pritanex.network.netdata.recommend.CLRecommendListRequestModel;
import com.pritanex.network.netdata.recommend.CLRecommendListResponseModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CLFunFragmnent extends CLBaseFragment implements AdapterView.OnItemClickListener, ListLayoutCallback.OnManualSlideListener, BaseEventProvider {

    private CLListLayout listLayout = null;
    private RecommendAdapter listAdapter;

    private void loadIfNeeded() {
        // dataLoaded turns true only when a page holds items, so an empty first result lets the
        // next visibility change request again.
        if (isPrepared() && isFragmentVisible() && !dataLoaded)
            requestList(1);
    }

    public void reload() {
        // Requests page 1 regardless of dataLoaded; the handler then replaces the existing rows.
        requestList(1);
    }

    @Override
    public void onRefresh(int page) {
        requestList(page);
    }

    @Override
    public void setFragmentVisible(Boolean visible) {
        super.setFragmentVisible(visible);

        loadIfNeeded();
    }

    @Override
    public void onLoadMore(int page) {
        requestList(page);
    }

    // 推荐列表
    protected void requestList(int pageNumber) {
        // 请求推荐列表
        CLRecommendListRequestModel requestModel = new CLRecommendListRequestModel();
        requestModel.setPageIndex(pageNumber);
        // Type 3 selects this tab's list; the other tabs in this package use 1 and 4.
        requestModel.setRecomType(3);
        // A fresh CLRecoTabFunEvent is built for each call. Since Otto matches handlers by event
        // class, the parsed CLRecommendListResponseModel reaches this fragment and not the other
        // tabs.
        ResponseCallback callback = ResponseCallback.create(this, false, CLRecommendListResponseModel.class, getBaseEvent());
        RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.recommendListUrl(), requestModel), callback);
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLRecoTabFunEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String event) {
        // Gives null for any named event; only the plain getBaseEvent is used in this fragment.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.recommand_tab_fragment, null, false);
        listLayout = (CLListLayout) contentView.findViewById(R.id.id_travels_list_activity_pinnedsectionlistview);
        // 间隔线
        listLayout.setDivider(R.drawable.dividers_style_1_1_dadada);
        // 刷新监听器
        listLayout.setonRefreshListener(this);
        // 空布局
        listLayout.setNoDataLayout(R.layout.nominate_no_data);
        // 适配器
        listAdapter = new RecommendAdapter(getActivity());
        // 列表设置适配器
        listLayout.setAdapter(listAdapter);
        // 列表点击事件
        listLayout.setOnItemClickListener(this);

        // Tried here as well as in setFragmentVisible, so whichever of the two comes last starts the
        // first load.
        loadIfNeeded();
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is cast to int and used as an adapter index, which depends on ids matching
        // positions; -1 is skipped.
        if (listAdapter != null && id != -1) {
            CLRecommendItemEntity recommendItemData = (CLRecommendItemEntity) listAdapter.getItem((int) id);
            if (recommendItemData != null) {
                Bundle bundle = new Bundle();
                // The key is spelled palyId, and the detail screen reads the item id under that
                // exact key.
                bundle.putString("palyId", recommendItemData.getId() + "");
                // This tab also sends the detail screen its title string, which the other tabs do
                // not.
                bundle.putString("title",getString(R.string.fun_detail));
                ActivityStack.startActivity(CLActivityNames.CLFUNDETAILACTIVITY, bundle);
            }
        }
    }

    // 推荐列表响应
    @Subscribe
    public void travelsListHander(CLRecoTabFunEvent travelsListEvent) {
        // The target holds the parsed response; with a null target the list is left as it is.
        CLRecommendListResponseModel responseModel = (CLRecommendListResponseModel) travelsListEvent.getTarget();
        if (responseModel != null) {
            int pageIndex = responseModel.getPageIndex();
            // Page 1 is a fresh load or a refresh, so previous rows are removed before the new
            // ones arrive.
            if (pageIndex == 1) {
                listAdapter.clear();
            }
            List<CLRecommendItemEntity> listData = responseModel.getRecomEnts();
            // An empty or null page still goes to setItems and setPageInfo, but it does not mark
            // dataLoaded.
            if (listData != null && listData.size() > 0) {
                dataLoaded = true;
            }
            listAdapter.setItems(listData);
            // Tells the list layout the current page and the page total; the layout supplies the
            // page numbers later passed to onRefresh and onLoadMore.
            listLayout.setPageInfo(pageIndex, responseModel.getPageTotal());
        }
    }
}
