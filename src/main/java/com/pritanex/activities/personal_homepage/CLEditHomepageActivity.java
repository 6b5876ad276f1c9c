/*
 * Lets the user write or edit a personal homepage as a list of notes shown by HomePageEditAdapter:
 * index 0 is the title and index 1 is the header image with its text. loadData fills the list from
 * a "homepagenews" bundle (edit mode), from a saved draft, or with two blank items. Publishing
 * copies and checks the notes, builds a HomepageNoteUploadTask and requests an OSS token. The
 * token event starts the task on a worker thread, and the task reports back through uiHandler. The
 * finished package goes to the create or update endpoint, and the success event clears the draft
 * and returns the result under "instant_refresh".
 */
package com.pritanex.activities.personal_homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritanex.activities.personal_homepage.adapter.HomePageEditAdapter;
import com.pritanex.activities.personal_homepage.event.CLReleaseHomePageEvent;
import com.pritanex.base.CLEditText;
import com.pritanex.base.CLUploadProgressAssembly;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.oss.CLOSSDataResponseModel;
import com.pritanex.network.netdata.personal_homepage.CLHomePageNoteInfos;
import com.pritanex.network.netdata.personal_homepage.CLHomePageReleaseRequestModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.CLBaseResponseModel;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.network.upload.oss.CLOSSDataEvent;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.AppUtil;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.PreferenceUtil;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.google.gson.Gson;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页编辑
 *
 */

public class CLEditHomepageActivity extends CLBaseActivity implements
        View.OnLayoutChangeListener, AbsListView.OnScrollListener, CLEditText.FocusAcquisitionListener, CLEditText.EditTextSubmitListener,
        BaseEventProvider {

    private ListView noteListView = null;

    /**
     * Owns the live note list; after loadData, index 0 is the title item and index 1 is the header
     * item.
     */
    private HomePageEditAdapter noteAdapter = null;

    /**
     * Path of the image most recently chosen, stored through setImagePath and used by
     * onActivityResult; a cancelled pick resets it to empty.
     */
    private String imagePath = "";

    /**
     * Extra rows added to the scroll threshold in onNoteAdded; at 0, the threshold covers the last
     * two rows.
     */
    private final int reservedCount = 0;

    private int thirdScreenHeight = 0;

    private List<CLHomePageNoteInfos> noteList = null;

    /**
     * Worker thread for uploadTask, created only when the OSS token event arrives.
     */
    private Thread uploadThread = null;

    /**
     * Task for the current publish; each new publish cancels the old task before replacing it.
     */
    private HomepageNoteUploadTask uploadTask = null;

    private ArrayList<String> cachedPaths;

    /**
     * Package sent to the server, kept so the success handler can hand it back to the caller.
     */
    private CLHomePageReleaseRequestModel releaseModel = null;

    private CLUploadProgressAssembly uploadProgress = null;

    /**
     * 0 creates a new homepage and 1 updates the one passed in under "homepagenews"; submitRelease
     * uses it to pick the endpoint.
     */
    private int editMode = 0;// 编辑模式

    @Override
    protected void initLayout(String title, Boolean isShowBack, int rootLayout,
            int customTitleLayout) {

        // The incoming title and layout arguments are ignored, and fixed resources are always
        // passed up.
        super.initLayout(getString(R.string.personal_homepage), true,
                R.layout.personal_homepage_activity,
                R.layout.personal_homepage_title);

        TextView releaseButton = (TextView) findViewById(R.id.id_travels_compile_release_textview);
        releaseButton.setOnClickListener(this);

        noteListView = (ListView) findViewById(R.id.id_write_personal_homepage_activity_listview);

        noteAdapter = new HomePageEditAdapter(this, this, this);
        noteListView.setAdapter(noteAdapter);
        noteListView.setVerticalScrollBarEnabled(false);
        noteListView.setOnScrollListener(this);

        thirdScreenHeight = AppConfig.screenHeight / 3;

        rootView.addOnLayoutChangeListener(this);

        uploadProgress = (CLUploadProgressAssembly) findViewById(R.id.id_personal_homepage_activity_uploadprogressassembly);
        // Taps on the background reach onClick's default branch, which hides the keyboard and
        // moves focus off the fields.
        rootView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

        super.loadData();

        Bundle conditionBundle = getIntentBundle();
        if (conditionBundle != null
                && conditionBundle.containsKey("homepagenews")) {
            // In edit mode the notes are used exactly as they arrive in the JSON, so the sender
            // must already have put the title item at index 0.
            editMode = 1;
            String releaseJsonString = conditionBundle.getString("homepagenews");

            Gson gson = new Gson();
            CLHomePageReleaseRequestModel releaseModel = gson.fromJson(
                    releaseJsonString, CLHomePageReleaseRequestModel.class);
            noteAdapter.setItems(releaseModel.getHomeEnts());
        } else {
            editMode = 0;
            // New mode resumes a draft written by saveDraft, which stores the title apart from the
            // notes; the title is put back as item 0 below.
            String draftJson = PreferenceUtil
                    .getString("travels_compile_data");

            if (!TextUtils.isEmpty(draftJson)) {
                Gson gson = new Gson();
                CLHomePageReleaseRequestModel releaseModel = gson.fromJson(
                        draftJson, CLHomePageReleaseRequestModel.class);

                // 使第一项成为标题
                CLHomePageNoteInfos titleItem = new CLHomePageNoteInfos();
                titleItem.setContent(releaseModel.getMainTitle() + "");
                releaseModel.getHomeEnts().add(0, titleItem);
                noteAdapter.setItems(releaseModel.getHomeEnts());
            } else {
                // With no draft, a title item (id 0) and a header item (id 1) are appended so
                // publish finds both positions.
                List<CLHomePageNoteInfos> noteList = noteAdapter.getItems();
                if (noteList == null) {
                    noteList = new ArrayList<CLHomePageNoteInfos>();
                }

                CLHomePageNoteInfos titleItem = new CLHomePageNoteInfos();
                titleItem.setId(0);
                noteList.add(titleItem);

                CLHomePageNoteInfos headerItem = new CLHomePageNoteInfos();
                headerItem.setId(1);
                noteList.add(headerItem);

                noteAdapter.setItems(noteList);
            }
        }

        // Moves focus onto the root view so that no edit field holds it.
        setViewFocus(rootView);
    }

    @Override
    protected void saveDraft() {
        super.saveDraft();

        if (noteAdapter != null) {
            List<CLHomePageNoteInfos> noteList = noteAdapter.getItems();

            // 取出标题项
            CLHomePageNoteInfos titleItem = noteList.remove(0);

            // The draft keeps the title as mainTitle and the remaining items as homeEnts, which is
            // the form loadData reads back.
            Gson gson = new Gson();
            CLHomePageReleaseRequestModel draft = new CLHomePageReleaseRequestModel();
            draft.setMainTitle(titleItem.getContent() + "");
            draft.setHomeEnts(noteList);
            PreferenceUtil.putString("travels_compile_data",
                    gson.toJson(draft));
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // While the upload progress view is showing, every touch is dropped before it reaches any
        // view, so nothing on the page responds during an upload.
        if (uploadProgress.getViewShow()) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
        case R.id.id_travels_compile_release_textview:
            // 提交
            AppUtil.hideKeyboard(this, rootView);
            publish();
            break;

        default:
            AppUtil.hideKeyboard(this, rootView);
            setViewFocus(rootView);
            break;
        }

    }

    protected void publish() {

        if (noteList != null) {
            noteList.clear();
        }

        noteList = null;
        List<CLHomePageNoteInfos> cacheList = noteAdapter.getItems();
        List<CLHomePageNoteInfos> submitList = new ArrayList<CLHomePageNoteInfos>();

        // Items are copied field by field, so the upload task, which rewrites image paths and
        // removes blank items, works on its own objects instead of the adapter's.
        for (CLHomePageNoteInfos source : cacheList) {
            CLHomePageNoteInfos noteInfos = new CLHomePageNoteInfos();
            noteInfos.setId(source.getId());
            noteInfos.setContent(source.getContent());
            noteInfos.setContImg(source.getContImg());
            submitList.add(noteInfos);
        }

        // 提取标题
        CLHomePageNoteInfos title = submitList.remove(0);
        // For example, a title of "  " trims to empty and shows the marked_words161 toast below.
        String titleString = title.getContent().trim();

        // 验证标题
        if (title == null) {
            return;
        }

        if (TextUtils.isEmpty(titleString)) {
            ToastUtil.showToast(R.string.marked_words161);
            return;
        }

        // 验证头图
        CLHomePageNoteInfos headImgInfo = submitList.get(0);
        if (headImgInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(headImgInfo.getContImg())) {
            ToastUtil.showToast(R.string.marked_words159);
            return;
        }

        if (TextUtils.isEmpty(headImgInfo.getContent().trim())) {
            ToastUtil.showToast(R.string.marked_words161);
            return;
        }

        // 开始提交
        uploadProgress.setProgress(0);

        // A task left over from an earlier publish is cancelled so its messages stop reaching
        // uiHandler.
        if (uploadTask != null) {
            uploadTask.setCancelled(true);
        }

        uploadTask = null;
        uploadTask = new HomepageNoteUploadTask(uiHandler, titleString,
                submitList);

        // Nothing runs the task yet; it starts only when the token arrives in ossNewestDataHander.
        requestOssToken();

    }

    private void requestOssToken() {

        // The callback gets its event from getBaseEvent(String), which maps the certification URL
        // to CLOSSDataEvent.
        ResponseCallback callback = ResponseCallback
                .create(CLEditHomepageActivity.this, true,
                        CLOSSDataResponseModel.class,
                        getBaseEvent(GuideUrls.certificationUrl()));

        RequestSender.getInstance().send(ApiRequest.withEncryption(
                GuideUrls.certificationUrl(), null), callback);

    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                CLHomePageReleaseRequestModel releasePackage = (CLHomePageReleaseRequestModel) msg.obj;
                submitRelease(releasePackage);
                uploadProgress.hide();

                break;
            }

            case 2: {
                // The Double is parsed back from its string form and truncated; for example, 1 of
                // 3 images gives 33.33 and a progress value of 33.
                double progress = NumberUtils.parseDouble("" + msg.obj);
                uploadProgress.setProgress((int) progress);
                break;
            }

            case 3:
                uploadProgress.hide();
                ToastUtil.showToast(R.string.marked_words167);
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public CLBaseEvent getBaseEvent() {
        // Event for the create or update response, handled by releaseTravelsHander.
        return new CLReleaseHomePageEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String apiString) {
        // Only the certification URL has an event; every other API gets null.
        if (apiString.equals(GuideUrls.certificationUrl())) {
            return new CLOSSDataEvent();
        }
        return null;
    }

    @Override
    public void onTextChanged(CLEditText editText) {
        List<CLHomePageNoteInfos> noteList = noteAdapter.getItems();
        CLHomePageNoteInfos title = noteList.get(0);

        // Only the field tagged "title_editText" writes into item 0; other edits leave the title
        // unchanged.
        if (editText.getTag().equals("title_editText")) {
            title.setContent(editText.getText().toString());
        }
        noteList.set(0, title);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setFocusView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is used as the list position whose image was picked, and imagePath must
        // already hold the new path; an empty path leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            getResultBundle(data);
            int position = requestCode;

            if (position >= 0) {
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }

                List<CLHomePageNoteInfos> noteList = noteAdapter.getItems();
                CLHomePageNoteInfos item = noteList.get(requestCode);
                item.setContImg(imagePath);
                noteList.set(requestCode, item);
                noteAdapter.notifyDataSetChanged();
            }

        } else {
            imagePath = "";
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void onNoteAdded(final int position) {
    	setFocusView(null);//得到新的焦点,清除焦点
        List<CLHomePageNoteInfos> noteList = noteAdapter.getItems();
        addNote(noteAdapter.getItems(), position);
        noteAdapter.notifyDataSetChanged();

        // The list is the adapter's own, so its size already includes the new item. For example,
        // with 5 items after the add, position 3 meets 3 >= 5 - 2 and scrolls toward the end,
        // while position 2 jumps straight to row 2.
        if (position >= noteList.size() - (2 + reservedCount)) {
            noteListView
                    .smoothScrollToPosition(noteListView.getBottom());
        } else {
            noteListView.setSelection(position);
        }

    }

    public void setNoteContent(String contString, int idx) {
        List<CLHomePageNoteInfos> noteList = noteAdapter.getItems();
        CLHomePageNoteInfos item = noteList.get(idx);
        item.setContent(contString);
        noteList.set(idx, item);

    }

    public void setFocusView(View view) {
        // A null view clears the recorded focus.
        noteAdapter.setFocusedView(view);
    }

    protected void addNote(List<CLHomePageNoteInfos> noteList, int position) {
        if (noteList == null) {
            noteList = new ArrayList<CLHomePageNoteInfos>();
        }
        CLHomePageNoteInfos newItem = new CLHomePageNoteInfos();
        // The item is appended at the end, and its id is the list size before the add, e.g. 4 for
        // a list of 4 items.
        newItem.setId(noteList.size());
        noteList.add(newItem);
    }

    protected void submitRelease(CLHomePageReleaseRequestModel packageModel) {
        releaseModel = packageModel;
        // The response comes back as the CLReleaseHomePageEvent returned by getBaseEvent().
        String apiString = editMode == 0 ? GuideUrls.editHomeUrl()
                : GuideUrls.updateHomeUrl();

        ResponseCallback callback = ResponseCallback
                .create(CLEditHomepageActivity.this, false,
                        CLBaseResponseModel.class, getBaseEvent());

        RequestSender.getInstance().send(ApiRequest.withEncryption(apiString, packageModel), callback);
    }

    @Subscribe
    public void releaseTravelsHander(CLReleaseHomePageEvent event) {
        ToastUtil.showToast(R.string.marked_words163);

        // Clearing the draft key keeps the next new edit from reloading content that is already
        // published.
        PreferenceUtil.putString("travels_compile_data", null);

        // 传回数据
        Bundle bundle = new Bundle();
        // The page that started this one reads this JSON under "instant_refresh".
        bundle.putString("instant_refresh",
                new Gson().toJson(releaseModel));
        ActivityStack.setResultAndFinish(bundle);
    }

    @Subscribe
    public void ossNewestDataHander(CLOSSDataEvent event) {
        CLOSSDataResponseModel responsePackage = (CLOSSDataResponseModel) event
                .getTarget();
        if (responsePackage != null) {
            // The token is stored on OssUploader before the thread starts, because the task's
            // image uploads go through it; a null response leaves the task unstarted.
            OssUploader.setTokenModel(responsePackage);
            if (uploadTask != null) {
                uploadThread = new Thread(uploadTask);
                uploadThread.start();
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // hide keyboards
        AppUtil.hideKeyboard(CLEditHomepageActivity.this, rootView);
        setViewFocus(rootView);
    }

    public void setViewFocus(View view) {

        // A null view falls back to the root view.
        if (view == null) {
            view = rootView;
        }

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();

    }

    @Override
    protected void onDestroy() {

        // Cancelling first stops the task from posting to uiHandler after the activity is gone.
        if (uploadTask != null) {
            uploadTask.setCancelled(true);
        }
        uploadTask = null;

        if (uploadThread != null) {
            try {
                uploadThread.stop();
            } catch (Exception e) {
            }
        }

        PictureSelector.getInstance().release(this);

        if (noteList != null) {
            noteList.clear();
        }
        noteList = null;

        if (cachedPaths != null) {
            cachedPaths.clear();
        }
        cachedPaths = null;

        rootView.removeOnLayoutChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only the activity's own list fields are cleared; the adapter's list, which holds the
        // notes, is left as it is.
        if (noteList != null) {
            noteList.clear();
        }
        noteList = null;

        if (cachedPaths != null) {
            cachedPaths.clear();
        }
        cachedPaths = null;
        super.onPause();
    }

}
