/*
 * Shows a web page form for writing a live groom entry and connects it to native pickers, image
 * upload and submission. The page calls WriteGroomJsBridge methods on a WebView background thread,
 * and each method hands its work to messageHandler so that it runs on the main thread. Picture
 * requests open a preview, the camera or the gallery, and the results go back to the page through
 * add_img or add_img2, chosen by pictureTarget. Submitted form JSON is checked field by field. Its
 * two image lists are then uploaded one after the other, and the updated request is sent to
 * editHotelUrl. The CLWriteGroomEvent subscriber then finishes the activity with an update flag.
 */
package com.pritanex.activities.writegroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pritanex.activities.writegroom.event.CLWriteGroomEvent;
import com.pritanex.base.CLBaseWebView;
import com.pritanex.base.dialog.ActionSheetDialog;
import com.pritanex.base.dialog.ActionSheetDialog.Builder.ActionSheetListener;
import com.pritanex.base.CLUploadProgressAssembly;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.netdata.groom.CLLiveGroomRequestModel;
import com.pritanex.network.response.CLBaseResponseModel;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.upload.ImageListUploadListener;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.utils.CLDateUtil;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.picture.PictureSelector;
import com.picture.PictureSelector.OnPictureSelectionListener;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CLWriteLiveGroomActivity extends CLBaseWebViewActivity implements ActionSheetListener,
        BaseEventProvider, OnPictureSelectionListener {

	/**
	 * Action-sheet labels, built lazily on the first add-picture request and reused afterwards.
	 */
	private ArrayList<String> menuItems = null;
	/**
	 * Upper limit passed to the gallery picker, so at most 9 images can be chosen in one
	 * selection.
	 */
	private final int maxPictureCount = 9;
	private ArrayList<String> selectedPictures = null;
	/**
	 * Passed to ActivityStack.takePhoto and compared in onActivityResult, so both places must keep
	 * using this field.
	 */
	private int photoRequestCode = 2;
	/**
	 * Path returned by takePhoto, kept until the camera result arrives; an empty value makes
	 * onActivityResult ignore the result.
	 */
	private String pendingPhotoPath = "";
	/**
	 * 1 routes picture results to the page's add_img and 2 to add_img2; it is set by whichever
	 * bridge method the page called last.
	 */
	private int pictureTarget = 1;

	/**
	 * 0 sends the picked time to scenery_startime and any other value to scenery_endtime.
	 */
	private int timeSelectType = 0;
	/**
	 * Filled only by message 10003. The upload callbacks then replace its image lists with the
	 * uploaded results before submitGroom sends it.
	 */
	private CLLiveGroomRequestModel groomRequest = null;
	private CLUploadProgressAssembly uploadProgress = null;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {

		selectedPictures = new ArrayList<String>();

		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(R.layout.write_groom_activity, null, false);
		setContentView(contentView);

		titleLayout = findViewById(R.id.id_TitleFrameLayout);
		titleTextView = (TextView) findViewById(R.id.id_TitleTextView);
		// Uses the titleText field instead of the title parameter.
		titleTextView.setText(titleText);

		returnButton = (ImageButton) findViewById(R.id.title_return_btn);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.id_base_web_view_activity_progressbar);
		webView = (CLBaseWebView) findViewById(R.id.id_base_web_view_activity_webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAllowFileAccess(true);
		// Cached content is used whenever it exists, even if stale, and the network is used only
		// on a cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// Each JavascriptInterface object is exposed to page scripts under its second argument, so
		// renaming "imagelistner" or "writeGroomCallBack" breaks the page's calls.
		webView.addJavascriptInterface(new ImageJsInterface(getApplicationContext()), "imagelistner");
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.addJavascriptInterface(new WriteGroomJsBridge(), "writeGroomCallBack");

		TextView buttonSubmit = (TextView) findViewById(R.id.id_write_groom_title_state_button);
		buttonSubmit.setOnClickListener(this);

		uploadProgress = (CLUploadProgressAssembly) findViewById(R.id.id_write_groom_activity_uploadprogressassembly);
	}

	private final class WriteGroomJsBridge {

		@JavascriptInterface
		public void choiceOnePicture(final String jsonData) {
			// JavascriptInterface methods run off the main thread, so dialog and WebView work is
			// posted to messageHandler.
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					pictureTarget = 1;

					Gson gson = new Gson();
					CLImageDataInfo dataObj = gson.fromJson(jsonData, CLImageDataInfo.class);
					if (selectedPictures != null) {
						selectedPictures.clear();
					}
					// The page's current URL list replaces the shared selection, so later camera
					// results append to what the page already shows.
					selectedPictures.addAll(dataObj.getUrls());

					// An index other than -1 opens a preview at that position; -1 means the page
					// wants a new picture, so the source menu is shown instead.
					if (dataObj.getIndex() != -1) {
						PictureSelector.getInstance()
								.preview(CLWriteLiveGroomActivity.this, selectedPictures, CLWriteLiveGroomActivity.this, dataObj.getIndex());
					}
					else {
						// The labels are built once. onItemSelected matches them by text, so the two
						// strings must stay distinct.
						if (menuItems == null) {
							menuItems = new ArrayList<String>();
							menuItems.add(getString(R.string.person_paizhao));
							menuItems.add(getString(R.string.get_call));
						}

						ActionSheetDialog.Builder actionSheet = new ActionSheetDialog.Builder(CLWriteLiveGroomActivity.this);
						actionSheet.setListener(CLWriteLiveGroomActivity.this);
						actionSheet.setItems(menuItems, true);
						actionSheet.create().show();
					}
				}
			});
		}

		@JavascriptInterface
		public void choiceTwePicture(final String jsonData) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					// Identical to choiceOnePicture except that results are routed to add_img2.
					pictureTarget = 2;

					Gson gson = new Gson();
					CLImageDataInfo dataObj = gson.fromJson(jsonData, CLImageDataInfo.class);
					if (selectedPictures != null) {
						selectedPictures.clear();
					}
					selectedPictures.addAll(dataObj.getUrls());

					if (dataObj.getIndex() != -1) {
						PictureSelector.getInstance()
								.preview(CLWriteLiveGroomActivity.this, selectedPictures, CLWriteLiveGroomActivity.this, dataObj.getIndex());
					}
					else {
						if (menuItems == null) {
							menuItems = new ArrayList<String>();
							menuItems.add(getString(R.string.person_paizhao));
							menuItems.add(getString(R.string.get_call));
						}

						ActionSheetDialog.Builder actionSheet = new ActionSheetDialog.Builder(CLWriteLiveGroomActivity.this);
						actionSheet.setListener(CLWriteLiveGroomActivity.this);
						actionSheet.setItems(menuItems, true);
						actionSheet.create().show();
					}
				}
			});
		}

		@JavascriptInterface
		public void onDataIntegration(String jsonData) {
			// The raw form JSON goes through the handler as message 10003, where it is parsed and
			// checked on the main thread.
			messageHandler.sendMessage(messageHandler.obtainMessage(10003, jsonData));
		}

		@JavascriptInterface
		public void choiceStartTime() {
			// The "0" or "1" string becomes timeSelectType after the handler parses it, which
			// decides which page field receives the time.
			messageHandler.sendMessage(messageHandler.obtainMessage(10001, "0"));
		}

		@JavascriptInterface
		public void choiceEndTime() {
			messageHandler.sendMessage(messageHandler.obtainMessage(10001, "1"));
		}
	}

	@Override
	public void onItemSelected(String item) {

		// Labels are compared by their text, so this must match the strings placed in menuItems.
		if (item.equals(getString(R.string.person_paizhao))) {

			// The returned path is stored because the camera result Intent is not read for it;
			// onActivityResult uses pendingPhotoPath instead.
			pendingPhotoPath = ActivityStack.takePhoto(photoRequestCode);
		}
		else if (item.equals(getString(R.string.get_call))) {

			// The current selection is passed in as well, so the picker starts from the pictures
			// the page already has.
			PictureSelector.getInstance().selectPictures(CLWriteLiveGroomActivity.this, maxPictureCount, selectedPictures, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			getResultBundle(data);

			// For example, with photoRequestCode 2, a result with requestCode 2 or higher is
			// treated as a camera result.
			if (requestCode >= photoRequestCode) {

				if (TextUtils.isEmpty(pendingPhotoPath)) {
					return;
				}

				// The new photo is appended, and the whole list, not just the new photo, is sent
				// to the page as JSON.
				selectedPictures.add(pendingPhotoPath);

				CLImageDataInfo imageDataObj = new CLImageDataInfo();
				imageDataObj.setUrls(selectedPictures);

				if (pictureTarget == 1) {
					Gson gson = new Gson();
					webView.loadUrl("javascript:add_img('" + gson.toJson(imageDataObj) + "')");
				}
				else {
					Gson gson = new Gson();
					webView.loadUrl("javascript:add_img2('" + gson.toJson(imageDataObj) + "')");
				}
			}
		}
		else {
			// A cancelled or failed result drops the pending path so that a later result cannot
			// add it.
			pendingPhotoPath = "";
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returns true for every URL, whatever the url argument is.
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_return_btn: {

				// Leaving is blocked while the upload progress view is showing, so a running
				// upload and submit cannot be abandoned from this button.
				if (!uploadProgress.getViewShow()) {
					goBack();
				}
				break;
			}
			case R.id.id_write_groom_title_state_button: {
				// Submission starts in the page. groomRequest is set only after message 10003
				// arrives, which onDataIntegration sends.
				webView.loadUrl("javascript:sub_Alltxt()");
				break;
			}
		}
	}

	@Override
	protected void goBack() {
		super.goBack();

	}

	@Override
	protected void onDestroy() {
		// The picker singleton is released before super.onDestroy so that it no longer holds this
		// activity as its listener.
		PictureSelector.getInstance().release(this);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1: {

					uploadProgress.hide();

				}
					break;
				case 3: {
					ToastUtil.showToast(R.string.marked_words167);
					uploadProgress.hide();
				}
					break;
				case 2: {

					// The object is stringified and parsed, then truncated by the cast; for
					// example, "37.8" sets progress 37.
					double progress = NumberUtils.parseDouble("" + msg.obj);
					uploadProgress.setProgress((int) progress);
				}
					break;
				case 10001: {

					timeSelectType = NumberUtils.parseInt("" + msg.obj);
					showTimePicker();
				}
					break;
				case 10003: {

					String postData = "" + msg.obj;
					Gson gson = new Gson();
					// The checks below run in a fixed order, and the first missing field shows its
					// own toast and stops the submission.
					groomRequest = gson.fromJson(postData, CLLiveGroomRequestModel.class);

					if (TextUtils.isEmpty(groomRequest.getCityName())) {
						ToastUtil.showToast(R.string.marked_words249);
						return;
					}

					if (groomRequest.getRecImgs() == null || groomRequest.getRecImgs().size() <= 0) {
						ToastUtil.showToast(R.string.marked_words250);
						return;
					}

					// Number fields such as getComfortNum must be positive; 0 or a negative value
					// counts as missing.
					if (groomRequest.getComfortNum() <= 0) {
						ToastUtil.showToast(R.string.marked_words251);
						return;
					}

					if (TextUtils.isEmpty(groomRequest.getHotelIntro())) {
						ToastUtil.showToast(R.string.marked_words265);
						return;
					}

					if (TextUtils.isEmpty(groomRequest.getHohtelPrice())) {
						ToastUtil.showToast(R.string.marked_words264);
						return;
					}

					if (TextUtils.isEmpty(groomRequest.getAddre())) {
						ToastUtil.showToast(R.string.marked_words255);
						return;
					}

					if (TextUtils.isEmpty(groomRequest.getRecReason())) {
						ToastUtil.showToast(R.string.marked_words256);
						return;
					}

					if (TextUtils.isEmpty(groomRequest.getRaidCont())) {
						ToastUtil.showToast(R.string.marked_words257);
						return;
					}

					if (groomRequest.getServiceNum() <= 0) {
						ToastUtil.showToast(R.string.marked_words259);
						return;
					}

					if (groomRequest.getEnviroNum() <= 0) {
						ToastUtil.showToast(R.string.marked_words258);
						return;
					}

					if (TextUtils.isEmpty(groomRequest.getHotelName())) {
						ToastUtil.showToast(R.string.marked_words267);
						return;
					}

					if (groomRequest.getRaidImgs() == null || groomRequest.getRaidImgs().size() <= 0) {
						ToastUtil.showToast(R.string.marked_words268);
						return;
					}

					// Progress is reset before the first image pass; each pass then moves it to 50
					// and then 100.
					uploadProgress.setProgress(0);

					uploadPictures(groomRequest.getRecImgs(), 1);
				}
					break;
			}
		}
	};

	private void showTimePicker() {
		TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
		pvTime.setTime(CLDateUtil.getDateObj());
		pvTime.setCyclic(true);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {

				String timeString = CLDateUtil.getFormatTimeHM(date);
				if (timeSelectType == 0) {
					webView.loadUrl("javascript:scenery_startime('" + timeString + "')");
				}
				else {
					webView.loadUrl("javascript:scenery_endtime('" + timeString + "')");
				}
			}
		});

		pvTime.show();
	}

	@Override
	protected void loadData() {

	}

	@Override
	public CLBaseEvent getBaseEvent() {
		return new CLWriteGroomEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String identifier) {
		return null;
	}


	/**
	 * Uploads one image list. typeFlag 1 is the getRecImgs pass and 2 is the getRaidImgs pass.
	 * When the first pass succeeds, it starts the second, and a successful second pass calls
	 * submitGroom. An empty list with flag 2 submits at once; an empty list with flag 1 does
	 * nothing, although the checks in message 10003 already require getRecImgs to be non-empty.
	 */
	protected void uploadPictures(List<String> uploadPicList, final int typeFlag) {

		if (uploadPicList != null && uploadPicList.size() > 0) {

			ImageListUploadListener listUploadListener = new ImageListUploadListener(typeFlag);
			listUploadListener.setCallback(new ImageListUploadListener.ListUploadCallback() {
				@SuppressWarnings("unused")
				@Override
				public void onSuccess(List<String> imagesList, int code) {

					// A success with no returned images neither advances nor hides the progress
					// view.
					if (imagesList != null && imagesList.size() > 0) {

						if (code == 1) {

							// The uploaded results replace the local paths in the request, so the
							// server receives the uploaded references.
							groomRequest.setRecImgs(imagesList);
							uploadProgress.setProgress(50);
							uploadPictures(groomRequest.getRaidImgs(), 2);
						}
						else {

							groomRequest.setRaidImgs(imagesList);
							uploadProgress.setProgress(100);
							uploadProgress.hide();
							submitGroom();
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {

					// On failure the progress view is hidden, which re-enables the return button;
					// groomRequest keeps any lists already replaced.
					uploadProgress.hide();
				}
			});

			OssUploader.uploadImages(uploadPicList, 60, 1, listUploadListener);
		}
		else {
			if (typeFlag == 2) {
				uploadProgress.setProgress(100);
				uploadProgress.hide();
				submitGroom();
			}
		}
	}

	private void submitGroom() {

		// The callback is given a CLWriteGroomEvent, the type that onWriteGroomHander subscribes
		// to.
		ResponseCallback callBack = ResponseCallback.create(this, true, CLBaseResponseModel.class, getBaseEvent());
		RequestSender.getInstance().send(ApiRequest.withEncryption(GuideUrls.editHotelUrl(), groomRequest), callBack);
	}

	@Subscribe
	public void onWriteGroomHander(CLWriteGroomEvent eventObject) {

		ToastUtil.showToast(R.string.submit_success);

		Bundle bundle = new Bundle();
		bundle.putInt("update_data", 1);
		// The "update_data" flag of 1 is returned with the finish result so that the caller can
		// tell a submission succeeded.
		ActivityStack.setResultAndFinish(bundle);
	}

	@Override
	public void setOnPictureSelectionCallBack(List<String> selectedImages) {

		CLImageDataInfo imageDataObj = new CLImageDataInfo();
		imageDataObj.setUrls(selectedImages);

		// Gallery selections go to the same page function as camera results, chosen by the last
		// pictureTarget.
		if (pictureTarget == 1) {
			Gson gson = new Gson();
			webView.loadUrl("javascript:add_img('" + gson.toJson(imageDataObj) + "')");
		}
		else {
			Gson gson = new Gson();
			webView.loadUrl("javascript:add_img2('" + gson.toJson(imageDataObj) + "')");
		}
	}
}
