/*
 * Gives the OSS SDK one fixed set of STS temporary credentials. Each getFederationToken call
 * builds a new token from the same four stored strings. The values are never refreshed here, so
 * once expiration passes, fresh values need a new provider.
 */
package com.pritanex.network.upload.oss;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

/**
 * 使用服务器下发的STS临时凭证访问OSS
 */
public class StsCredentialProvider extends OSSFederationCredentialProvider {
	private String accessKeyId = null;
	private String accessKeySecret = null;
	private String securityToken = null;
	private String expiration = null;

	public StsCredentialProvider(String accessKeyId, String accessKeySecret,
			String securityToken, String expiration) {
		this.accessKeyId = accessKeyId;
		this.accessKeySecret = accessKeySecret;
		this.securityToken = securityToken;
		this.expiration = expiration;
	}

	@Override
	public OSSFederationToken getFederationToken() {
		return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
	}
}
