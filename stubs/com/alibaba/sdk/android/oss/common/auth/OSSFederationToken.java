// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.common.auth.OSSFederationToken.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Temporary STS credentials: access key pair, security token and its expiration.
 */
public class OSSFederationToken {
    private final String tempAK;
    private final String tempSK;
    private final String securityToken;
    private final String expiration;

    public OSSFederationToken(String tempAK, String tempSK, String securityToken, String expiration) {
        this.tempAK = tempAK;
        this.tempSK = tempSK;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public String getTempAK() {
        return tempAK;
    }

    public String getTempSK() {
        return tempSK;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
