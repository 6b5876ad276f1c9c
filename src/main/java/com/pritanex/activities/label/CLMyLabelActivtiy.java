/*
 * Shows the session user's labels as removable tags in a flow layout and deletes a label when its
 * tag asks. loadData builds one LabelTagView per stored label, each with this activity as its
 * remove listener. removeLabel sends that label's id to the label edit URL. onLabelModifyHander
 * subscribes to the CLLabelRemoveEvent given to that callback; it stores the reply's remaining
 * labels in the session and rebuilds every tag from them.
 */
package com.pritanex.activities.label;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.label.button.LabelTagView;
import com.pritanex.activities.label.event.CLLabelRemoveEvent;
import com.pritanex.base.CLFlowLayout;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.label.CLLabelDataRequestModel;
import com.pritanex.network.netdata.label.CLLabelDataResponseModel;
import com.pritanex.network.netdata.login.CLLabelDataInfo;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 我的标签
 */
public class CLMyLabelActivtiy extends CLBaseActivity
        implements LabelTagView.OnTagRemoveListener, BaseEventProvider {

    private float labelSpacing = 0; // 标签之间间距
    private CLFlowLayout labelFlowLayout = null; // 用于放置所有的标签按钮控件

    /**
     * 往FlowLayout中添加LabelButton列表
     */
    private void addLabelViews(CLFlowLayout flowLayout, List<CLLabelDataInfo> labels) {
        // Appends to whatever the layout already holds, so a caller that wants a fresh list must
        // clear it first, as the remove handler does.
        LabelTagView labelButton = null;
        for (CLLabelDataInfo labelObj : labels) {
            labelButton = new LabelTagView(this);
            // Concatenating with "" turns the label into a String. The id is passed along so that
            // a later removal can name the label.
            labelButton.setLabelData(labelObj.getLabel() + "", labelObj.getLabelId(), this);
            flowLayout.addView(labelButton);
        }
    }

    //接口实现

    @Override
    public void removeLabel(int labelId) {

        // Only the label id is set; CLAddLabelActivtiy sends label text to the same URL instead.
        CLLabelDataRequestModel baseRequestModel = new CLLabelDataRequestModel();
        baseRequestModel.setLabelId(labelId); // 标签ID
        ResponseCallback callback = ResponseCallback.create(this, false, CLLabelDataResponseModel.class, getBaseEvent());
        RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.editLabelUrl(), baseRequestModel), callback);
    }
    //接口实现 end


    //抽象实现
    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        //加载标题
        super.initLayout(this.getString(R.string.my_label), true, R.layout.my_label_activtiy, titleLayoutId);
        labelSpacing = this.getResources().getDimension(R.dimen.ratio_62px);
        labelFlowLayout = (CLFlowLayout) findViewById(R.id.id_my_label_activtiy_flow_layout);
    }

    @Override
    protected void loadData() {
        super.loadData();
        //重载标签列表
        CLUserEntity user = UserSessionManager.getInstance().getUser();
        // With no user or a null label list, the flow layout stays empty.
        if (user == null || user.getLabels() == null) {// 标签为空
            return;
        }
        List<CLLabelDataInfo> labelDataInfos = user.getLabels();
        addLabelViews(labelFlowLayout, labelDataInfos);
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLLabelRemoveEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String url) {
        return null;
    }
    //抽象实现 end

    //Handler impl

    @Subscribe
    public void onLabelModifyHander(CLLabelRemoveEvent event) {

        // A null target leaves the tags as they are.
        CLLabelDataResponseModel labelDataResponseModel = (CLLabelDataResponseModel) event.getTarget();
        if (labelDataResponseModel != null) {
            List<CLLabelDataInfo> labels = labelDataResponseModel.getLabels();
            // The stored list is replaced with the reply's, and the tags are then rebuilt from it
            // rather than one view being removed, so the screen shows exactly the list the reply
            // holds.
            UserSessionManager.getInstance().getUser().setLabels(labels);

            // 删除所有标签
            labelFlowLayout.removeAllViews();
            // 布局删除标签后剩余标签
            addLabelViews(labelFlowLayout, labels);
        }
    }
}
