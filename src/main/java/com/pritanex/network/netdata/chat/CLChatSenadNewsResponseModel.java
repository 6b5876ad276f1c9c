/*
 * Gson fills both fields; the id equals the one set on CLChatSenadNewsRequestModel, which ties the
 * confirmation to its pending message.
 */
package com.pritanex.network.netdata.chat;

import com.pritanex.network.response.CLBaseResponseModel;

/**
 * 服务器对发送消息(1003)的确认：接收者和本地消息id
 */
public class CLChatSenadNewsResponseModel extends CLBaseResponseModel {

	private String to = "";		// 接收者id
	private long id = 0;		// 本地消息id

	public String getTo() {
		return to;
	}

	public long getId() {
		return id;
	}
}
