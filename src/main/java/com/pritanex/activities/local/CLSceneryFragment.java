/*
 * Shows a paged list of recommended scenery items and opens a detail page when one is tapped.
 * Every load path, whether first display, pull-to-refresh or load-more, goes through requestPage,
 * which sends an asynchronous request whose reply comes back as a CLRecoTabSceneryEvent to
 * travelsListHander. That handler fills the adapter and tells the list layout the current and
 * total page counts. The inherited dataLoaded flag stops loadIfReady from requesting again once a
 * page has returned items. The view fields are set in onCreateView, and the load and reply paths
 * need them to be set.
 */
package com.pritanex.activities.local;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pritanex.activities.homepage.adapter.RecommendAdapter;
import com.pritanex.activities.local.event.CLRecoTabSceneryEvent;
import com.pritanex.base.list.CLListLayout;
import com.pritanex.base.list.ListLayoutCallback;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.RequestSender;
import com.pritanex.network.GuideUrls;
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

/**
 *
 * @Description 推介-景点
 * 
 */
public class CLSceneryFragment extends CLBaseFragment implements
		AdapterView.OnItemClickListener, ListLayoutCallback.OnManualSlideListener, BaseEventProvider {

	/**
	 * Set in onCreateView; travelsListHander pushes page info into it after every reply.
	 */
	private CLListLayout listLayout = null;// 下拉刷新上拉加载控件的列表

	/**
	 * Holds the rows shown in the list; it is emptied when a page-1 reply arrives.
	 */
	private RecommendAdapter recommendAdapter;

	/**
	 * Loads the first page only when the view exists, the fragment is visible and nothing has
	 * loaded yet. It is called from both onCreateView and setFragmentVisible because either one
	 * may come last.
	 */
	private void loadIfReady() {
		if (isPrepared() && isFragmentVisible() && !dataLoaded) {
			requestPage(1);
		}
	}

	/**
	 * Unlike loadIfReady, this always requests page 1, whether or not data has already been
	 * loaded.
	 */
	public void refresh() {
		requestPage(1);
	}

	/**
	 * The page index comes from the list layout when the user scrolls to the end.
	 */
	@Override
	public void onLoadMore(int loadPageIndex) {
		requestPage(loadPageIndex);
	}

	/**
	 * The base class records the new visibility first, so loadIfReady sees the current value.
	 */
	@Override
	public void setFragmentVisible(Boolean visible) {
		super.setFragmentVisible(visible);
		loadIfReady();
	}

	/**
	 * The list layout supplies the index for pull-to-refresh; a page-1 reply then replaces the
	 * rows.
	 */
	@Override
	public void onRefresh(int pageIndex) {
		requestPage(pageIndex);
	}

	/**
	 * 请求网络数据
	 * 
	 * @param pageIndex
	 */
	protected void requestPage(int pageIndex) {
		CLRecommendListRequestModel requestModel = new CLRecommendListRequestModel();
		requestModel.setPageIndex(pageIndex);
		requestModel.setRecomType(2);// 景点
		// The callback carries a fresh event from getBaseEvent, so the parsed
		// CLRecommendListResponseModel reaches travelsListHander and no other subscriber type.
		ResponseCallback callBack = ResponseCallback.create(this, false,
				CLRecommendListResponseModel.class, getBaseEvent());
		// The request goes out with the token attached, and its result returns only through
		// callBack.
		RequestSender.getInstance().send(
				ApiRequest
						.withToken(GuideUrls.recommendListUrl(), requestModel),
				callBack);
	}

	/**
	 * Returns a new instance on each call, so each request gets its own event object.
	 */
	@Override
	public CLBaseEvent getBaseEvent() {
		return new CLRecoTabSceneryEvent();
	}

	/**
	 * This fragment makes no action-specific events; requestPage uses only the no-argument form.
	 */
	@Override
	public CLBaseEvent getBaseEvent(String action) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.recommand_tab_fragment,
				null, false);

		// The fragment registers itself as the refresh listener here, which is how onRefresh and
		// onLoadMore get called.
		listLayout = (CLListLayout) contentView
				.findViewById(R.id.id_travels_list_activity_pinnedsectionlistview);
		listLayout.setDivider(R.drawable.dividers_style_1_1_dadada);
		listLayout.setonRefreshListener(this);
		listLayout.setNoDataLayout(R.layout.nominate_no_data);

		// The adapter must exist before loadIfReady runs, because the reply handler writes into
		// it.
		recommendAdapter = new RecommendAdapter(getActivity());
		listLayout.setAdapter(recommendAdapter);
		listLayout.setOnItemClickListener(this);

		// This covers the case where the fragment was made visible before its view existed.
		loadIfReady();
		return contentView;
	}

	/**
	 * 当前Item单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, cast to int, is used as the adapter index; a row with id -1 is ignored.
		if (recommendAdapter != null && id != -1) {
			CLRecommendItemEntity itemEntity = (CLRecommendItemEntity) recommendAdapter
					.getItem((int) id);
			if (itemEntity != null) {
				Bundle bundle = new Bundle();
				// The numeric id is turned into a string under "sceneId", the key
				// CLSceneryDetailActivity reads to build its URL.
				bundle.putString("sceneId", itemEntity.getId() + "");
				ActivityStack.startActivity(
						CLActivityNames.CLSCENERYDETAILACTIVITY, bundle);
			}
		}
	}
	
	@Subscribe
	public void travelsListHander(CLRecoTabSceneryEvent event){
		// The event's target is the parsed reply; a null target leaves the list unchanged.
		CLRecommendListResponseModel responseModel = (CLRecommendListResponseModel) event.getTarget();
		if (responseModel != null) {
			int pageIndex = responseModel.getPageIndex();
			// A page-1 reply means the first load or a refresh, so the old rows are cleared first.
			// For example, a refresh after loading pages 1 to 3 leaves only the page-1 rows.
			if (pageIndex == 1) {
				recommendAdapter.clear();
			}
			List<CLRecommendItemEntity> itemEntities = responseModel.getRecomEnts();
			// The flag is set only when a page has items, so an empty first page lets the next
			// visibility change request again.
			if (itemEntities != null && itemEntities.size() > 0) {
				dataLoaded = true;
			}
			// This runs even when the item list is null or empty, after the clear above.
			recommendAdapter.setItems(itemEntities);
			// Giving the current page and the total lets the list layout decide whether load-more
			// can fetch another page.
			listLayout.setPageInfo(pageIndex, responseModel.getPageTotal());
		}
	}
}
