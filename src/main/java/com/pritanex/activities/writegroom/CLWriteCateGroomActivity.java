/*
 * Hosts a web page form for a food recommendation and connects it to native time pickers, photo
 * capture, gallery selection, image upload and submission. The page calls the JsBridge methods on
 * a WebView background thread, and each one hands its work to eventHandler on the UI thread.
 * Chosen times and pictures go back to the page through javascript: URLs, with pictureGroup
 * choosing add_img or add_img2. A valid form has its recommendation images uploaded first, then
 * its raid images; after that the request is sent, and the CLWriteGroomEvent subscriber sets a
 * result and finishes.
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
import com.pritanex.base.CLUploadProgressAssembly;
import com.pritanex.base.dialog.ActionSheetDialog;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.netdata.groom.CLCateGroomRequestModel;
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
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CLWriteCateGroomActivity extends CLBaseWebViewActivity implements ActionSheetDialog.Builder.ActionSheetListener,BaseEventProvider,
		PictureSelector.OnPictureSelectionListener {

	/**
	 * Built on first use by either picture bridge method and reused afterwards.
	 */
	private ArrayList<String> menuItems = null;

	private final int pictureLimit = 9;
	
	private int photoRequestCode = 2;
	
	/**
	 * Holds the URL list the page last sent for the active picture group; a camera shot is
	 * appended to it.
	 */
	private ArrayList<String> selectedPictures = null;
	
	/**
	 * Camera output path kept between takePhoto and onActivityResult.
	 */
	private String pendingPicturePath = "";
	
	/**
	 * 1 sends picture results to add_img; any other value sends them to add_img2.
	 */
	private int pictureGroup = 1;
	
	/**
	 * 0 writes the picked time as the start time; any other value writes it as the end time.
	 */
	private int timeSelectionType = 0;
	
	/**
	 * Holds the parsed form; the upload steps later replace its image lists in place.
	 */
	private CLCateGroomRequestModel groomRequest = null;
	
	private CLUploadProgressAssembly uploadProgress = null;

	/**
	 * Created while the activity is constructed, so its messages run on the main looper, and views
	 * can be touched here.
	 */
	private Handler eventHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				uploadProgress.hide();
				break;
			case 2:
                // obj is parsed as a double and then truncated, so "42.7" shows as 42.
                int progress = (int) NumberUtils.parseDouble(msg.obj + "");
				uploadProgress.setProgress(progress);
				break;
			case 3:
				ToastUtil.showToast(R.string.marked_words167);
				uploadProgress.hide();
				break;
			case 10001:
				// obj is "0" from choiceStartTime or "1" from choiceEndTime; the picker reads this
				// field when a time is chosen.
				timeSelectionType = NumberUtils.parseInt(msg.obj + "");
				showTimePicker();
				break;
			case 10003:
				
				String jsonString = msg.obj + "";
				Gson gson = new Gson();
				// groomRequest is replaced before validation, so a rejected form still overwrites
				// the previous one. The checks run in order, and only the first failure is
				// toasted.
				groomRequest = gson.fromJson(jsonString, CLCateGroomRequestModel.class);
				
				if(TextUtils.isEmpty(groomRequest.getCityName())){
					ToastUtil.showToast(R.string.marked_words249);
					return;
				}
				
				// Requires getRecImgs() and getRaidImgs() to hold at least one entry each; a missing
				// list fails the same way.
				if(groomRequest.getRecImgs() == null || groomRequest.getRecImgs().size() <= 0){
					ToastUtil.showToast(R.string.marked_words250);
					return;
				}
				
				// Each of the three counts must be above zero.
				if(groomRequest.getServiceNum() <= 0){
					ToastUtil.showToast(R.string.marked_words259);
					return;
				}
				
				if(groomRequest.getEnviroNum() <= 0){
					ToastUtil.showToast(R.string.marked_words258);
					return;
				}
				
				if(groomRequest.getDelicacNnum() <= 0){
					ToastUtil.showToast(R.string.marked_words260);
					return;
				}
				
				if(TextUtils.isEmpty(groomRequest.getAddre())){
					ToastUtil.showToast(R.string.marked_words255);
					return;
				}
				
				if(TextUtils.isEmpty(groomRequest.getRecReason())){
					ToastUtil.showToast(R.string.marked_words256);
					return;
				}
				
				if(TextUtils.isEmpty(groomRequest.getRaidCont())){
					ToastUtil.showToast(R.string.marked_words257);
					return;
				}
				
				if(TextUtils.isEmpty(groomRequest.getFoodIntro())){
					ToastUtil.showToast(R.string.marked_words262);
					return;
				}
				
				if(TextUtils.isEmpty(groomRequest.getFoodPrice())){
					ToastUtil.showToast(R.string.marked_words261);
					return;
				}
				
				if(TextUtils.isEmpty(groomRequest.getFoodName())){
					ToastUtil.showToast(R.string.marked_words263);
					return;
				}
				
				if(groomRequest.getRaidImgs() == null || groomRequest.getRaidImgs().size() <= 0){
					ToastUtil.showToast(R.string.marked_words268);
					return;
				}
				
				// Progress is reset before the two-step upload; the first step calls into the
				// second.
				uploadProgress.setProgress(0);
				uploadImages(groomRequest.getRecImgs(), 1);
				break;
			}
		
		}
	};

	/**
	 * By this point groomRequest's image lists hold the upload results. The callback gets a
	 * CLWriteGroomEvent from getBaseEvent, which is the type onWriteGroomHander subscribes to.
	 */
	private void submitGroom() {
		
		ResponseCallback callBack = ResponseCallback.create(this,
				true, CLBaseResponseModel.class, getBaseEvent());
		
		RequestSender.getInstance().send(
				ApiRequest.withEncryption(GuideUrls.editFoodUrl(), groomRequest),
				callBack);
	}

	private void showTimePicker(){
		
		// Shows hours and minutes only, starts at CLDateUtil.getDateObj(), scrolls cyclically and
		// can be cancelled.
		TimePickerView pickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
		pickerView.setTime(CLDateUtil.getDateObj());
		pickerView.setCyclic(true);
		pickerView.setCancelable(true);

		pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				String dateString = CLDateUtil.getFormatTimeHM(date);
				if(timeSelectionType == 0){
					webView.loadUrl("javascript:scenery_startime('" + dateString + "')");
				}else{
					webView.loadUrl("javascript:scenery_endtime('" + dateString + "')");
				}
			}
		});
		pickerView.show();
	}
	
	@Override
	public void onItemSelected(String optionName) {
		
		// Labels are matched against the same strings menuItems is built from. Taking a photo only
		// stores the output path; the picture reaches the page later, in onActivityResult.
		if (optionName.equals(getString(R.string.person_paizhao))) {
			this.pendingPicturePath = ActivityStack.takePhoto(photoRequestCode);
		} else if (optionName.equals(getString(R.string.get_call))) {
			// Gallery picks are capped at pictureLimit, start from the current selection and come
			// back through setOnPictureSelectionCallBack.
			PictureSelector.getInstance()
					.selectPictures(this, pictureLimit,
							selectedPictures, this);
		}
	}

	/**
	 * Exposed to the page as writeGroomCallBack. The two picture methods differ only in the
	 * pictureGroup they set.
	 */
	private final class JsBridge {
		@JavascriptInterface
		public void choiceTwePicture(final String dataString) {
			// Posted to eventHandler because fields and dialogs must be handled on the UI thread,
			// not the bridge thread.
			eventHandler.post(new Runnable() {
				@Override
				public void run() {
					// Group 2 routes results to add_img2. The page's URL list replaces
					// selectedPictures.
					pictureGroup = 2;
					Gson gson = new Gson();
					CLImageDataInfo imageDataInfo = gson.fromJson(dataString, CLImageDataInfo.class);
			
					if(selectedPictures != null){
						selectedPictures.clear();
					}
			
					selectedPictures.addAll(imageDataInfo.getUrls());
			
					// An index other than -1 previews that picture within the list; -1 opens the
					// add sheet instead.
					if (imageDataInfo.getIndex() != -1) {
						PictureSelector.getInstance().preview(
								CLWriteCateGroomActivity.this, selectedPictures,
								CLWriteCateGroomActivity.this, imageDataInfo.getIndex());
					} else {
						// Built once and reused; its labels must match those checked in onItemSelected.
						if (menuItems == null) {
							menuItems = new ArrayList<String>();
							menuItems.add(getString(R.string.person_paizhao));
							menuItems.add(getString(R.string.get_call));
						}

						ActionSheetDialog.Builder sheetDialog = new ActionSheetDialog.Builder(
								CLWriteCateGroomActivity.this);
						sheetDialog.setListener(CLWriteCateGroomActivity.this);
						sheetDialog.setItems(menuItems, true);
						sheetDialog.create().show();
					}
				}
			});
		}

		@JavascriptInterface
		public void choiceOnePicture(final String dataString) {
			eventHandler.post(new Runnable() {
				@Override
				public void run() {
					// Group 1 routes results to add_img.
					pictureGroup = 1;
					Gson gson = new Gson();
					CLImageDataInfo imageDataInfo = gson.fromJson(dataString, CLImageDataInfo.class);
			
					if(selectedPictures != null){
						selectedPictures.clear();
					}
			
					selectedPictures.addAll(imageDataInfo.getUrls());
					if (imageDataInfo.getIndex() != -1) {
						PictureSelector.getInstance().preview(
								CLWriteCateGroomActivity.this, selectedPictures,
								CLWriteCateGroomActivity.this, imageDataInfo.getIndex());
					} else {
						if (menuItems == null) {
							menuItems = new ArrayList<String>();
							menuItems.add(getString(R.string.person_paizhao));
							menuItems.add(getString(R.string.get_call));
						}

						ActionSheetDialog.Builder sheetDialog = new ActionSheetDialog.Builder(
								CLWriteCateGroomActivity.this);
						sheetDialog.setListener(CLWriteCateGroomActivity.this);
						sheetDialog.setItems(menuItems, true);
						sheetDialog.create().show();
					}
				}
			});
		}
		
		//选择开始时间
		@JavascriptInterface		
		public void choiceStartTime() {
			// The start time is sent as type "0" and the end time below as "1".
			eventHandler.sendMessage(eventHandler.obtainMessage(10001, "0"));
		}
		
		//选择结束时间
		@JavascriptInterface
		public void choiceEndTime() {
			eventHandler.sendMessage(eventHandler.obtainMessage(10001, "1"));
		}

		// 提交 发布
		@JavascriptInterface
		public void onDataIntegration(String jsonString) {
			// The raw form JSON is handled as message 10003.
			eventHandler.sendMessage(eventHandler.obtainMessage(10003, jsonString));
		}

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initLayout(String title, Boolean showBack, int layoutId,
			int titleLayoutId) {

		// Created before the bridges are attached, so later picture callbacks have a list to use.
		selectedPictures = new ArrayList<String>();
		
		// Must come before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.write_groom_activity, null, false);
		setContentView(contentView);

		titleLayout = this
				.findViewById(R.id.id_TitleFrameLayout);
		titleTextView = (TextView) this.findViewById(R.id.id_TitleTextView);
		// The title comes from the titleText field; this method never reads its title or layout
		// arguments.
		titleTextView.setText(titleText);

		returnButton = (ImageButton) findViewById(R.id.title_return_btn);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.id_base_web_view_activity_progressbar);

		webView = (CLBaseWebView) findViewById(R.id.id_base_web_view_activity_webview);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		// Uses cached content whenever it is present, even if stale, before going to the network.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		webView.addJavascriptInterface(new ImageJsInterface(this
				.getApplicationContext()), "imagelistner");

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		// This is the name the page uses to reach JsBridge.
		webView.addJavascriptInterface(new JsBridge(), "writeGroomCallBack");

		TextView publishButton = (TextView) findViewById(R.id.id_write_groom_title_state_button);
		publishButton.setOnClickListener(this);
		
		// The handler, the uploads and the back button all use this view, so they rely on
		// initLayout having run.
		uploadProgress = (CLUploadProgressAssembly)findViewById(R.id.id_write_groom_activity_uploadprogressassembly);
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}

	@Override
	protected void goBack() {
		
		super.goBack();
	}

	@Override
	protected void loadData() {
	}

	@Override
	public CLBaseEvent getBaseEvent() {
		// Returns a fresh event on each call; submitGroom passes it to the response callback.
		return new CLWriteGroomEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String name) {
		// Returns null for every name.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result that is not OK drops the pending camera path, so a later result cannot reuse
		// it.
		if (resultCode == RESULT_OK) {
			getResultBundle(data);
			// Every request code from photoRequestCode (2) upward is treated as a camera return; a
			// code of 1 skips this branch but still reaches super.
			if (requestCode >= photoRequestCode) {

				if (TextUtils.isEmpty(pendingPicturePath)) {
					return;
				}
				
				// Appends the photo to the list the page last sent and returns the whole list; for
				// example, two page URLs plus one shot sends three.
				selectedPictures.add(pendingPicturePath);

				CLImageDataInfo imageDataInfo = new CLImageDataInfo();
				imageDataInfo.setUrls(selectedPictures);

				Gson gson = new Gson();
				
				if(pictureGroup == 1){
					webView.loadUrl("javascript:add_img('"
							+ gson.toJson(imageDataInfo) + "')");
				}else{
					webView.loadUrl("javascript:add_img2('"
							+ gson.toJson(imageDataInfo) + "')");
				}
			}
		}else{
			pendingPicturePath = "";
		}
	
		
		// super runs for every result, after the page has been updated.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.title_return_btn:
			// Back is ignored while the upload progress view is showing, so the screen stays open
			// during an upload.
			if(!uploadProgress.getViewShow()){
				goBack();
			}
			break;
		case R.id.id_write_groom_title_state_button:
			// Runs the page's sub_Alltxt(); the form itself arrives only when the page calls
			// onDataIntegration.
			webView.loadUrl("javascript:sub_Alltxt()");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Passes this activity to PictureSelector.release before the base teardown runs.
		PictureSelector.getInstance().release(this);
		super.onDestroy();
	}

	/**
	 * 提交成功后带结果返回
	 * 
	 * @param event
	 */
	@Subscribe
	public void onWriteGroomHander(CLWriteGroomEvent event) {

		ToastUtil.showToast(R.string.submit_success);
		Bundle data = new Bundle();
		// The caller receives update_data set to 1 in the result bundle.
		data.putInt("update_data", 1);
		ActivityStack.setResultAndFinish(data);
	}
	
	/**
	 * uploadType 1 uploads the recommendation images, 2 the raid images. Progress goes to 50 after
	 * step 1 and 100 after step 2, then the form is submitted. Empty paths with uploadType 2 submit
	 * at once; with uploadType 1 nothing happens.
	 */
	protected void uploadImages(List<String> paths, final int uploadType) {
		
		if (paths != null && paths.size() > 0) {

			// Each call makes a new listener carrying uploadType, which comes back as listType in
			// onSuccess.
			ImageListUploadListener uploadListener = new ImageListUploadListener(
					uploadType);
			uploadListener
					.setCallback(new ImageListUploadListener.ListUploadCallback() {

						@Override
						public void onSuccess(List<String> imagesList,
								int listType) {

							// A null or empty result list does nothing: the progress view stays up
							// and nothing is submitted.
							if (imagesList != null && imagesList.size() > 0) {
								
								if(listType == 1){
									
									// The uploaded results replace the local paths, so the
									// submitted request carries them.
									groomRequest.setRecImgs(imagesList);
									uploadProgress.setProgress(50);
									uploadImages(groomRequest.getRaidImgs(), 2);
								
								}else{
								
									groomRequest.setRaidImgs(imagesList);
									uploadProgress.setProgress(100);
									uploadProgress.hide();
									submitGroom();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure only the progress view is hidden. Nothing is submitted,
							// and groomRequest keeps any lists already replaced.
							uploadProgress.hide();
						}
					});
		
			OssUploader.uploadImages(paths, 60, 1, uploadListener);
		}else if(uploadType == 2){
			uploadProgress.setProgress(100);
			uploadProgress.hide();
			submitGroom();
		}
	}

	@Override
	public void setOnPictureSelectionCallBack(List<String> urlList) {
	
		// The gallery list goes to the page unchanged; unlike the camera path, this does not
		// change selectedPictures.
		CLImageDataInfo imageDataInfo = new CLImageDataInfo();
		imageDataInfo.setUrls(urlList);

		Gson gson = new Gson();
		
		if(this.pictureGroup == 1){
			webView.loadUrl("javascript:add_img('"
					+ gson.toJson(imageDataInfo) + "')");
		}else{
			webView.loadUrl("javascript:add_img2('"
					+ gson.toJson(imageDataInfo) + "')");
		}
	}
}
