/*
 * Asks for one page of offline messages; unlike the order and space page requests, pageIndex
 * starts at 0.
 */
package com.pritanex.network.netdata.chat;

import com.pritanex.network.request.CLBaseRequestModel;

/**
 * 离线消息请求
 */
public class CLOffLineChatNewsRequestModel extends CLBaseRequestModel {

	private int pageIndex = 0;	// 页码

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
