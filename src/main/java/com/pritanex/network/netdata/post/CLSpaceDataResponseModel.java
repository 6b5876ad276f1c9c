/*
 * One page of posts from a user's space, with the current page number and the total number of
 * pages. A caller can compare pageIndex with pageTotal to see whether more pages remain.
 * guideTopics stays null until it is set.
 */
package com.pritanex.network.netdata.post;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

public class CLSpaceDataResponseModel extends CLBaseResponseModel
{
	private List<CLGuideTopics> guideTopics		= null;						// 数据
	private int pageIndex						= 0;						// 当前页码
	private int pageTotal						= 0;						// 总页码
	
	public List<CLGuideTopics> getGuideTopics() {
		return guideTopics;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getPageTotal() {
		return pageTotal;
	}
	
	public void setGuideTopics(List<CLGuideTopics> guideTopics) {
		this.guideTopics = guideTopics;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}	
}
