/*
 * Response data that holds a list of CLLabelDataInfo entries, alongside the fields inherited from
 * CLBaseResponseModel.
 */
package com.pritanex.network.netdata.label;

import com.pritanex.network.netdata.login.CLLabelDataInfo;
import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

public class CLLabelDataResponseModel extends CLBaseResponseModel {
	
	/**
	 * Stays null until setLabels runs, so callers must check for null as well as for an empty
	 * list.
	 */
	private List<CLLabelDataInfo> labels = null;

	public List<CLLabelDataInfo> getLabels() {
		return labels;
	}

	public void setLabels(List<CLLabelDataInfo> labels) {
		this.labels = labels;
	}
	
	

}
