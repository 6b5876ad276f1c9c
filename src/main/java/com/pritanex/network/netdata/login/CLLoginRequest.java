/*
 * Login request data: phone, password and device id, held in public fields that the setters also
 * write.
 */
package com.pritanex.network.netdata.login;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLLoginRequest  extends CLBaseRequestModel{

	/**
	 * These fields are public and have no initializer, so each is null until it is assigned
	 * directly or through its setter.
	 */
	public String phone;
	public String pwd;
	/** 设备id **/
	public String did;
	public String getDid() {
		return did;
	}
	public String getPhone() {
		return phone;
	}
	public String getPwd() {
		return pwd;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	
}
