/*
 * Stands for one chat message as it moves between the socket, the offline list and local storage.
 * Gson matches fields by name, so renaming a field changes the JSON key it reads. Every String
 * starts empty and every number at 0, so a reply that lacks a key leaves that default instead of
 * null.
 */
package com.pritanex.network.netdata.chat;

import com.pritanex.network.response.CLBaseResponseModel;

/**
 * 聊天消息：长连接推送(1803)、离线消息列表的一项，也是本地会话和消息表的一行。
 * msg按type: 0 文字；1 图片 "url&#!图片信息"；2 语音 "url&#!秒数"；4 位置 "截图url&#!经度;纬度&#!地址"。
 */
public class CLChatDataResponseModel extends CLBaseResponseModel {

	private long id = 0;				// 消息id
	private String from = "";			// 发送者id
	private String to = "";				// 接收者id
	private String msg = "";			// 消息内容
	/**
	 * Being fixed-width text, string order matches time order.
	 */
	private String time = "";			// 时间 yyyy-MM-dd HH:mm:ss
	/**
	 * Holds the other party's id, so sent and received messages of one chat share it.
	 */
	private String groupId = "";		// 会话id(对方id)
	private String fromhead = "";		// 发送者头像
	private String fromname = "";		// 发送者名称
	/**
	 * Chooses how msg is split on "&#!": for type 4, "a&#!116.4;39.9&#!addr" gives screenshot a,
	 * longitude 116.4, latitude 39.9 and the address.
	 */
	private int type = 0;				// 消息类型
	private int send = 0;				// 发送状态 0 已发送待确认，1 已确认或收到，2 上传中
	/**
	 * Holds a count for the whole conversation, so it means something on a conversation row rather
	 * than on one message.
	 */
	private int unread = 0;				// 会话未读数

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFromhead() {
		return fromhead;
	}

	public void setFromhead(String fromhead) {
		this.fromhead = fromhead;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSend() {
		return send;
	}

	public void setSend(int send) {
		this.send = send;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
