/*
 * Runs one OSS upload per instance. The public upload method records the mode, folder and inputs
 * in fields, then starts an OssUploadTask on a new thread if OssUploader can build a client, or
 * requests a fresh token first if it cannot. When the token event reaches ossNewestDataHander,
 * those same fields decide which upload to restart, so one instance must not start two uploads at
 * once. OssUploadTask reports back through onUploadProgress, onUploadSuccess and onError, which
 * either post to resultHandler on the main looper or call the UploadCallback directly, depending
 * on where the upload was started.
 */
package com.pritanex.network.upload.oss;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSS;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.oss.CLOSSDataResponseModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.utils.GuideLog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * OSS上传工具
 * 
 */
public class CLPutObjectSamples implements BaseEventProvider,
		OssUploadTask.UploadCallback {
	/** The folder chosen by this instance's upload call, passed to its OssUploadTask. */
	private String ossFolder = "user/";
	private String filePath = "";
	private byte[] rawData = null;
	private int uploadMode = 0;// 0=单图,1=文件,2=多图,3=二进制数据
	private int compressQuality = 0;
	private int pendingCount = 0;
	private List<String> localPaths = null;
	private UploadCallback uploadCallback = null;
	/**
	 * Holds results in input order. It starts as a copy of the local paths, so any slot not yet
	 * uploaded still holds its local path.
	 */
	private List<String> uploadedUrls = null;
	/**
	 * Counts finished items in list mode; the final callback fires once this count reaches the
	 * number of local paths.
	 */
	private int completedCount = 0;
	/**
	 * Set when an upload starts. It is true if the upload began on the main thread, and in that
	 * case results go through resultHandler so the callback also runs there.
	 */
	private Boolean onMainThread = false;

	/** 在主线程分发上传结果的Handler */
	private Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 means progress, 1 success and 2 failure, matching the messages built in
			// onUploadProgress, onUploadSuccess and onError.
			switch (msg.what) {
			case 0:
				CLProgressData progressData = (CLProgressData) msg.obj;
				if (uploadCallback != null) {
					uploadCallback.onProgress(
							progressData.currentSize,
							progressData.totalSize);
				}
				break;
			case 1:
				CLSuccessData successData = (CLSuccessData) msg
						.obj;
				// Single-item modes wrap the one URL in a list and report it at once.
				if (uploadMode == 0 || uploadMode == 1 || uploadMode == 3) {
					if (uploadCallback != null) {
						List<String> imgUrls = new ArrayList<String>();
						imgUrls.add(successData.imageUrl);
						uploadCallback.onSuccess(imgUrls);
					}
				} else {
					completedCount++;
					// location is the item's index in localPaths, so items that finish out of
					// order still land in place. With three paths finishing as 2, 0, 1, the
					// callback fires after the third, with the URLs in their original order.
					uploadedUrls.set(
							successData.location, successData.imageUrl);
					GuideLog.logWithTag("BBBBB",successData.location+">>>>>>>>>>>>>>"+uploadCallback);
					if (completedCount >= localPaths.size()
							&& uploadCallback != null) {
						uploadCallback.onSuccess(uploadedUrls);
					}
				}
				break;
			case 2:
				if (uploadCallback != null) {
					uploadCallback.onFailure();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求OSS的参数
	 * */
	private void requestOssConfig() {
		// getBaseEvent supplies a CLOSSDataEvent, the event type that ossNewestDataHander
		// subscribes to for the token reply.
		ResponseCallback responseCallback = ResponseCallback.create(this,
				true, CLOSSDataResponseModel.class,
				getBaseEvent());
		RequestSender.getInstance().send(
				ApiRequest.withEncryption(
						GuideUrls.certificationUrl(), null),
				responseCallback);
	}

	/** 上传失败 处理 */
	@Override
	public void onError() {
		GuideLog.logInfo("上传失败2");
		if (onMainThread) {
			Message error = new Message();
			error.what = 2;
			resultHandler.sendMessage(error);
		} else {
			if (uploadCallback != null) {
				uploadCallback.onFailure();
			}
		}
	}

	/**
	 * 使用OSSClient对象来上传列表
	 * 
	 * */
	public void uploadListWithClient(OSS client) {
		// Captured here on the calling thread because the later callbacks use it to choose between
		// resultHandler and a direct call.
		onMainThread = Looper.getMainLooper() == Looper.myLooper();
		OssUploadTask task = new OssUploadTask(client,
				localPaths, compressQuality, ossFolder, this);
		new Thread(task).start();
	}

	/**
	 * 上传二进制文件
	 * */
	public void uploadBytesWithClient(OSS client, byte[] rawData) {
		onMainThread = Looper.getMainLooper() == Looper.myLooper();
		OssUploadTask task = new OssUploadTask(client,
				rawData, ossFolder, this);
		new Thread(task).start();
	}

	@Override
	public void onUploadProgress(CLProgressData progressData) {
		if (onMainThread) {
			Message info = new Message();
			info.what = 0;
			info.obj = progressData;
			resultHandler.sendMessage(info);
		} else {
			if (uploadCallback != null) {
				uploadCallback.onProgress(
						progressData.currentSize, progressData.totalSize);
			}
		}
	}

	/**
	 * 上传回调
	 * 
	 * @param mSuccessData
	 *            成功返回的数据对象
	 * */
	@Override
	public void onUploadSuccess(CLSuccessData mSuccessData) {
		GuideLog.logWithTag("BBBBB",mSuccessData.location+">>>>>>>到这里了>>>>>>>"+uploadMode);
		if (onMainThread) {
			Message info = new Message();
			info.what = 1;
			info.obj = mSuccessData;
			resultHandler.sendMessage(info);
		} else {
			// Off the main thread, the same dispatch that resultHandler performs runs directly, on
			// whatever thread OssUploadTask reports from.
			if (uploadMode == 0 || uploadMode == 1 || uploadMode == 3) {
				if (uploadCallback != null) {
					List<String> imgUrls = new ArrayList<String>();
					imgUrls.add(mSuccessData.imageUrl);
					uploadCallback.onSuccess(imgUrls);
				}
			} else {
				completedCount++;
				uploadedUrls.set(
						mSuccessData.location, mSuccessData.imageUrl);
				GuideLog.logWithTag("BBBBB",mSuccessData.location+">>>>>>>>>>>>>>"+uploadCallback);
				if (completedCount >= localPaths.size()
						&& uploadCallback != null) {
					uploadCallback.onSuccess(uploadedUrls);
				}
			}

		}

	}

	/**
	 * 上传单张图片<br>
	 * 并返回单一的回调事件
	 * */
	public void uploadImage(String imagePath, int folderType,
			int compressQuality, UploadCallback callback) {
		uploadMode = 0;
		this.compressQuality = compressQuality;
		this.filePath = imagePath;
		// folderType 0 uploads under user/; any other value uses im/.
		if (folderType == 0) {
			ossFolder = "user/";
		} else {
			ossFolder = "im/";
		}
		this.uploadCallback = callback;
		OSS client = OssUploader.createClient();
		if (client != null) {
			uploadImageWithClient(client);
		} else {
			// Without a valid token the upload waits, and ossNewestDataHander resumes it from the
			// fields set above, so those fields must be assigned before this call.
			requestOssConfig();
		}
	}

	/**
	 * 上传文件
	 * */
	public void uploadSingleFile(String filePath, int folderType,
			UploadCallback callback) {
		uploadMode = 1;
		if (folderType == 0) {
			ossFolder = "user/";
		} else {
			ossFolder = "im/";
		}
		this.filePath = filePath;
		this.uploadCallback = callback;
		OSS client = OssUploader.createClient();
		if (client != null) {
			uploadFileWithClient(client);
		} else {
			requestOssConfig();
		}
	}

	/**
	 * 以多图上传图片
	 * */
	public void uploadImageList(List<String> localPaths, int compressQuality,
			int folderType, UploadCallback callback) {
		this.compressQuality = compressQuality;
		uploadMode = 2;
		if (folderType == 0) {
			ossFolder = "user/";
		} else {
			ossFolder = "im/";
		}
		this.localPaths = localPaths;
		this.uploadedUrls = new ArrayList<String>();
		// Seeding the list with the local paths gives it the right size, so results can be set by
		// index; calling set on an empty list would throw.
		this.uploadedUrls.addAll(localPaths);
		this.uploadCallback = callback;
		OSS client = OssUploader.createClient();
		if (client != null) {
			uploadListWithClient(client);
		} else {
			requestOssConfig();
		}
	}

	/**
	 * 使用client上传图片
	 * */
	public void uploadImageWithClient(OSS client) {
		onMainThread = Looper.getMainLooper() == Looper.myLooper();
		new Thread(new OssUploadTask(client, filePath, ossFolder, this,
				uploadMode, compressQuality)).start();
	}

	/**
	 * 使用client上传文件
	 * */
	protected void uploadFileWithClient(OSS client) {
		onMainThread = Looper.getMainLooper() == Looper.myLooper();
		// Passes a fixed 1 in the position where uploadImageWithClient passes compressQuality.
		new Thread(new OssUploadTask(client, filePath, ossFolder, this,
				uploadMode, 1)).start();
	}

	/**
	 * 数据事件提供者的事件
	 * */
	@Override
	public CLBaseEvent getBaseEvent() {
		return new CLOSSDataEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String name) {
		return null;
	}

	/**
	 * bus接收token成功返回
	 * */
	@Subscribe
	public void ossNewestDataHander(CLOSSDataEvent mDataEvent) {
		CLOSSDataResponseModel mModel = (CLOSSDataResponseModel) mDataEvent
				.getTarget();
		// A null target leaves the upload waiting. If the stored token is already past its
		// timeout, createClient returns null and nothing restarts.
		if (mModel != null) {
			OssUploader.setTokenModel(mModel);
			OSS client = OssUploader.createClient();
			if (client != null) {
				if (uploadMode == 1) {
					uploadFileWithClient(client);
				} else if (uploadMode == 0) {
					uploadImageWithClient(client);
				} else if (uploadMode == 2) {
					uploadListWithClient(client);
				} else if (uploadMode == 3) {
					uploadBytesWithClient(client, rawData);
				}
			}
		}
	}

	public interface UploadCallback {
		/**
		 * 失败回调
		 * */
		public void onFailure();

		public void onProgress(long mCurrentSize, long mTotalSize);

		/**
		 * 成功回调
		 * */
		public void onSuccess(List<String> imgUrlList);
	}

}
