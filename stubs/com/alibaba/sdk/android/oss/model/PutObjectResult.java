// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.model.PutObjectResult.
package com.alibaba.sdk.android.oss.model;

/**
 * The store's answer to a put: its HTTP status and the object's ETag header, if any.
 */
public class PutObjectResult {
    private final int statusCode;
    private final String eTag;

    public PutObjectResult(int statusCode, String eTag) {
        this.statusCode = statusCode;
        this.eTag = eTag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getETag() {
        return eTag;
    }
}
