/*
 * Keeps the STS token shared by all uploads and hands each upload request to a fresh
 * CLPutObjectSamples instance. setTokenModel stores the token, and createClient turns it into an
 * OSS client only while the token has not timed out. CLPutObjectSamples calls createClient and
 * fetches a new token whenever it gets null back. Both the token and the last client are static,
 * so every caller shares them.
 */
package com.pritanex.network.upload;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.pritanex.network.NetworkConfig;
import com.pritanex.network.netdata.oss.CLOSSDataResponseModel;
import com.pritanex.network.upload.oss.CLPutObjectSamples;
import com.pritanex.network.upload.oss.StsCredentialProvider;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.CLDateUtil;

import java.util.List;

public class OssUploader {
	private static CLOSSDataResponseModel tokenModel = null;
	private static OSS ossClient = null;

	/**创建OSS Client对象，token缺失或已过期时返回null*/
	public static OSS createClient() {
		OSS client = null;
		if (tokenModel != null) {
			// The current time is compared directly with getTimeout(), so both values must come
			// from the same clock. With a timeout of 5000, a reading of 4999 builds a client and a
			// reading of 5000 returns null.
			if (CLDateUtil.getTimeInMillis() < tokenModel.getTimeout()) {
				StsCredentialProvider credentialProvider = new StsCredentialProvider(
						tokenModel.getAccessKeyId(),
						tokenModel.getAccessKeySecret(),
						tokenModel.getSecurityToken(), tokenModel.getExpiration());
				ClientConfiguration conf = new ClientConfiguration();
				conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
				conf.setSocketTimeout(15 * 1000); // socket超时15秒
				conf.setMaxConcurrentRequest(6); // 最大并发请求数
				conf.setMaxErrorRetry(2); // 失败后最大重试次数
				OSSLog.enableLog();
				// A new client is built on every successful call, replacing the one held in
				// ossClient.
				ossClient = new OSSClient(AppConfig.appContext,
						NetworkConfig.ossEndpoint, credentialProvider,conf);
				client = ossClient;
			}
		}
		return client;
	}

	public static void setTokenModel(CLOSSDataResponseModel mModel) {
		tokenModel = mModel;
	}

	public static <T extends CLPutObjectSamples.UploadCallback> void uploadImage(
			String photoPath, int photoCompressQuality,int uploadType, T callback) {
		// The argument order shifts here: quality moves last for startUpload, then back to third
		// for CLPutObjectSamples. uploadType picks the folder: 0 means user/, and any other value
		// means im/.
		startUpload(photoPath, uploadType, callback, photoCompressQuality);
	}

	public static <T extends CLPutObjectSamples.UploadCallback> void uploadFile(
			String photoPath, int uploadType, T callback) {
		startFileUpload(photoPath, uploadType, callback);
	}

	private static <T extends CLPutObjectSamples.UploadCallback> void startUpload(
			String photoPath, int uploadType, T callback, int photoCompressQuality) {
		new CLPutObjectSamples().uploadImage(photoPath, uploadType,photoCompressQuality,
				callback);
	}

	public static <T extends CLPutObjectSamples.UploadCallback> void uploadImages(
			List<String> mUploadPhotoPathList, int photoCompressQuality, int uploadType,
			T callback) {
		startUploadList(mUploadPhotoPathList, uploadType, callback, photoCompressQuality);
	}

	private static <T extends CLPutObjectSamples.UploadCallback> void startUploadList(
			List<String> mUploadPhotoPathList, int uploadType, T callback,
			int photoCompressQuality) {
		new CLPutObjectSamples().uploadImageList(mUploadPhotoPathList,photoCompressQuality,uploadType, callback);
	}

	private static <T extends CLPutObjectSamples.UploadCallback> void startFileUpload(
			String photoPath, int uploadType, T callback) {
		new CLPutObjectSamples().uploadSingleFile(photoPath, uploadType, callback);
	}
}
