/*
 * Serializable pair of image URLs and a selected index, where -1 means no index is set. The
 * writegroom activity and its web page exchange this pair as JSON through Gson.
 */
package com.pritanex.activities.writegroom;

import java.io.Serializable;
import java.util.List;

public class CLImageDataInfo implements Serializable {
	//图片地址列表
	private List<String> urls = null;
	//当前索引
	private int index = -1;
	
	public int getIndex() {
		return index;
	}
	
	public List<String> getUrls() {
		return urls;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
}
