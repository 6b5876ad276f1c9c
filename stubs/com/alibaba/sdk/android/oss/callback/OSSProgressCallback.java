// Stand-in for the Aliyun OSS Android SDK interface com.alibaba.sdk.android.oss.callback.OSSProgressCallback.
package com.alibaba.sdk.android.oss.callback;

/**
 * Told how many bytes of a request's body have been sent.
 */
public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
