/*
 * Read-only result of the start-of-service push (2002); Gson fills the opening text and the agent
 * id, which stay empty when absent.
 */
package com.pritanex.network.netdata.chat;

import com.pritanex.network.response.CLBaseResponseModel;

/**
 * 客服服务开始(2002)
 */
public class CLStartServiceResponseModel extends CLBaseResponseModel {

	private String startTitle = "";	// 开始提示
	private String uid = "";		// 客服id

	public String getStartTitle() {
		return startTitle;
	}

	public String getUid() {
		return uid;
	}
}
