/*
 * Asks for one page of one order tab; until set, pageIndex is 1 and type is 0, the all-orders tab.
 */
package com.pritanex.network.netdata.order;

import com.pritanex.network.request.CLBaseRequestModel;

/**
 * 订单列表请求：页码和标签页的订单类型（0 全部，1 未出行，2 待评价，3 待付款）。
 */
public class CLOrderRequest extends CLBaseRequestModel {

	private int pageIndex = 1;
	private int type = 0;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setType(int type) {
		this.type = type;
	}
}
