/*
 * One image attached to a post: its own id, the id of the card it belongs to, its URL and its
 * order number. Nothing in this class sorts by upSort, so a caller that needs the images in order
 * must sort the list itself.
 */
package com.pritanex.network.netdata.post;

import java.io.Serializable;

public class CLImgs implements Serializable
{
	private int guideTopicId										= 0;				// 卡片Id
	private int id													= 0;				// 图片Id
	/**
	 * Unlike the int fields, this starts as null and stays null until set.
	 */
	private String topicImg											= null;				// 图片URL
	private int upSort												= 0;				// 图片顺序
	
	public int getGuideTopicId() {
		return guideTopicId;
	}
	public int getId() {
		return id;
	}
	public String getTopicImg() {
		return topicImg;
	}
	public int getUpSort() {
		return upSort;
	}
	public void setGuideTopicId(int guideTopicId) {
		this.guideTopicId = guideTopicId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTopicImg(String topicImg) {
		this.topicImg = topicImg;
	}
	public void setUpSort(int upSort) {
		this.upSort = upSort;
	}
}
