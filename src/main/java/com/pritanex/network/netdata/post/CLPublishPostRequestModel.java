/*
 * Request for publishing a post: the text and a list of image strings. topImg starts as null, so
 * Gson leaves it out of the JSON when no images are set.
 */
package com.pritanex.network.netdata.post;

import com.pritanex.network.request.CLBaseRequestModel;

import java.util.List;

public class CLPublishPostRequestModel extends CLBaseRequestModel
{
	private String content											= "";			// 发表的内容
	private List<String> topImg										= null;			// 图片列表
	
	public String getContent() {
		return content;
	}
	
	public List<String> getTopImg() {
		return topImg;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public void setTopImg(List<String> topImg) {
		this.topImg = topImg;
	}
}
