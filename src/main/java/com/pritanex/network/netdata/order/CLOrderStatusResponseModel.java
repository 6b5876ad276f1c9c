/*
 * Gson fills the status the server now holds; it stays 0 when the key is absent.
 */
package com.pritanex.network.netdata.order;

import com.pritanex.network.response.CLBaseResponseModel;

/**
 * 修改订单状态回应：修改后的订单状态。
 */
public class CLOrderStatusResponseModel extends CLBaseResponseModel {

	private int orderStatus = 0;

	public int getOrderStatus() {
		return orderStatus;
	}
}
