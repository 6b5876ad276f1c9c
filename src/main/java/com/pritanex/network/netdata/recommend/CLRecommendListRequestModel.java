/*
 * Paged request for a recommendation list. It holds the page number to fetch and the
 * recommendation type, both plain ints that default to 0 when not set.
 */
package com.pritanex.network.netdata.recommend;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLRecommendListRequestModel extends CLBaseRequestModel
{
	private int pageIndex								= 0;					// 页码
	private int recomType								= 0;					// 推荐类型
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getRecomType() {
		return recomType;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void setRecomType(int recomType) {
		this.recomType = recomType;
	}	
}
