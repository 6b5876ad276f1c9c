package com.pritanex.network.netdata.date;

import com.pritanex.network.request.CLBaseRequestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交日程请求：the days ("yyyy-MM-dd") the guide sets as free for orders.
 */
public class CLInstallSelectDateRequestModel extends CLBaseRequestModel {

	private List<String> setList = new ArrayList<String>();

	public void setSetList(List<String> setList) {
		this.setList = setList;
	}
}
