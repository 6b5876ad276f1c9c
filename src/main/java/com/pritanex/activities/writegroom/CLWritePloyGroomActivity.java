/*
 * Hosts a web page form for writing a play recommendation and bridges it to native pickers,
 * uploads and the network. The page calls into JsBridge, whose methods hand work to the
 * main-thread handler. Picture choices go to the camera or the gallery, and the resulting list is
 * pushed back into the page through add_img or add_img2. Submission starts when the page calls
 * onDataIntegration with the form as JSON. The handler validates that JSON, uploads the
 * recommendation images and then the raid images in sequence, and finally sends the request; the
 * success event finishes the activity with an update flag.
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
import com.pritanex.base.dialog.ActionSheetDialog.Builder.ActionSheetListener;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.netdata.groom.CLPloyGroomRequestModel;
import com.pritanex.network.response.CLBaseResponseModel;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.upload.ImageListUploadListener;
import com.pritanex.network.upload.ImageListUploadListener.ListUploadCallback;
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

public class CLWritePloyGroomActivity extends CLBaseWebViewActivity implements ActionSheetListener, BaseEventProvider, OnPictureSelectionListener{
/**
 * Built lazily on first use and reused by both picture bridges; it holds the camera entry then the
 * gallery entry, which onItemSelected matches by string.
 */
private ArrayList<String> actionItems = null;
    
    /**
     * Passed to ActivityStack.takePhoto; onActivityResult treats any request code at or above this
     * value as a camera result.
     */
    private int takePhotoRequestCode = 2;
    /**
     * Upper bound handed to the gallery selector, counted together with the pictures already
     * selected.
     */
    private final int maxPictureCount = 9;
    
    /** 选中的图片 **/
    private ArrayList<String> selectedPictures = null;
    
    /** 选择图片的路径 **/
    private String pendingPhotoPath = "";
    
    /**
     * Either 1 or 2, set by whichever bridge method opened the picker; it picks add_img (1) or
     * add_img2 (2) when pictures are sent back to the page.
     */
    private int pictureType = 1;
    
    /** 时间类型 */
    private int timeType = 0;
    /**
     * Filled from the page JSON in handler case 10003; the upload callbacks overwrite its image
     * lists with uploaded URLs before it is sent.
     */
    private CLPloyGroomRequestModel playGroomRequest = null;
    
    //上传图片进度条助手
    private CLUploadProgressAssembly uploadProgress = null;
	/**
	 * Builds the screen by hand; requestWindowFeature has to run before setContentView or Android
	 * rejects the feature request.
	 */
	@Override
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
		// Created first because the bridge callbacks and onActivityResult both add to it.
		selectedPictures = new ArrayList<String>();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(R.layout.write_groom_activity, null, false);
		setContentView(contentView);
		titleLayout = findViewById(R.id.id_TitleFrameLayout);
		titleTextView = (TextView) findViewById(R.id.id_TitleTextView);
		titleTextView.setText(titleText);
		returnButton = (ImageButton) findViewById(R.id.title_return_btn);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(this);
		
		progressBar = (ProgressBar)findViewById(R.id.id_base_web_view_activity_progressbar);
		
		this.webView = (CLBaseWebView)findViewById(R.id.id_base_web_view_activity_webview);
		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		
		settings.setDomStorageEnabled(true);
		
		settings.setDatabaseEnabled(true);
		
		settings.setAllowFileAccess(true);  
		//启用缓存
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    
		this.webView.addJavascriptInterface(new ImageJsInterface(getApplicationContext()), "imagelistner");
	    this.webView.setWebViewClient(webViewClient);
	    
	    this.webView.setWebChromeClient(webChromeClient);
	    
	    // Named writeGroomCallBack for the page; every entry point in JsBridge is reached through
	    // this name.
	    this.webView.addJavascriptInterface(new JsBridge(), "writeGroomCallBack");
	    
	    // Tapping this button asks the page to collect its fields, which starts submission.
	    TextView stateButton = (TextView)findViewById(R.id.id_write_groom_title_state_button);
	    stateButton.setOnClickListener(this);
	    
	    uploadProgress = (CLUploadProgressAssembly)findViewById(R.id.id_write_groom_activity_uploadprogressassembly);
	}
	
	@Override
	protected void loadData() {}
	
	@Override
	protected void goBack() {
		super.goBack();
	}
	
	@Override
	protected void onDestroy() {
		//注销事件监听
		PictureSelector.getInstance().release(this);
		super.onDestroy();
	}

	/**
	 * Example: the camera returns RESULT_OK for request 2 with a non-empty pendingPhotoPath, so
	 * the new path is appended to the page's current list and the whole list is sent back as JSON.
	 * A cancelled result clears the pending path instead.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            getResultBundle(data);
        	if (requestCode >= takePhotoRequestCode) {
        		
        		// An empty path means no camera capture is pending, so the page is left untouched.
        		if (TextUtils.isEmpty(pendingPhotoPath)) {
        			return;
        		}
        		selectedPictures.add(pendingPhotoPath);
                CLImageDataInfo imageData = new CLImageDataInfo();
                imageData.setUrls(selectedPictures);
                Gson gson = new Gson();
                
                if (pictureType == 1) {
                	webView.loadUrl("javascript:add_img('"+gson.toJson(imageData)+"')");
                } else {
                	webView.loadUrl("javascript:add_img2('"+gson.toJson(imageData)+"')");
                }
                
			}
        } else {
    	    pendingPhotoPath = "";
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * 进行一些提交的工作
	 */
	private void sendGroomRequest() {
        // Reached only after both image lists are uploaded; the callback is given a
        // CLWriteGroomEvent, the type onWriteGroomHander subscribes to.
        ResponseCallback responseCallback = ResponseCallback.create(this, true, CLBaseResponseModel.class, getBaseEvent());
        RequestSender.getInstance().send(ApiRequest.withEncryption(GuideUrls.editGuidePlayUrl(), playGroomRequest), responseCallback);
	}
	/**
	 * 获取时间
	 */
	private void showTimePicker() {
		// Hours and minutes only, starting at the current time; timeType, set by handler case
		// 10001, decides whether the page receives a start or an end time.
		final TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
		pvTime.setTime(CLDateUtil.getDateObj());
		pvTime.setCyclic(true);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				String dateString = CLDateUtil.getFormatTimeHM(date);
				if (timeType == 0) {	//开始时间点击
					webView.loadUrl("javascript:scenery_startime('"+dateString+"')");
				} else {	//结束时间点击
					webView.loadUrl("javascript:scenery_endtime('"+dateString+"')");
				}
			}
		});
		pvTime.show();
	}
	
	@Override
	public void onItemSelected(String item) {
		if (item.equals(getString(R.string.person_paizhao))) { //拍照
			// The returned path is kept until onActivityResult, which adds it only on success.
			pendingPhotoPath = ActivityStack.takePhoto(takePhotoRequestCode);
		} else if(item.equals(getString(R.string.get_call))) { //图库
			// Passes the current list so existing pictures count toward the limit of 9.
			PictureSelector.getInstance().selectPictures(this, maxPictureCount, selectedPictures, this);
		}
	}
	/**
	 * 将得到的图片信息传到前端进行显示
	 */
	@Override
	public void setOnPictureSelectionCallBack(List<String> pictures) {
		// Receives the full list back from the gallery or preview and forwards it to whichever
		// page section opened the picker.
		CLImageDataInfo imageData = new CLImageDataInfo();
		imageData.setUrls(pictures);
        Gson gson = new Gson();
        
        if (pictureType == 1) {
        	webView.loadUrl("javascript:add_img('"+gson.toJson(imageData)+"')");
        } else {
        	webView.loadUrl("javascript:add_img2('"+gson.toJson(imageData)+"')");
        }
    }
	/**
	 * Uploads run as a two-step chain. Type 1 uploads the recommendation images, stores their
	 * URLs, sets progress to 50 and starts type 2 with the raid images. Type 2 stores its URLs,
	 * sets 100, hides the bar and sends the request. An empty list for type 2 skips straight to
	 * sending; an empty list for type 1 does nothing.
	 */
	protected void uploadPictures(List<String> imagePaths, final int uploadType) {
		boolean isHaveImage = false;
		if (imagePaths != null && imagePaths.size() > 0) {
			isHaveImage = true;
		}
		if (isHaveImage) {
			ImageListUploadListener uploadListener = new ImageListUploadListener(uploadType);
			uploadListener.setCallback(new ListUploadCallback() {
				@Override
				public void onSuccess(List<String> imageUrls, int listType) {
					// Only a non-empty URL list moves the chain forward.
					if (imageUrls != null && imageUrls.size() > 0) { //上传图片成功
						if (listType == 1) {
							playGroomRequest.setRecImgs(imageUrls);
							uploadProgress.setProgress(50);
							uploadPictures(playGroomRequest.getRaidImgs(), 2);
						}
						else {
							playGroomRequest.setRaidImgs(imageUrls);
							uploadProgress.setProgress(100);
							uploadProgress.hide();
							sendGroomRequest();
						}
					}
				}
				@Override
				public void onFailure(HttpException e, String errorMsg) {
					// On failure the bar is hidden and the request is not sent.
					uploadProgress.hide();
				}
			});
			OssUploader.uploadImages(imagePaths, 60, 1, uploadListener);
		}
		else {
			if (uploadType == 2) {
				uploadProgress.setProgress(100);
				uploadProgress.hide();
				sendGroomRequest();
			}
		}
	}
	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_write_groom_title_state_button:
				webView.loadUrl("javascript:sub_Alltxt()");
				break;
			case R.id.title_return_btn:
				// Back is ignored while the upload bar is showing, so the screen cannot be left
				// mid-upload.
				if (!uploadProgress.getViewShow()) {
					goBack();
				}
				break;	
			default:
				break;
		}
	}
	
	/**
	 * Created during construction, so it runs on the main thread; the bridge relies on that to
	 * touch views and fields.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001: 	//时间点击响应
				// Bridge methods send "0" for the start time and "1" for the end time.
				timeType = NumberUtils.parseInt(msg.obj + "");
				showTimePicker();
				break;
			case 10003:
				//得到json格式的数据进行解析
				String json = msg.obj + "";
				Gson gson = new Gson();
				playGroomRequest = gson.fromJson(json, CLPloyGroomRequestModel.class);
				// Fields are checked in a fixed order; the first missing one shows its own toast
				// and stops submission, so later checks are never reached.
				if (TextUtils.isEmpty(playGroomRequest.getCityName())) {
					ToastUtil.showToast(R.string.marked_words249);
					break;
				}
				if (playGroomRequest.getRecImgs() == null || playGroomRequest.getRecImgs().size() <= 0) {
					ToastUtil.showToast(R.string.marked_words250);
					break;
				}
				if (TextUtils.isEmpty(playGroomRequest.getPlayIntro())) {
					ToastUtil.showToast(R.string.marked_words266);
					break;
				}
				if (TextUtils.isEmpty(playGroomRequest.getOpeTime())) {
					ToastUtil.showToast(R.string.marked_words252);
					break;
				}
				if (TextUtils.isEmpty(playGroomRequest.getEndTime())) {
					ToastUtil.showToast(R.string.marked_words253);
					break;
				}
				if (TextUtils.isEmpty(playGroomRequest.getTicket())) {
					ToastUtil.showToast(R.string.marked_words254);
					break;
				}
				if (TextUtils.isEmpty(playGroomRequest.getAddre())) {
					ToastUtil.showToast(R.string.marked_words255);
					break;
				}
				if (TextUtils.isEmpty(playGroomRequest.getRecReason())) {
					ToastUtil.showToast(R.string.marked_words256);
					break;
				}
				if (TextUtils.isEmpty(playGroomRequest.getRaidCont())) {
					ToastUtil.showToast(R.string.marked_words257);
					break;
				}
				if (TextUtils.isEmpty(playGroomRequest.getPlayName())) {
					ToastUtil.showToast(R.string.marked_words267);
					break;
				}
				if (playGroomRequest.getRaidImgs() == null || playGroomRequest.getRaidImgs().size() <= 0) {
					ToastUtil.showToast(R.string.marked_words268);
					break;
				}
				// Resets the bar before the first upload in the chain.
				uploadProgress.setProgress(0);
				uploadPictures(playGroomRequest.getRecImgs(), 1);
				break;
			case 1:	//成功
				//先进行上传进度条的销毁
				uploadProgress.hide();
				break;
			case 2:	//进度条
				// The value arrives as text and is truncated, for example "42.7" becomes 42.
				double value= NumberUtils.parseDouble(msg.obj + "");
				uploadProgress.setProgress((int)value);
				break;
			case 3:	//失败
				ToastUtil.showToast(R.string.marked_words167);
				uploadProgress.hide();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
    public CLBaseEvent getBaseEvent() {
        // A fresh event on every call, handed to the response callback in sendGroomRequest.
        return new CLWriteGroomEvent();
    }
    
    @Override
    public CLBaseEvent getBaseEvent(String name) {
        return null;
    }
    @Subscribe
    public void onWriteGroomHander(CLWriteGroomEvent event) {
		//提示发布成功
		ToastUtil.showToast(R.string.submit_success);
		Bundle bundle = new Bundle();
		bundle.putInt("update_data", 1);
		// Returns update_data = 1 so the caller knows to refresh.
		ActivityStack.setResultAndFinish(bundle);
    }
	
	/**
	 * Methods marked JavascriptInterface are called off the main thread, so each one hands its
	 * work to the handler instead of touching state directly.
	 */
	private final class JsBridge {
		@JavascriptInterface
		public void choiceOnePicture(final String pictureUrlArray) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					pictureType = 1;
					Gson gson = new Gson();
					CLImageDataInfo imageData = gson.fromJson(pictureUrlArray, CLImageDataInfo.class);
					if (selectedPictures != null) {
						selectedPictures.clear();
					}
						selectedPictures.addAll(imageData.getUrls());
					if (imageData.getIndex() != -1) { //大图显示
						PictureSelector.getInstance().preview(CLWritePloyGroomActivity.this, selectedPictures, CLWritePloyGroomActivity.this,imageData.getIndex());
					} else {
						if (actionItems == null) {
							actionItems = new ArrayList<String>();
							actionItems.add(getString(R.string.person_paizhao));
							actionItems.add(getString(R.string.get_call));
						}
						ActionSheetDialog.Builder actionSheetDialog = new ActionSheetDialog.Builder(CLWritePloyGroomActivity.this);
						actionSheetDialog.setListener(CLWritePloyGroomActivity.this);
						actionSheetDialog.setItems(actionItems, true);
						actionSheetDialog.create().show();
					}
				}
			});
		}
		@JavascriptInterface
		public void choiceTwePicture(final String pictureUrlArray) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					pictureType = 2;
					Gson gson = new Gson();
					CLImageDataInfo imageData = gson.fromJson(pictureUrlArray, CLImageDataInfo.class);
					if (selectedPictures != null) {
						selectedPictures.clear();
					}
						selectedPictures.addAll(imageData.getUrls());
					if (imageData.getIndex() != -1) { //大图显示
						PictureSelector.getInstance().preview(CLWritePloyGroomActivity.this, selectedPictures, CLWritePloyGroomActivity.this,imageData.getIndex());
					} else {
						if (actionItems == null) {
							actionItems = new ArrayList<String>();
							actionItems.add(getString(R.string.person_paizhao));
							actionItems.add(getString(R.string.get_call));
						}
						ActionSheetDialog.Builder actionSheetDialog = new ActionSheetDialog.Builder(CLWritePloyGroomActivity.this);
						actionSheetDialog.setListener(CLWritePloyGroomActivity.this);
						actionSheetDialog.setItems(actionItems, true);
						actionSheetDialog.create().show();
					}
				}
			});
		}
		//开始时间
		@JavascriptInterface
		public void choiceStartTime() {
			handler.sendMessage(handler.obtainMessage(10001, "0"));
		}
		//结束时间
		@JavascriptInterface
		public void choiceEndTime() {
			handler.sendMessage(handler.obtainMessage(10001, "1"));
		}
		//数据集成
        @JavascriptInterface
        public void onDataIntegration(String param) {
        	// The whole form as JSON; it is parsed and validated in handler case 10003.
        	handler.sendMessage(handler.obtainMessage(10003, param));
        }
	}


}
