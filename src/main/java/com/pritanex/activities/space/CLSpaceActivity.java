/*
 * Shows the paged list of space posts. loadData and pull-to-refresh request page 1, and load-more
 * requests the given page; each response comes back as a CLSpaceListEvent to onSpacePostHander. On
 * page 1 that handler clears the list and puts an entry built from the logged-in user first, then
 * appends the topics and updates the paging state. The title button opens the publish screen for a
 * result, and a result carrying success_post reloads page 1. deletePost sends the delete request
 * and removes the post from the adapter at once.
 */
package com.pritanex.activities.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.space.adapter.SpaceAdapter;
import com.pritanex.activities.space.event.CLSpaceListEvent;
import com.pritanex.base.list.CLListLayout;
import com.pritanex.base.list.ListLayoutCallback;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.network.netdata.post.CLPostDeleteRequestModel;
import com.pritanex.network.netdata.post.CLSpaceDataRequestModel;
import com.pritanex.network.netdata.post.CLSpaceDataResponseModel;
import com.pritanex.network.netdata.post.CLSpaceUserDataInfo;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 <code>CLSpaceActivity</code> 空间列表
 *
 * @相关包 com.pritanex.activities.space
 */
public class CLSpaceActivity extends CLBaseActivity
        implements ListLayoutCallback.OnManualSlideListener, BaseEventProvider {

    private SpaceAdapter adapter = null;
    private CLListLayout listLayout = null;

    @Override
    public void onRefresh(final int pageIndex) {
        // The page index comes from the list layout.
        requestSpaceData(pageIndex);
    }

    /**
     * 请求空间数据
     *
     * @param pageIndex 页码索引
     */
    private void requestSpaceData(int pageIndex) {
        //请求数据
        CLSpaceDataRequestModel requestModel = new CLSpaceDataRequestModel();
        requestModel.setPageIndex(pageIndex);
        // The response is tied to a CLSpaceListEvent, the type onSpacePostHander subscribes to.
        ResponseCallback responseCallback = ResponseCallback.create(
                CLSpaceActivity.this,
                false, CLSpaceDataResponseModel.class, getBaseEvent());
        RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.zoneListUrl(), requestModel), responseCallback
        );
    }

    @Override
    public void onLoadMore(int pageIndex) {
        requestSpaceData(pageIndex);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first load always starts at page 1.
        requestSpaceData(1);
    }

    @Override
    protected void initLayout(String title, Boolean hasReturn, int layoutId, int titleId) {
        // The arguments passed in are ignored; R.layout.space_title is used as the title layout,
        // which is where the publish button lives.
        super.initLayout(getString(R.string.share_kj_text), true, R.layout.space_activity, R.layout.space_title);
        adapter = new SpaceAdapter(this);
        listLayout = (CLListLayout) findViewById(R.id.id_space_activity_listview);
        listLayout.setAdapter(adapter);
        // This activity receives both refresh and load-more callbacks.
        listLayout.setonRefreshListener(this);

        //发布帖子
        TextView publishButton = (TextView) findViewById(R.id.id_space_title_state_button);
        publishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_space_title_state_button:
                // Started for a result so that onActivityResult can react to a successful post.
                ActivityStack.startActivityForResult(CLActivityNames.PUBLISH_POST_ACTIVITY);
                break;
        }
    }

    /**
     * 删除文章
     *
     * @param topId 文章
     */
    public void deletePost(int topId) {
        //删除列表
        CLPostDeleteRequestModel requestModel = new CLPostDeleteRequestModel();
        requestModel.setTopId(topId);
        // With no callback the server's reply is ignored; the post is removed from the adapter
        // right away, whatever the request's outcome.
        RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.deleteZoneUrl(), requestModel), null);
        if (adapter != null) {
            adapter.removeTopic(topId);
        }
    }

    /**
     * 广播接受器，接受帖子，更新界面
     *
     * @param spaceListEvent 事件对象
     */
    @Subscribe
    public void onSpacePostHander(CLSpaceListEvent spaceListEvent) {
        CLSpaceDataResponseModel responseModel = (CLSpaceDataResponseModel) spaceListEvent.getTarget();
        if (responseModel != null) {
            int pageIndex = responseModel.getPageIndex();
            // Reuses the adapter's current item list, or a new one when the adapter has none.
            List<Object> items = adapter.getItems();
            if (items == null) {
                items = new ArrayList<>();
            }
            // Page 1 resets the list. A header entry built from the logged-in user goes first, and
            // only when a user exists.
            if (pageIndex == 1) {
                items.clear();
                adapter.clear();
                //把个人部分插入
                CLUserEntity entity = UserSessionManager.getInstance().getUser();
                if (entity != null) {
                    CLSpaceUserDataInfo userDataInfo = new CLSpaceUserDataInfo();
                    userDataInfo.setId(entity.getId());
                    // Appending "" turns each user field into a String for the header entry.
                    userDataInfo.setUrl(entity.getUrl() + "");
                    userDataInfo.setName(entity.getName() + "");
                    userDataInfo.setBaImg(entity.getBackImg() + "");
                    items.add(userDataInfo);
                }
            }
            // addAll requires getGuideTopics to return a list; a null would throw
            // NullPointerException here.
            items.addAll(responseModel.getGuideTopics());
            adapter.setItems(items);
            // The current page and page total let the list decide whether more pages can load.
            listLayout.setPageInfo(pageIndex, responseModel.getPageTotal());
        }
    }

    @Override
    public CLBaseEvent getBaseEvent(String flag) {
        return null;
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLSpaceListEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = getResultBundle(data);
        if (bundle != null) {
            // Only the presence of success_post matters; its value is ignored, and a successful
            // post reloads from page 1.
            if (bundle.containsKey("success_post")) {
                //这里刷新数据
                requestSpaceData(1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
