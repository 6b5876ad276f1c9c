// Stand-in for the Aliyun OSS Android SDK interface com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * What an OSSClient takes to authorise its requests.
 */
public interface OSSCredentialProvider {
}
