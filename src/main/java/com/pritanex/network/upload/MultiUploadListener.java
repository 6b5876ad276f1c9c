/*
 * Relays an OSS upload result to a MultiUploadCallback and hands back the key list, width and
 * height supplied at construction unchanged, alongside the uploaded URLs, so the caller can pair
 * them.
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
public class MultiUploadListener implements CLPutObjectSamples.UploadCallback {
	private MultiUploadCallback callback = null;
	private int width = 0;
	private int height = 0;
	private List<String> keyList = null;

	/**
	 * Only the list reference is stored, so later changes the caller makes to it show up in the
	 * keys passed back.
	 */
	public MultiUploadListener(List<String> keyList, int width, int height) {
		this.keyList = keyList;
		this.width = width;
		this.height = height;
	}

	@Override
	public void onSuccess(List<String> imgUrlList) {
		if (callback != null) {
			callback.onSuccess(keyList,imgUrlList,width,height);
		}
	}

	@Override
	public void onFailure() {
		// The toast always shows, and the callback gets a null exception and an empty message.
		ToastUtil.showToast(R.string.marked_words167);
		if(callback != null){
			callback.onFailure(null, "");
		}
	}

	public interface MultiUploadCallback{
		public void onSuccess(List<String> key,List<String> imgUrl, int w, int h);
		public void onFailure(HttpException exception, String msg);
	}

	public void setCallback(MultiUploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onProgress(long currentSize, long totalSize) {
	}
}
