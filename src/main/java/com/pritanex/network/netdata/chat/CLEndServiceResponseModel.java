/*
 * Read-only result of the end-of-service push (2003); Gson fills the closing text and the agent
 * id, which stay empty when absent.
 */
package com.pritanex.network.netdata.chat;

import com.pritanex.network.response.CLBaseResponseModel;

/**
 * 客服服务结束(2003)
 */
public class CLEndServiceResponseModel extends CLBaseResponseModel {

	private String overTitle = "";	// 结束提示
	private String uid = "";		// 客服id

	public String getOverTitle() {
		return overTitle;
	}

	public String getUid() {
		return uid;
	}
}
