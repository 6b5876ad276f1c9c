/*
 * Reports the first uploaded URL of an OSS upload to a SingleUploadCallback, together with the key
 * given at construction. Failure only shows a toast and never reaches the callback.
 */
package com.pritanex.network.upload;

import com.pritanex.network.upload.oss.CLPutObjectSamples;
import com.pritanex.utils.ToastUtil;
import com.skyours.cloudheart.R;

import java.util.List;

/**
 * 用户的图片上传专用回调请求类
 * 
 */
public class SingleImageUploadListener implements CLPutObjectSamples.UploadCallback {
	private SingleUploadCallback callback = null;
	private Object key = null;

	public SingleImageUploadListener(String key,SingleUploadCallback callback) {
		this.callback = callback;
		this.key = key;
	}

	@Override
	public void onSuccess(List<String> imgUrlList) {
		// If there is no callback, or the URL list is null or empty, the success is dropped
		// without notice.
		if (callback != null 
				&& imgUrlList != null 
				&&imgUrlList.size()>0) {
			callback.onSuccess(key,imgUrlList.get(0));
		}
	}

	@Override
	public void onFailure() {
		ToastUtil.showToast(R.string.marked_words128);
	}

	public interface SingleUploadCallback {
		public void onSuccess(Object key, String imgUrl);
	}
	
	@Override
	public void onProgress(long currentSize, long totalSize) {
	}
}
