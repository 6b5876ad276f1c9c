/*
 * Carries the schedule dates to submit as one list.
 */
package com.pritanex.network.netdata.date;

import com.pritanex.network.request.CLBaseRequestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交日程请求：导游设为可接单的日期（"yyyy-MM-dd"）。
 */
public class CLInstallSelectDateRequestModel extends CLBaseRequestModel {

	private List<String> setList = new ArrayList<String>();

	/**
	 * The caller's list is kept as it is, not copied, so changes the caller makes later show up in
	 * the request.
	 */
	public void setSetList(List<String> setList) {
		this.setList = setList;
	}
}
