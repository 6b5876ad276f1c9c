/*
 * One page of recommendation entries, with the page number and the total number of pages.
 * recomEnts stays null until it is set, so readers must check for null before looping over it.
 */
package com.pritanex.network.netdata.recommend;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

public class CLRecommendListResponseModel extends CLBaseResponseModel
{
	private int pageIndex								= 0;					// 页码
	private int pageTotal								= 0;					// 总页码
	private List<CLRecommendItemEntity> recomEnts		= null;					// 列表集合
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getPageTotal() {
		return pageTotal;
	}
	
	public List<CLRecommendItemEntity> getRecomEnts() {
		return recomEnts;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
	
	public void setRecomEnts(List<CLRecommendItemEntity> recomEnts) {
		this.recomEnts = recomEnts;
	}	
}
