package com.pritanex.network.netdata.oss;

import com.pritanex.network.response.CLBaseResponseModel;

/**
 * Reply of /travel/person/oss/certification: temporary (STS) credentials for the object store.
 * timeout is the time in milliseconds until which the credentials may be used; expiration is the
 * same moment as the server writes it for the credential provider.
 */
public class CLOSSDataResponseModel extends CLBaseResponseModel
{
	private String accessKeyId = null;
	private String accessKeySecret = null;
	private String securityToken = null;
	private String expiration = null;
	private long timeout = 0;

	public String getAccessKeyId()
	{
		return accessKeyId;
	}

	public String getAccessKeySecret()
	{
		return accessKeySecret;
	}

	public String getSecurityToken()
	{
		return securityToken;
	}

	public String getExpiration()
	{
		return expiration;
	}

	public long getTimeout()
	{
		return timeout;
	}
}
