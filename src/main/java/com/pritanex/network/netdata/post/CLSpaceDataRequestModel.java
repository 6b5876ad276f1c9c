package com.pritanex.network.netdata.post;

import com.pritanex.network.request.CLBaseRequestModel;

/**
 * Page request for a list (space posts, coin flow): only the page index, counted from 1.
 */
public class CLSpaceDataRequestModel extends CLBaseRequestModel
{
	private int pageIndex										= 1;				// 页码

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
