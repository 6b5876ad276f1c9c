/*
 * Wraps the offline message list that Gson reads from the reply.
 */
package com.pritanex.network.netdata.chat;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线消息回应
 */
public class CLOffLineChatNewsResponseModel extends CLBaseResponseModel {

	private List<CLChatDataResponseModel> messageList = null;	// 离线消息

	/**
	 * @return 离线消息，没有时为空列表
	 */
	public List<CLChatDataResponseModel> getMessageList() {
		// Creates the list lazily so callers can iterate with no null check; later calls return
		// that same list, so adding to it changes this model.
		if (messageList == null) {
			messageList = new ArrayList<CLChatDataResponseModel>();
		}
		return messageList;
	}
}
