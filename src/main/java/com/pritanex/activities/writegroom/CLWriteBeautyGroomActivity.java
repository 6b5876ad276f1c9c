/*
 * Hosts a web form page and connects it to native photo pickers, time pickers and an
 * upload-then-submit flow. The page calls JsBridge methods on a non-main thread, and they hand the
 * work to the main-thread handler. The handler opens a time picker or, on message 10003, parses
 * and validates the form JSON into requestModel. Picked images and times go back into the page by
 * running its JavaScript functions through loadUrl. A valid form uploads one image list, then the
 * second, then sends the encrypted request; the CLWriteGroomEvent attached to that request is what
 * onWriteGroomHander subscribes to, and it finishes the activity.
 */
package com.pritanex.activities.writegroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.pritanex.base.dialog.ActionSheetDialog.Builder.ActionSheetListener;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.groom.CLBeautyGroomRequestModel;
import com.pritanex.network.request.ApiRequest;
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

/**
 * 填写并提交景点推荐的网页界面
 */
public class CLWriteBeautyGroomActivity extends CLBaseWebViewActivity implements ActionSheetListener,
		BaseEventProvider, OnPictureSelectionListener {

	
	/**
	 * Action sheet labels for taking a photo and choosing from the gallery; they are built on
	 * first use and then reused.
	 */
	private ArrayList<String> pickerOptions = null;
	/**
	 * Request code given to takePhoto; onActivityResult treats any code at or above it as a camera
	 * result.
	 */
	private int photoRequestCode = 2;
	private final int maxPictureCount = 9;
	/**
	 * Image paths for the current picture slot: refilled from the page's JSON before each pick,
	 * then extended by a captured photo or passed to the selector as the preselection.
	 */
	private ArrayList<String> selectedPictures = null;
	/**
	 * Path returned by takePhoto and read when the camera returns; it is cleared when a result is
	 * not OK.
	 */
	private String capturedPicturePath = "";
	/**
	 * Picks the page function that receives images: 1 selects add_img, and any other value selects
	 * add_img2.
	 */
	private int pictureTarget = 1;
	/**
	 * 0 sends the picked time to scenery_startime, and any other value sends it to
	 * scenery_endtime.
	 */
	private int timeTarget = 0;
	/**
	 * Form data parsed by message 10003; the upload callbacks replace its two image lists with the
	 * upload results before submitGroom sends it.
	 */
	private CLBeautyGroomRequestModel requestModel = null;
	/**
	 * Upload overlay; while it is shown, the back button is ignored.
	 */
	private CLUploadProgressAssembly uploadProgress = null;
	
	
	@Override
	protected void goBack() {
		super.goBack();
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void initLayout(String title, Boolean showBack, int layoutId,
			int titleLayoutId) {
		
		// Created before the page loads, because the bridge callbacks clear and refill this list
		// and never create it.
		selectedPictures = new ArrayList<String>();	
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(R.layout.write_groom_activity, null, false);
		setContentView(contentView);
		
		titleLayout = this.findViewById(R.id.id_TitleFrameLayout);
		titleTextView = (TextView) this.findViewById(R.id.id_TitleTextView);
		titleTextView.setText(titleText);
		returnButton = (ImageButton) this.findViewById(R.id.title_return_btn);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.id_base_web_view_activity_progressbar);
		webView = (CLBaseWebView) findViewById(R.id.id_base_web_view_activity_webview);
		// 设置支持js脚本
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(false);
		setting.setDomStorageEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 把提供给JS调用的接口加入到webView中
		webView.addJavascriptInterface(new ImageJsInterface(
				getApplicationContext()), "imagelistner");

		// 设置Web视图
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);

		// The page reaches these methods under the name writeGroomCallBack.
		webView.addJavascriptInterface(new JsBridge(), "writeGroomCallBack");
		
		//发布
		TextView btnPublish = (TextView)findViewById(R.id.id_write_groom_title_state_button);
		btnPublish.setOnClickListener(this);
		
		uploadProgress = (CLUploadProgressAssembly)findViewById(R.id.id_write_groom_activity_uploadprogressassembly);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_return_btn: {
				if(!uploadProgress.getViewShow()){
					goBack();
				}
			}
				break;

			case R.id.id_write_groom_title_state_button:
				// Only asks the page to run sub_Alltxt; validation and upload begin only when the
				// page later calls onDataIntegration.
				webView.loadUrl("javascript:sub_Alltxt()");
				break;

			default:
				break;
		}
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public CLBaseEvent getBaseEvent() {
		return new CLWriteGroomEvent();
	}


	@Override
	public CLBaseEvent getBaseEvent(String tag) {
		return null;
	}

	private void submitGroom(){
		// The callback carries a new CLWriteGroomEvent, the type onWriteGroomHander subscribes to.
		ResponseCallback callback = ResponseCallback.create(CLWriteBeautyGroomActivity.this, true, CLBaseResponseModel.class, getBaseEvent());			
		RequestSender.getInstance().send(ApiRequest.withEncryption(GuideUrls.editSceneUrl(), requestModel), callback);	
	}
	
	/**
	 * Chains two uploads. Type 1 uploads the getRecImgs list, sets progress to 50 and calls itself
	 * with the getRaidImgs list as type 2. Type 2 sets progress to 100, hides the overlay and
	 * submits. A null or empty list skips straight to submitting only for type 2.
	 */
	protected void uploadImages(final List<String> localFiles, final int operateType) {

		if (localFiles != null && localFiles.size() > 0) {
			ImageListUploadListener uploadListener = new ImageListUploadListener(
					operateType);
			uploadListener
					.setCallback(new ImageListUploadListener.ListUploadCallback() {
						@Override
						public void onSuccess(List<String> result, int tag) {
							if (result != null && result.size() > 0) {
								if(tag == 1){
									// The local paths in the model are replaced by the upload
									// result list, so the submitted model carries the uploaded
									// results.
									requestModel.setRecImgs(result);
									uploadProgress.setProgress(50);
									uploadImages(requestModel.getRaidImgs(), 2);
								}else{
									requestModel.setRaidImgs(result);
									uploadProgress.setProgress(100);
									uploadProgress.hide();
									submitGroom();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed upload hides the overlay and ends the chain, so nothing is
							// submitted.
							uploadProgress.hide();
						}
					});

			OssUploader.uploadImages(localFiles, 60,
					1, uploadListener);
		}else{
			if(operateType == 2){
				uploadProgress.setProgress(100);
				uploadProgress.hide();
				submitGroom();
			}
		}

	}
	
	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}

	/**
	 * 拍照回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// getResultBundle runs for every OK result; only codes at or above photoRequestCode
			// are handled as camera results, and an empty captured path stops there.
			getResultBundle(data);

			if (requestCode >= photoRequestCode) {
				if (TextUtils.isEmpty(capturedPicturePath)) {
					return;
				}
				// The photo is appended to the slot's current images and the whole list is sent;
				// for example, two existing paths plus the new one give a urls array of three with
				// index -1.
				selectedPictures.add(capturedPicturePath);

				CLImageDataInfo imageDataInfo = new CLImageDataInfo();
				imageDataInfo.setUrls(selectedPictures);

				Gson gsonObj = new Gson();
				if (pictureTarget == 1) {
					webView.loadUrl("javascript:add_img('"
							+ gsonObj.toJson(imageDataInfo) + "')");
				} else {
					webView.loadUrl("javascript:add_img2('"
							+ gsonObj.toJson(imageDataInfo) + "')");
				}
			}
		} else {
			// The path is cleared on a cancelled capture so that a later result cannot reuse it.
			capturedPicturePath = "";
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe
	public void onWriteGroomHander(CLWriteGroomEvent event) {
		
		// Shows success, then finishes with update_data set to 1 in the result bundle.
		ToastUtil.showToast(R.string.submit_success);
		
		Bundle bundle = new Bundle();
		bundle.putInt("update_data", 1);
		ActivityStack.setResultAndFinish(bundle);
	}

	@Override
	public void onItemSelected(String itemName) {
		// Compares against the same string resources that build pickerOptions, so the chosen label
		// must match one of them exactly.
		if (itemName.equals(getString(R.string.person_paizhao))) {
			capturedPicturePath = ActivityStack.takePhoto(photoRequestCode);
		} else if (itemName.equals(getString(R.string.get_call))) {

			// Opens the gallery with at most 9 images, preselecting selectedPictures; the choice
			// returns through setOnPictureSelectionCallBack.
			PictureSelector.getInstance().selectPictures(
					CLWriteBeautyGroomActivity.this, maxPictureCount, selectedPictures,
					CLWriteBeautyGroomActivity.this);
		}
	}

	@Override
	public void setOnPictureSelectionCallBack(List<String> pictureUrls) {

		// Unlike the camera path, which appends one photo, this sends the selector's full list to
		// the page.
		CLImageDataInfo imageDataInfo = new CLImageDataInfo();
		imageDataInfo.setUrls(pictureUrls);

		Gson gsonObj = new Gson();
		if (pictureTarget == 1) {
			webView.loadUrl("javascript:add_img('"+ gsonObj.toJson(imageDataInfo) + "')");
		} else {
			webView.loadUrl("javascript:add_img2('"+ gsonObj.toJson(imageDataInfo) + "')");
		}
	}
	
	private void showTimePicker(){
		// The picker starts at CLDateUtil.getDateObj() and shows hours and minutes only; the
		// formatted time goes to the start or end field according to timeTarget.
		TimePickerView pickerView = new TimePickerView(CLWriteBeautyGroomActivity.this,TimePickerView.Type.HOURS_MINS);
		pickerView.setTime(CLDateUtil.getDateObj());
		pickerView.setCyclic(true);
		pickerView.setCancelable(true);
		pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				String time = CLDateUtil.getFormatTimeHM(date);
				if(timeTarget == 0){
					webView.loadUrl("javascript:scenery_startime('"+ time + "')");
				}else{
					webView.loadUrl("javascript:scenery_endtime('"+ time + "')");
				}   
			}
		});
		pickerView.show();
	}

	/**
	 * choiceOnePicture and choiceTwePicture differ only in the pictureTarget they set, which later
	 * chooses between add_img and add_img2.
	 */
	private final class JsBridge {
		
		@JavascriptInterface
		public void onDataIntegration(String responseJson){
			// Hands the raw form JSON to the main thread as message 10003.
			handler.sendMessage(handler.obtainMessage(10003,responseJson));
		}
		
		@JavascriptInterface
		public void choiceOnePicture(final String responseJson) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					pictureTarget = 1;

					Gson gson = new Gson();
					CLImageDataInfo imageDataInfo = gson.fromJson(responseJson,CLImageDataInfo.class);

					// The list is emptied and refilled in place rather than replaced, so the field
					// keeps pointing to the object later passed to the selector and preview.
					if (selectedPictures != null) {
						selectedPictures.clear();
					}

					selectedPictures.addAll(imageDataInfo.getUrls());
					// An index of -1, which is also the default when the JSON has no index, opens
					// the action sheet; any other index previews that image within the list.
					if (imageDataInfo.getIndex() != -1) {

						PictureSelector.getInstance()
								.preview(CLWriteBeautyGroomActivity.this,
										selectedPictures,
										CLWriteBeautyGroomActivity.this,
										imageDataInfo.getIndex());

					} else {

						if (pickerOptions == null) {
							pickerOptions = new ArrayList<String>();
							pickerOptions.add(getString(R.string.person_paizhao));
							pickerOptions.add(getString(R.string.get_call));
						}

						ActionSheetDialog.Builder pictureDialog = new ActionSheetDialog.Builder(CLWriteBeautyGroomActivity.this);
						pictureDialog
								.setListener(CLWriteBeautyGroomActivity.this);

						pictureDialog.setItems(pickerOptions, true);
						pictureDialog.create().show();
					}
				}
			});
		}

		@JavascriptInterface
		public void choiceTwePicture(final String responseJson) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					pictureTarget = 2;

					Gson gson = new Gson();
					CLImageDataInfo imageDataInfo = gson.fromJson(responseJson,CLImageDataInfo.class);

					if (selectedPictures != null) {
						selectedPictures.clear();
					}

					selectedPictures.addAll(imageDataInfo.getUrls());
					if (imageDataInfo.getIndex() != -1) {

						PictureSelector.getInstance()
								.preview(CLWriteBeautyGroomActivity.this,
										selectedPictures,
										CLWriteBeautyGroomActivity.this,
										imageDataInfo.getIndex());

					} else {

						if (pickerOptions == null) {
							pickerOptions = new ArrayList<String>();
							pickerOptions.add(getString(R.string.person_paizhao));
							pickerOptions.add(getString(R.string.get_call));
						}

						ActionSheetDialog.Builder pictureDialog = new ActionSheetDialog.Builder(CLWriteBeautyGroomActivity.this);
						pictureDialog
								.setListener(CLWriteBeautyGroomActivity.this);

						pictureDialog.setItems(pickerOptions, true);
						pictureDialog.create().show();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void choiceStartTime(){
			// Message 10001 with "0" chooses the start time; choiceEndTime sends "1" for the end
			// time.
			handler.sendMessage(handler.obtainMessage(10001,"0"));
		}
		
		@JavascriptInterface
		public void choiceEndTime(){
			handler.sendMessage(handler.obtainMessage(10001,"1"));
		}
	}


	@Override
	protected void onDestroy() {
		PictureSelector.getInstance().release(this);
		super.onDestroy();
	}


	/**
	 * Created with the activity on the main thread, so its messages and posted runnables run
	 * there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case 1:
					uploadProgress.hide();
					break;
				case 2:
					// Message 2 carries a percentage as text; for example "42.7" parses to 42.7
					// and the cast makes it 42.
					String value = ""+msg.obj;
					double dPercentage = NumberUtils.parseDouble(value);
					uploadProgress.setProgress((int)dPercentage);
					break;
				case 3:
					ToastUtil.showToast(R.string.marked_words167);
					uploadProgress.hide();
					break;
				case 10001:
				{
					String data = msg.obj+"";
					// The text "0" or "1" from the bridge becomes timeTarget before the picker
					// opens.
					timeTarget = NumberUtils.parseInt(data);
					showTimePicker();
				}
					break;
				case 10003:{
					String data = msg.obj+"";
					Gson gson = new Gson();
					// Replaces any earlier model. Each check below stops at the first missing
					// field with its own toast, so only one message appears per attempt.
					requestModel = gson.fromJson(data,CLBeautyGroomRequestModel.class);
					
					if(TextUtils.isEmpty(requestModel.getCityName())){
						ToastUtil.showToast(R.string.marked_words249);
						break;
					}
					
					if(requestModel.getRecImgs() == null || requestModel.getRecImgs().size() <= 0){
						ToastUtil.showToast(R.string.marked_words250);
						break;
					}
					
					if(TextUtils.isEmpty(requestModel.getSceIntro())){
						ToastUtil.showToast(R.string.marked_words251);
						break;
					}
					
					if(TextUtils.isEmpty(requestModel.getOpeTime())){
						ToastUtil.showToast(R.string.marked_words252);
						break;
					}
					
					if(TextUtils.isEmpty(requestModel.getEndTime())){
						ToastUtil.showToast(R.string.marked_words253);
						break;
					}
					
					if(TextUtils.isEmpty(requestModel.getTicket())){
						ToastUtil.showToast(R.string.marked_words254);
						break;
					}
					
					if(TextUtils.isEmpty(requestModel.getAddre())){
						ToastUtil.showToast(R.string.marked_words255);
						break;
					}
					
					if(TextUtils.isEmpty(requestModel.getRecReason())){
						ToastUtil.showToast(R.string.marked_words256);
						break;
					}
					
					if(TextUtils.isEmpty(requestModel.getRaidCont())){
						ToastUtil.showToast(R.string.marked_words257);
						break;
					}

					
					if(TextUtils.isEmpty(requestModel.getSceName())){
						ToastUtil.showToast(R.string.marked_words267);
						break;
					}

					
					if(requestModel.getRaidImgs() == null || requestModel.getRaidImgs().size() <= 0){
						ToastUtil.showToast(R.string.marked_words268);
						break;
					}
					
					// Only a form that passes every check reaches this point; the chain starts at
					// 0% with the getRecImgs list as type 1.
					uploadProgress.setProgress(0);
					uploadImages(requestModel.getRecImgs(), 1);
					break;
				}
			}
		}
	};
}
