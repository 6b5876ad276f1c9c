// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * A provider of temporary (STS) credentials; the client asks it for the token before each request.
 */
public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {

    public abstract OSSFederationToken getFederationToken();
}
