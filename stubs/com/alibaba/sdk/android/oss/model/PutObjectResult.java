// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.model.PutObjectResult.
package com.alibaba.sdk.android.oss.model;

/**
 * The store's answer to a successful put; callers only need to know that it arrived.
 */
public class PutObjectResult {
}
