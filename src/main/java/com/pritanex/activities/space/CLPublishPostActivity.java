/*
 * Lets the user write a post of up to 200 characters and attach up to six images, then submits it.
 * Image slots are the CLAddImageControl children of two rows, collected into one list whose index
 * matches each slot's tag and each entry of selectedImagePaths. A camera shot arrives through
 * onActivityResult and is appended to the selection; a gallery pick arrives through
 * setOnPictureSelectionCallBack and replaces it. publishPost either uploads the images first and
 * sends the post with the returned URLs, or sends text only. The reply arrives as
 * CLPublishPostEvent in responseHandle, which returns a success_post result and finishes.
 */
package com.pritanex.activities.space;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.activities.space.event.CLPublishPostEvent;
import com.pritanex.base.CLAddImageControl;
import com.pritanex.base.CLEditText;
import com.pritanex.base.CLUploadProgressAssembly;
import com.pritanex.base.dialog.ActionSheetDialog;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.post.CLPublishPostRequestModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.CLBaseResponseModel;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.upload.MultiUploadListener;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.BitmapUtil;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.lidroid.xutils.exception.HttpException;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 <code>CLPublishPostActivity</code> 发表文章
 *
 * @相关包 com.pritanex.activities.space
 */
public class CLPublishPostActivity extends CLBaseActivity
        implements CLAddImageControl.OnAddImageSuccessListener,
        ActionSheetDialog.Builder.ActionSheetListener, BaseEventProvider
        , PictureSelector.OnPictureSelectionListener {

    /**
     * 输入编辑框
     */
    private CLEditText contentEdit = null;
    /**
     * 图片布局1
     */
    private LinearLayout imageLayout1 = null;
    /**
     * 图片布局2
     */
    private LinearLayout imageLayout2 = null;

    /**
     * All slots from both rows, first row then second, so list position equals the slot's tag and
     * its index in selectedImagePaths.
     */
    private List<CLAddImageControl> imageControls = null;
    /**
     * 拍照请求标识
     */
    private final int photoRequestCode = 2;
    /**
     * 提示框选项
     */
    private List<String> pictureOptions = null;
    /**
     * The keyboard height last applied to the edit box, so the box is only resized when the height
     * changes.
     */
    private int lastKeyboardHeight = 0;
    /**
     * 图片最大数
     */
    private final int maxImageCount = 6;
    /**
     * Selected image paths in slot order; this same list is handed to the picker, the preview and
     * the uploader.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Set by takePhotoWithCamera, read in onActivityResult, and reset to empty there after every
     * result.
     */
    private String cameraImagePath = "";

    /**
     * 上传进度对象
     */
    private CLUploadProgressAssembly uploadProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout(String title, Boolean hasReturn, int layoutId, int titleId) {
        // requestWindowFeature must run before setContentView. For that reason this method does
        // not call the base initLayout and wires the title views by hand.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(this).inflate(R.layout.publish_post_activity, null,false);
        setContentView(contentView);
        titleLayout = findViewById(R.id.id_TitleFrameLayout);
        titleTextView = (TextView) findViewById(R.id.id_TitleTextView);
        titleTextView.setText(R.string.publish_post);
        returnButton = (ImageButton) findViewById(R.id.title_return_btn);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(this);

        contentEdit = (CLEditText) findViewById(R.id.id_publish_post_activity_post_text);
        TextView numText = (TextView) findViewById(R.id.id_publish_post_activity_post_number_text);
        imageLayout1 = (LinearLayout) findViewById(R.id.id_publish_post_activity_addimagelayout1);
        imageLayout2 = (LinearLayout) findViewById(R.id.id_publish_post_activity_addimagelayout2);
        // Row one is bound before row two, which gives row one's slots the lower indices; the
        // second row stays hidden until addImage reaches its slots.
        bindImageLayout(imageLayout1);
        bindImageLayout(imageLayout2);
        imageLayout2.setVisibility(View.GONE);
        // The edit box caps input at 200 characters and reports its count to numText.
        contentEdit.setWordCountComponent(numText);
        contentEdit.setEditTextMaxLength(200);

        // This fires on every layout pass, not only on keyboard changes; onKeyboardLayoutChanged
        // filters out passes where the height is unchanged.
        contentEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onKeyboardLayoutChanged();
            }
        });

        TextView publishButton = (TextView) findViewById(R.id.id_publish_post_activity_title_publish_button);
        uploadProgress = (CLUploadProgressAssembly) findViewById(R.id.id_publish_post_activity_uploadprogressassembly);
        publishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Image slots have no case of their own; any CLAddImageControl click falls to default.
            case R.id.id_publish_post_activity_title_publish_button:
                publishPost();
                break;
            default:
                if (view instanceof CLAddImageControl) {
                    showImageSourceDialog((CLAddImageControl) view);
                }
                break;
        }
    }

    @Override
    public void onItemSelected(String item) {
        // The chosen text is matched against the same string resources used to build
        // pictureOptions, so both places must use the same resources.
        if (item.equals(getString(R.string.person_paizhao))) {
            //拍照
            takePhotoWithCamera();
        } else if (item.equals(getString(R.string.get_call))) {
            //从图库选择
            pickImagesFromGallery();
        }
    }

    /**
     * 绑定图片View事件
     *
     * @param layout 绑定的布局
     */
    private void bindImageLayout(LinearLayout layout) {
        // Created lazily so that both rows append to one shared list.
        if (imageControls == null) {
            imageControls = new ArrayList<>();
        }
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child of a row must be a CLAddImageControl, or this cast throws
            // ClassCastException.
            CLAddImageControl view = (CLAddImageControl) layout.getChildAt(i);
            if (view != null) {
                // The tag is the slot's global index, not its position in the row: for example, if
                // the first row holds three slots, the second row's first slot gets tag 3.
                view.setTag(imageControls.size());
                view.setOnAddImageSuccessListener(this);
                view.setOnClickListener(this);
                imageControls.add(view);
                // Only the first slot of each row starts visible. The second row as a whole is
                // also hidden in initLayout.
                if (i != 0) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 图片选择
     */
    private void showImageSourceDialog(CLAddImageControl view) {
        // A slot that already holds an image opens a preview of the whole selection at that slot's
        // index; an empty slot opens the source sheet instead.
        if (view.getISImage()) {
            // The tag was stored as an Integer; it is turned into text by concatenation and then
            // parsed back.
            int index = NumberUtils.parseInt("" + view.getTag());
            PictureSelector.getInstance().preview(this, selectedImagePaths, this, index);
        } else {
            // The two options are built once and reused on later taps.
            if (pictureOptions == null) {
                pictureOptions = new ArrayList<>();
                pictureOptions.add(getString(R.string.person_paizhao));
                pictureOptions.add(getString(R.string.get_call));
            }
            ActionSheetDialog.Builder sheetDialog = new ActionSheetDialog.Builder(this);
            sheetDialog.setListener(this);
            sheetDialog.setItems(pictureOptions, true);
            sheetDialog.create().show();
        }
    }

    /**
     * 设置选中的图片
     *
     * @param bitmapList 图片对象集合
     */
    private void setPictures(List<String> bitmapList) {
        // Clearing first makes a gallery result replace the selection rather than add to it;
        // addImage still drops empty paths and anything past six images.
        resetImages();
        for (String bitmap : bitmapList) {
            addImage(bitmap);
        }
    }

    /**
     * 添加一张图片到界面
     *
     * @param imagePath 对象
     */
    private void addImage(String imagePath) {
        int index = selectedImagePaths.size();
        // Nothing is added once six images are held or when the path is empty.
        if (index >= maxImageCount || TextUtils.isEmpty(imagePath)) {
            return;
        }
        selectedImagePaths.add(imagePath);
        // Here index is below six, so imageControls must hold at least six slots across both rows.
        CLAddImageControl addImageControl = imageControls.get(index);
        if (addImageControl != null) {
            addImageControl.setBitmapSource(imagePath);
        }
        // Reveals the next empty slot. Example: adding the third image (index 2) gives index 3,
        // which shows slot 3 and, since 3 > 2, the second row. Adding the sixth image (index 5)
        // gives 6, which is not below 6, so nothing more is shown.
        index += 1;
        if (index < maxImageCount) {
            imageControls.get(index).setVisibility(View.VISIBLE);
            if (index > 2) {
                imageLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 键盘高度变化回调
     */
    private void onKeyboardLayoutChanged() {
        Rect r = new Rect();
        contentEdit.getWindowVisibleDisplayFrame(r);
        // The keyboard height: what covers the screen below the visible frame.
        int heightDifference = AppConfig.screenHeight - r.bottom;
        // This only acts when the height has changed and the visible frame ends above the screen
        // bottom. When the keyboard closes, r.bottom equals screenHeight, so the max height keeps
        // its last keyboard-based value.
        if (lastKeyboardHeight != heightDifference && r.bottom < AppConfig.screenHeight) {
            lastKeyboardHeight = heightDifference;
            int softHeight = (int) (AppConfig.screenHeight - getResources().getDimension(R.dimen.ratio_96px));
            // Example: with screenHeight 1920, dimens resolving to 96 and 100, and a keyboard
            // height of 800, the max height is 1920 - 96 - 800 - 100 = 924.
            int textHeight = (int) (softHeight - lastKeyboardHeight - getResources().getDimension(R.dimen.ratio_100px));
            contentEdit.setMaxHeight(textHeight);
        }
    }

    /**
     * 重置选择
     */
    private void resetImages() {
        // The selection is emptied and every slot cleared; only slot 0 stays visible and the
        // second row is hidden, which matches the state right after initLayout.
        if (selectedImagePaths != null) {
            selectedImagePaths.clear();
        }
        int i = 0;
        for (CLAddImageControl control : imageControls) {
            control.setBitmapSource(null);
            if (i != 0) {
                control.setVisibility(View.GONE);
            } else {
                control.setVisibility(View.VISIBLE);
            }
            i += 1;
        }
        imageLayout2.setVisibility(View.GONE);
    }

    /**
     * 发表帖子
     */
    private void publishPost() {
        String text = contentEdit.getText().toString().trim();
        // The post is rejected only when the text is empty and no images are selected; either one
        // alone is enough to publish.
        if (TextUtils.isEmpty(text) && selectedImagePaths != null && selectedImagePaths.size() <= 0) {
            ToastUtil.showToast(R.string.marked_words214);
            return;
        }
        // Progress starts at 0 and is set to 90 once the images have uploaded and the post request
        // is about to go out.
        uploadProgress.setProgress(0);
        if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
            MultiUploadListener uploadListener = new MultiUploadListener(selectedImagePaths, 0, 0);
            uploadListener.setCallback(new MultiUploadListener.MultiUploadCallback() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    // When the upload fails, the progress view is hidden and no post request is
                    // sent.
                    uploadProgress.hide();
                }

                @Override
                public void onSuccess(List<String> keys, List<String> imgUrls, int width, int height) {
                    // If no URLs come back, no request is sent and the progress view stays as it
                    // is.
                    if (imgUrls != null && imgUrls.size() > 0) {
                        uploadProgress.setProgress(90);
                        //发布帖子
                        CLPublishPostRequestModel requestModel = new CLPublishPostRequestModel();
                        // The text is read again when the upload finishes, so any edits made
                        // during the upload are included.
                        requestModel.setContent(contentEdit.getText().toString().trim());
                        requestModel.setTopImg(imgUrls);
                        // The event from getBaseEvent is a CLPublishPostEvent, the type
                        // responseHandle subscribes to.
                        ResponseCallback responseCallback = ResponseCallback.create(
                                CLPublishPostActivity.this,
                                false, CLBaseResponseModel.class, getBaseEvent());
                        RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.editZoneUrl(), requestModel), responseCallback
                        );
                    }
                }
            });
            // The upload starts only after the callback has been attached to the listener.
            OssUploader.uploadImages(selectedImagePaths, 60, 1, uploadListener);
        } else {
            //发布帖子
            CLPublishPostRequestModel requestModel = new CLPublishPostRequestModel();
            // This text-only path sets no image list on the request.
            requestModel.setContent(contentEdit.getText().toString().trim());
            ResponseCallback responseCallback = ResponseCallback.create(
                    CLPublishPostActivity.this,
                    false, CLBaseResponseModel.class, getBaseEvent());
            RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.editZoneUrl(), requestModel), responseCallback
            );
        }
    }

    /**
     * 从图库选择图片
     */
    private void pickImagesFromGallery() {
        // The current selection is passed in so the picker can show it; the result comes back
        // through setOnPictureSelectionCallBack, which replaces the selection.
        PictureSelector.getInstance().selectPictures(this, maxImageCount, selectedImagePaths, this);
    }

    /**
     * 拍照
     */
    private void takePhotoWithCamera() {
        // The stored path is later matched up with the result for photoRequestCode in
        // onActivityResult.
        cameraImagePath = ActivityStack.takePhoto(photoRequestCode);
    }

    @Override
    public CLBaseEvent getBaseEvent(String params) {
        // Returns null; this activity only uses the no-argument overload.
        return null;
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLPublishPostEvent();
    }

    /**
     * 响应处理
     *
     * @param postEvent 事件对象
     */
    @Subscribe
    public void responseHandle(CLPublishPostEvent postEvent) {
        // On success the progress view is hidden and a toast is shown. The result bundle carries
        // success_post, and CLSpaceActivity checks only whether that key is present, not its
        // value.
        uploadProgress.hide();
        ToastUtil.showToast(R.string.marked_words163);
        Bundle bundle = new Bundle();
        bundle.putInt("success_post", 1000);
        ActivityStack.setResultAndFinish(bundle);
    }

    @Override
    protected void onDestroy() {
        // Releases this activity from the picker before the base teardown runs.
        PictureSelector.getInstance().release(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera shot is recognised only when data is null, the result is RESULT_OK and the
        // request code is photoRequestCode. In that case the photo is appended to the selection
        // and added to the album.
        if (data == null) {
            if (resultCode == RESULT_OK && requestCode == photoRequestCode) {
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    addImage(cameraImagePath);
                    BitmapUtil.addToAlbum(cameraImagePath);
                }
            }
        }
        // Cleared after every result, so a path from an earlier shot cannot be reused.
        cameraImagePath = "";
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setOnPictureSelectionCallBack(List<String> paths) {
        setPictures(paths);
    }
}
