/*
 * Response data that wraps one CLOrderDetailReqEnt, alongside the fields inherited from
 * CLBaseResponseModel.
 */
package com.pritanex.network.netdata.order;

import com.pritanex.network.response.CLBaseResponseModel;

public class CLOrderDetailResponseModel extends CLBaseResponseModel {

	/**
	 * Null until setInfoReqEnt runs, so check it before reading any order field.
	 */
	private CLOrderDetailReqEnt infoReqEnt = null;

	public CLOrderDetailReqEnt getInfoReqEnt() {
		return infoReqEnt;
	}

	public void setInfoReqEnt(CLOrderDetailReqEnt infoReqEnt) {
		this.infoReqEnt = infoReqEnt;
	}
	
	
}
