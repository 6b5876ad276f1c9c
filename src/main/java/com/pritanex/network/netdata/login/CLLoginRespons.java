/*
 * Login response data: a token string plus a CLUserEntity, both public fields that stay null until
 * set.
 */
package com.pritanex.network.netdata.login;

import com.pritanex.network.response.CLBaseResponseModel;

public class CLLoginRespons extends CLBaseResponseModel{

	public String  token;
	
	/**
	 * Its type, CLUserEntity, is itself a CLBaseResponseModel, so this nested object carries its
	 * own inherited response fields as well.
	 */
	public CLUserEntity guideInfoEnt;

	public CLUserEntity getGuideInfoEnt() {
		return guideInfoEnt;
	}

	public String getToken() {
		return token;
	}

	public void setGuideInfoEnt(CLUserEntity guideInfoEnt) {
		this.guideInfoEnt = guideInfoEnt;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	
}
