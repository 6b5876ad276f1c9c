/*
 * Response data for one page of order list entries, with the page index and the page total kept
 * beside the list.
 */
package com.pritanex.network.netdata.order;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

public class CLOrderResponse  extends CLBaseResponseModel{

	/**
	 * These fields have no initializers: ents is null and both page numbers are 0 until set, so a
	 * total of 0 can also mean the value was never set.
	 */
	private List<CLOrderEnts> ents;
	private int pageIndex;
	private int pageTotal;
	public List<CLOrderEnts> getEnts() {
		return ents;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageTotal() {
		return pageTotal;
	}
	public void setEnts(List<CLOrderEnts> ents) {
		this.ents = ents;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
	
}
