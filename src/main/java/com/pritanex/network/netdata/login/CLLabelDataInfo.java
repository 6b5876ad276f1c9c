/*
 * A Serializable pair of a label string and an int id, used by the label response and inside
 * CLUserEntity.
 */
package com.pritanex.network.netdata.login;

import java.io.Serializable;

public class CLLabelDataInfo implements Serializable {
	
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
