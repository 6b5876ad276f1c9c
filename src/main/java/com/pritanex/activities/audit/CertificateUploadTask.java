package com.pritanex.activities.audit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pritanex.network.netdata.audit.CLCertificateRequestModel;
import com.pritanex.network.upload.NamedUploadListener;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.utils.NumberUtils;
import com.lidroid.xutils.exception.HttpException;

/**
 * Uploads the model's images one after another, each started on the main looper. It reports
 * through the handler: what 1 is done with the model, 2 is progress percent, 3 is failure.
 */
public class CertificateUploadTask implements Runnable {

	// 结果处理
	private Handler handler = null;
	// 总步数
	private double totalSteps = 2;
	// 当前上传文件进度
	private int finishedSteps = 0;

	// 是否取消
	private Boolean cancelled = false;
	// 最终返回结果
	private CLCertificateRequestModel requestModel = null;

	/**
	 * Instantiates a new certificate upload task.
	 * 
	 * @param handler
	 *            the handler
	 * @param requestModel
	 *            the request model
	 */
	public CertificateUploadTask(Handler handler,
			CLCertificateRequestModel requestModel) {
		this.handler = handler;
		this.requestModel = requestModel;
	}

	/**
	 * 发送消息
	 * 
	 * @param state
	 * @param obj
	 */
	private void postMessage(int state, Object obj) {
		// Once cancelled, or without a handler, messages are dropped silently.
		if (handler == null || cancelled == true)
			return;

		Message msg = new Message();
		msg.what = state;

		if (state == 2) {
			// 已完成步数
			finishedSteps += NumberUtils.parseInt("" + obj);
			// totalSteps is a double, so this is floating division. For example, 1 finished step
			// gives 1 / 2.0 * 100 = 50.0.
			msg.obj = (finishedSteps / totalSteps * 100);
		} else {
			msg.obj = obj;
		}

		handler.sendMessage(msg);
	}

	/**
	 * 逐一上传
	 * 
	 * @param index
	 */
	protected void uploadNext(int index) {

		if (cancelled == true)
			return;

		// Recursion advances one index per step. Once index reaches totalSteps, the model is
		// posted with what 1.
		if (index < totalSteps) {

			index++;

			// 文件路径
			String path = "";

			// Only indices 0 and 1 map to files. Other indices keep an empty path, which
			// uploadFile skips.
			switch (index) {

				case 0 :
					// 身份证正面图片
					path = requestModel.getCardFrontImg();
					break;

				case 1 :
					// 导游证书
					path = requestModel.getPhotoImg();
					break;
			}

			if (path.indexOf("http://") == -1) {
				// 上传文件
				uploadFile(path, index);
			} else {
				postMessage(2, "1");
				// 继续处理
				uploadNext(index);
			}

		} else {
			// 返回结果
			postMessage(1, requestModel);

		}
	}

	/**
	 * 取消请求
	 * 
	 * @param bCancelled
	 */
	public void setCancelled(Boolean bCancelled) {
		// Both postMessage and uploadNext read this flag. An upload already in flight still
		// completes, but its messages are dropped.
		cancelled = bCancelled;
	}

	/**
	 * Upload file.
	 * 
	 * @param filePath
	 *            the file path
	 * @param index
	 *            the index
	 */
	protected void uploadFile(final String filePath, final int index) {

		// 判断是否继续上传
		if (TextUtils.isEmpty(filePath.trim())) {
			// 文件路径为空 继续下一个文件上传
			uploadNext(index);
		} else {
			// 发起上传
			NamedUploadListener uploadListener = new NamedUploadListener(
					filePath, index);
			uploadListener
					.setCallback(new NamedUploadListener.NamedUploadCallback() {

						@Override
						public void onSuccess(String key, String fileUrl,
								int index) {
							if (!TextUtils.isEmpty(fileUrl)) {
								postMessage(2, "1");
								
								// The returned URL replaces the local path, so the final model
								// carries uploaded URLs.
								switch (index) {
									case 0 :
										requestModel.setCardFrontImg(fileUrl);
										break;

									case 1 :
										requestModel.setPhotoImg(fileUrl);
										break;
								}

								// 继续下一个文件上传
								uploadNext(index);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// 请求错误
							postMessage(3, "");
						}
					});
			// Started on the main looper, so the uploader's results come back there.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					OssUploader.uploadImage(filePath, 60, 1, uploadListener);
				}
			});
		}
	}

	@Override
	public void run() {
		// 开始上传文件
		uploadNext(-1);
	}

}
