/*
 * Shows the session user's avatar, background image and phone number, and opens other screens
 * through ActivityStack when the profile rows are tapped. Tapping the background opens an action
 * sheet, and the camera or album choice yields a local image path. That image is shown at once,
 * uploaded with OssUploader, and the returned URL is saved to the server in an encrypted update
 * request. The reply reaches returnDataHandle as a CLBigImgEvent, and that handler stores the
 * returned user in UserSessionManager. The suppressReload flag links picking to refreshUserInfo,
 * so that one refresh after a pick does not swap the local preview for the stored background.
 */
package com.pritanex.activities.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.fragment.event.CLBigImgEvent;
import com.pritanex.base.dialog.ActionSheetDialog;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.login.CLLoginRespons;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.network.netdata.personal_data.CLModifyUserDataRequestModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.network.upload.oss.CLPutObjectSamples;
import com.pritanex.utils.AppUtil;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, action-sheet listener and event provider, so every callback here
 * shares the fields below.
 */
public class CLUserFragment extends CLBaseFragment
        implements View.OnClickListener, ActionSheetDialog.Builder.ActionSheetListener, BaseEventProvider {

    //头像
    private CLGlideHeadImageView headImageView = null;
    //背景图
    private CLGlideImageView backImageView = null;
    //手机号
    private TextView phoneText = null;
    /**
     * Labels for the background picker sheet; null until showBackImagePicker first runs, then
     * reused.
     */
    private ArrayList<String> pickOptions = null;
    /**
     * Distinct request codes are passed to the camera and album launchers so their results can be
     * told apart.
     */
    private final int cameraRequestCode = 100;
    private final int albumRequestCode = 200;
    /**
     * Local path of the captured or picked image; both upload entry points do nothing while it is
     * empty.
     */
    private String imagePath = "";
    /**
     * While true, the next refreshUserInfo call is skipped once and the flag is cleared; it is set
     * just before a new background is previewed.
     */
    private Boolean suppressReload = false;

    //Impl

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Skips exactly one refresh after a pick: the session user still holds the old background
        // URL until the server reply is handled, so refreshing now would put the old image back
        // over the local preview.
        if (suppressReload) {
            suppressReload = false;
            return;
        }
        CLUserEntity userEntity = UserSessionManager.getInstance().getUser();
        // Load state is reset on both views before each new source, including the null source in
        // the else branch.
        headImageView.resetLoadState();
        backImageView.resetLoadState();
        if (userEntity != null) {
            // Concatenating with "" turns each value into a String, so a null field becomes the
            // text "null".
            headImageView.setBitmapSource(userEntity.getUrl() + "");
            //更换背景
            backImageView.setBitmapSource(userEntity.getBackImg() + "");
            phoneText.setText(userEntity.getPhone() + "");
        } else {
            // With no session user, both images are cleared and the phone text is emptied.
            headImageView.setBitmapSource(null);
            backImageView.setBitmapSource(null);
            phoneText.setText("");
        }
    }

    private void showBackImagePicker() {
        // Built once, on first use. onItemSelected matches the chosen text against these same
        // two strings, so labels and handler must change together.
        if (pickOptions == null) {
            pickOptions = new ArrayList<>();
            pickOptions.add(getString(R.string.person_paizhao));
            pickOptions.add(getString(R.string.get_call));
        }
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(getActivity());
        builder.setListener(CLUserFragment.this);
        builder.setItems(pickOptions, true);
        builder.create().show();
    }

    private void uploadImage(String path) {
        OssUploader.uploadImage(path, 70, 0, new CLPutObjectSamples.UploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(List<String> urls) {
                // Only the first URL is used; a null or empty list does nothing, shows no toast,
                // and leaves the preview local.
                if (urls != null && urls.size() > 0) {
                    GuideLog.logInfo(urls.get(0) + "");
                    String url = urls.get(0);
                    //进行提交
                    saveBackImg(url);
                    // The toast is shown as soon as the save request is sent, before its reply
                    // arrives.
                    ToastUtil.showToast(R.string.upload_suss);
                }
            }

            @Override
            public void onFailure() {
                // On failure nothing is sent to the server and the local preview stays on screen.
                ToastUtil.showToast(R.string.marked_words128);
            }
        });
    }

    /**
     * Sends only the background URL. The callback is built with the CLLoginRespons type and a new
     * CLBigImgEvent from getBaseEvent, which is the event type returnDataHandle subscribes to.
     */
    private void saveBackImg(String url) {
        CLModifyUserDataRequestModel requestModel = new CLModifyUserDataRequestModel();
        requestModel.setBackImg(url);
        ResponseCallback callback = ResponseCallback.create(this, true, CLLoginRespons.class, getBaseEvent());
        RequestSender.getInstance().send(ApiRequest.withEncryption(GuideUrls.updateGuideInfosUrl(), requestModel), callback);
    }

    /**
     * Runs the same steps as onImagePicked, but on the path already held in imagePath, such as the
     * one the camera branch of onItemSelected stored; an empty path does nothing.
     */
    public void uploadSelectedImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            // Set before the preview so that a later refresh does not replace it with the stored
            // background.
            suppressReload = true;
            backImageView.resetLoadState();
            backImageView.setBitmapSource(imagePath);
            uploadImage(imagePath);
        }
    }

    @Override
    public void setFragmentVisible(Boolean visible) {
        super.setFragmentVisible(visible);
        //如果已经加载过并且可见
        if (isPrepared() && isFragmentVisible()) {
            refreshUserInfo();
        }
    }

    @Override
    public void onItemSelected(String value) {
        // The camera branch keeps the returned path for a later upload, and the album branch
        // leaves imagePath as it was. A value matching neither label is ignored.
        if (value.equals(this.getString(R.string.person_paizhao))) {
            imagePath = ActivityStack.takePhoto(cameraRequestCode);
        } else if (value.equals(getString(R.string.get_call))) {
            PictureSelector.getInstance().openAlbum(albumRequestCode);
        }
    }

    /**
     * Stores the given path and, if it is non-empty, previews and uploads it. TextUtils.isEmpty
     * treats null as empty, so a null path only overwrites imagePath.
     */
    public void onImagePicked(String path) {
        imagePath = path;
        if (!TextUtils.isEmpty(imagePath)) {
            suppressReload = true;
            backImageView.resetLoadState();
            backImageView.setBitmapSource(imagePath);
            uploadImage(imagePath);
        }
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        // Returns a new event on each call; saveBackImg hands it to the request callback.
        return new CLBigImgEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String s) {
        // The string-keyed variant yields no event; this fragment uses only the no-argument form.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Each case opens one screen, except the background, which opens the picker sheet. Ids
        // without a case fall to default and do nothing.
        int id = view.getId();
        switch (id) {
            case R.id.id_user_fragment_imageview://背景图
                showBackImagePicker();
                break;
            case R.id.id_user_fragment_headimageview://头像
                ActivityStack.startActivity(CLActivityNames.PERSONAL_DATA_ACTIVITY);
                break;
            case R.id.id_user_fragment_my_label://我的标签
                ActivityStack.startActivity(CLActivityNames.MY_LABEL_ACTIVTIY);
                break;
            case R.id.id_user_fragment_add_label://添加标签
                ActivityStack.startActivity(CLActivityNames.ADDLABELACTIVTIY);
                break;
            case R.id.id_user_fragment_guide_button://导游指南详情
                ActivityStack.startActivity(CLActivityNames.GUIDELINES_ACTIVITY);
                break;
            case R.id.id_user_fragment_space_button://活动空间
                ActivityStack.startActivity(CLActivityNames.SPACE_ACTIVITY);
                break;
            case R.id.id_user_fragment_schedule_button://出行档期
                ActivityStack.startActivity(CLActivityNames.DATESELECTIONACTIVITY);
                break;
            case R.id.id_user_fragment_homepage_button://主页
                ActivityStack.startActivity(CLActivityNames.HOMEPAGE_NEWS_ACTIVITY);
                break;
            case R.id.id_user_fragment_passport_button://证件
                ActivityStack.startActivity(CLActivityNames.GUIDE_CARD_ACTIVITY);
                break;
            case R.id.id_user_fragment_bill_button://我的账单
                ActivityStack.startActivity(CLActivityNames.BILLING_DETAILS_ACTIVITY);
                break;
            case R.id.id_user_fragment_evaluate_button://我的评价
                ActivityStack.startActivity(CLActivityNames.EVALUATE_ACTIVITY);
                break;
            case R.id.id_user_fragment_install_button://设置
                ActivityStack.startActivity(CLActivityNames.SETTING_ACTIVITY);
                break;
            case R.id.id_user_fragment_install_test:
                ActivityStack.startActivity(CLActivityNames.MODIFY_URL_ACTIVITY);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent; the fragment framework attaches the returned view.
        View userView = inflater.inflate(R.layout.user_fragment, null, false);
        headImageView = (CLGlideHeadImageView) userView.findViewById(R.id.id_user_fragment_headimageview);
        headImageView.setOnClickListener(this);
        backImageView = (CLGlideImageView) userView.findViewById(R.id.id_user_fragment_imageview);
        backImageView.setOnClickListener(this);
        phoneText = (TextView) userView.findViewById(R.id.id_user_fragment_phone_num_text);
        TextView myLabelButton = (TextView) userView.findViewById(R.id.id_user_fragment_my_label);
        myLabelButton.setOnClickListener(this);
        TextView addLabelButton = (TextView) userView.findViewById(R.id.id_user_fragment_add_label);
        addLabelButton.setOnClickListener(this);
        LinearLayout guideButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_guide_button);
        guideButton.setOnClickListener(this);
        LinearLayout spaceButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_space_button);
        spaceButton.setOnClickListener(this);
        LinearLayout scheduleButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_schedule_button);
        scheduleButton.setOnClickListener(this);
        LinearLayout homepageButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_homepage_button);
        homepageButton.setOnClickListener(this);
        LinearLayout passportButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_passport_button);
        passportButton.setOnClickListener(this);
        LinearLayout billButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_bill_button);
        billButton.setOnClickListener(this);
        LinearLayout evaluateButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_evaluate_button);
        evaluateButton.setOnClickListener(this);
        LinearLayout phoneButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_phone_button);
        phoneButton.setOnClickListener(this);
        LinearLayout installButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_install_button);
        installButton.setOnClickListener(this);
        LinearLayout modifyUrlButton = (LinearLayout) userView.findViewById(R.id.id_user_fragment_install_test);
        // The row shows only when AppUtil.getWebSiteCount() is above 1. A count of 2 shows it,
        // while 1 or 0 sets it GONE, so the listener set below cannot be reached.
        if (AppUtil.getWebSiteCount() > 1) {
            modifyUrlButton.setVisibility(View.VISIBLE);
        } else {
            modifyUrlButton.setVisibility(View.GONE);
        }
        modifyUrlButton.setOnClickListener(this);
        return userView;
    }

    //Handler impl

    @Subscribe
    public void returnDataHandle(CLBigImgEvent event) {
        // A reply with no target is ignored.
        Object targetObj = event.getTarget();
        if (targetObj == null) {
            return;
        }
        // The target is cast to CLLoginRespons, the class given to the callback in saveBackImg,
        // and its user replaces the session user. No views are refreshed here because the preview
        // already shows the new image.
        CLLoginRespons loginRespons = (CLLoginRespons) targetObj;
        CLUserEntity userEntity = loginRespons.getGuideInfoEnt();
        UserSessionManager.getInstance().setUser(userEntity);
    }
}
