/*
 * Passes an OSS upload result to a NamedUploadCallback as a single URL, together with the key and
 * sequence number fixed at construction.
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
public class NamedUploadListener implements CLPutObjectSamples.UploadCallback {
	private NamedUploadCallback callback = null;
	private int sequence = 0;
	private String key = null;

	public NamedUploadListener(String key,int sequence) {
		this.key = key;
		this.sequence = sequence;
	}

	@Override
	public void onSuccess(List<String> imgUrlList) {
		if (callback != null) {
			// Only the first URL is used, so the list must hold at least one entry; an empty list
			// throws IndexOutOfBoundsException.
			callback.onSuccess(key,imgUrlList.get(0),sequence);
		}
	}

	@Override
	public void onFailure() {
		// The toast appears whether or not a callback is set, and the callback gets no exception
		// details.
		ToastUtil.showToast(R.string.marked_words167);
		if(callback != null){
			callback.onFailure(null, "");
		}
	}

	public interface NamedUploadCallback{
		public void onSuccess(String key,String imgUrl, int seq);
		public void onFailure(HttpException exception, String msg);
	}

	public void setCallback(NamedUploadCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onProgress(long currentSize, long totalSize) {
	}
}
