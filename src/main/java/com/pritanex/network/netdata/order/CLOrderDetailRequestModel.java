/*
 * Names one order by its id; the default 0 is sent if setOrderId is never called.
 */
package com.pritanex.network.netdata.order;

import com.pritanex.network.request.CLBaseRequestModel;

/**
 * 订单详情请求：订单id
 */
public class CLOrderDetailRequestModel extends CLBaseRequestModel {

	private int orderId = 0;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
