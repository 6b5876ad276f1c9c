/*
 * Builds the body of a chat send (1003) over the socket. It has setters only, and the local id put
 * here is what the server's confirmation brings back, so the sent row can be matched.
 */
package com.pritanex.network.netdata.chat;

import com.pritanex.network.socket.request.CLSocketBaseRequestModel;

/**
 * 发送聊天消息(1003)的数据
 */
public class CLChatSenadNewsRequestModel extends CLSocketBaseRequestModel {

	/**
	 * Use the id of the locally stored row; CLChatSenadNewsResponseModel.getId returns it.
	 */
	private long id = 0;				// 本地消息id，服务器确认时带回
	private String from = "";			// 发送者(导游)id
	private String to = "";				// 接收者id
	private String msg = "";			// 消息内容
	private int type = 0;				// 消息类型
	private String fromhead = "";		// 发送者头像
	private String fromname = "";		// 发送者名称

	public void setId(long id) {
		this.id = id;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFromhead(String fromhead) {
		this.fromhead = fromhead;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}
}
