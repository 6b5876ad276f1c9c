/*
 * Adapts an OSS upload result to a ListUploadCallback and tags every success with the sequence
 * number given at construction, so the caller can tell which batch finished.
 */
package com.pritanex.network.upload;

import com.pritanex.network.upload.oss.CLPutObjectSamples;
import com.pritanex.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.skyours.cloudheart.R;

import java.util.List;

/**
 * 用户的图片上传专用回调请求类
 * 
 */
public class ImageListUploadListener implements CLPutObjectSamples.UploadCallback {
	private ListUploadCallback callback = null;
	private int sequence = 0;

	public ImageListUploadListener(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public void onSuccess(List<String> imgUrlList) {
		if (callback != null) {
			callback.onSuccess(imgUrlList,sequence);
		}
	}

	@Override
	public void onFailure() {
		// The toast is shown even when no callback is set, and the callback receives a null
		// exception and an empty message.
		ToastUtil.showToast(R.string.marked_words167);
		if(callback != null){
			callback.onFailure(null, "");
		}
	}

	public interface ListUploadCallback{
		public void onSuccess(List<String> imgUrlList, int seq);
		public void onFailure(HttpException exception, String msg);
	}

	public void setCallback(ListUploadCallback callback) {
		this.callback = callback;
	}

	/**
	 * Progress reports are ignored.
	 */
	@Override
	public void onProgress(long currentSize, long totalSize) {
	}
}
