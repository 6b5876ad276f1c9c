/*
 * Lets the user type one label of up to ten characters and submit it from the title bar. The
 * trimmed text is sent with a token to the label edit URL. onLabelModifyHander subscribes to the
 * CLLabelAddEvent given to that callback; it replaces the session user's labels with the list in
 * the reply, shows a toast and clears the input.
 */
package com.pritanex.activities.label;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.label.event.CLLabelAddEvent;
import com.pritanex.base.CLEditText;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.label.CLLabelDataRequestModel;
import com.pritanex.network.netdata.label.CLLabelDataResponseModel;
import com.pritanex.network.netdata.login.CLLabelDataInfo;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.utils.ToastUtil;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 添加标签
 */
public class CLAddLabelActivtiy extends CLBaseActivity
        implements BaseEventProvider {

    private CLEditText labelEdit = null; // 标签编辑框
    private TextView wordCountText = null; // 字数统计
    private TextView submitButton = null; // 提交按钮

    /**
     * 添加标签提交
     */
    private void submitLabel(String label) {

        // Only the label text is set on this request; CLMyLabelActivtiy sends a label id to the
        // same URL instead.
        CLLabelDataRequestModel baseRequestModel = new CLLabelDataRequestModel();
        baseRequestModel.setLabel(label); // 标签
        ResponseCallback callback = ResponseCallback.create(this, false, CLLabelDataResponseModel.class, getBaseEvent());
        RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.editLabelUrl(), baseRequestModel), callback);
    }

    //抽象实现
    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        //加载标题
        super.initLayout(this.getString(R.string.add_tag), true, R.layout.add_label_activtiy, R.layout.add_label_title);
        // The arguments passed in are ignored because the title, back button and both layouts are
        // fixed in the super call, and the views looked up below exist only after that call.
        labelEdit = (CLEditText) this.findViewById(R.id.id_add_label_activtiy_edittext);
        wordCountText = (TextView) this.findViewById(R.id.id_add_label_activtiy_prompt_text);
        // This limit of 10 must match the "0/10" text restored after a successful add.
        labelEdit.setEditTextMaxLength(10);
        labelEdit.setWordCountComponent(wordCountText);
        submitButton = (TextView) findViewById(R.id.id_add_label_title_state_button);
        submitButton.setOnClickListener(this);
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLLabelAddEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String url) {
        return null;
    }

    //抽象实现  end

    //Click
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        String text = "";
        switch (viewId) {
            case R.id.id_add_label_title_state_button:
                // The text is trimmed, so input of only spaces counts as empty and shows the error
                // toast instead of sending.
                text = labelEdit.getEditableText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    submitLabel(text);
                } else {
                    // 提示错误消息
                    ToastUtil.showToast(R.string.marked_words180);
                }
                break;
        }
    }

    //Handler impl

    @Subscribe
    public void onLabelModifyHander(CLLabelAddEvent event) {

        // A null target is ignored, which leaves the input as it was.
        CLLabelDataResponseModel labelDataResponseModel = (CLLabelDataResponseModel) event.getTarget();
        if (labelDataResponseModel != null) {
            // The server's list replaces the stored labels whole, and that list is what
            // CLMyLabelActivtiy's loadData later reads from the session.
            List<CLLabelDataInfo> labels = labelDataResponseModel.getLabels();
            UserSessionManager.getInstance().getUser().setLabels(labels);
            ToastUtil.showToast(R.string.marked_words187);

            // 重载界面
            labelEdit.setText("");
            // The counter is reset by hand to match the cleared text and the ten-character limit.
            wordCountText.setText("0/10");
        }
    }
}
