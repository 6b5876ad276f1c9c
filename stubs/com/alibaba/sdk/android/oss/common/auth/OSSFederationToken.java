// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.common.auth.OSSFederationToken.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Temporary STS credentials: access key pair, security token and its expiration. The stand-in's
 * store checks only the security token.
 */
public class OSSFederationToken {
    private final String securityToken;

    public OSSFederationToken(String tempAK, String tempSK, String securityToken, String expiration) {
        this.securityToken = securityToken;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
