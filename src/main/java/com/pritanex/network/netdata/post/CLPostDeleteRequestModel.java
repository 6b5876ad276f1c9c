/*
 * Request that names the post to delete by its card id. topId defaults to 0, and 0 is sent if it
 * is never set.
 */
package com.pritanex.network.netdata.post;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLPostDeleteRequestModel extends CLBaseRequestModel
{
	private int topId											= 0;				// 卡片Id
	
	public int getTopId() {
		return topId;
	}
	
	public void setTopId(int topId) {
		this.topId = topId;
	}
}
