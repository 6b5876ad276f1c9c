/*
 * Both fields start at 0, which is none of the listed statuses, so a request sent without
 * setOrderStatus carries no valid status.
 */
package com.pritanex.network.netdata.order;

import com.pritanex.network.request.CLBaseRequestModel;

/**
 * 修改订单状态请求：订单id和新状态（1 未出行，2 行程中，3 已结束）。
 */
public class CLOrderStatusRequestModel extends CLBaseRequestModel {

	private int orderId = 0;
	private int orderStatus = 0;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
}
