/*
 * Carries a label string and an int label id as request data, on top of the fields inherited from
 * CLBaseRequestModel.
 */
package com.pritanex.network.netdata.label;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLLabelDataRequestModel extends CLBaseRequestModel{

	/**
	 * Both fields start filled, not null: label as an empty string and labelId as 0, until a
	 * setter runs.
	 */
	private String label = "";
	private int labelId = 0;
	
	
	public String getLabel() {
		return label;
	}
	public int getLabelId() {
		return labelId;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}
	
	
	
}
