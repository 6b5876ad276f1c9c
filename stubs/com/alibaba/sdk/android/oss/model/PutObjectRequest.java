// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.model.PutObjectRequest (object key and bytes; no bucket, the endpoint names the store).
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/**
 * One object to store: its key and its content.
 */
public class PutObjectRequest {
    private final String objectKey;
    private final byte[] uploadData;
    private OSSProgressCallback<PutObjectRequest> progressCallback;

    public PutObjectRequest(String objectKey, byte[] uploadData) {
        this.objectKey = objectKey;
        this.uploadData = uploadData;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public byte[] getUploadData() {
        return uploadData;
    }

    public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
