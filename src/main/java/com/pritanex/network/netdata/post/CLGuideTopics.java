/*
 * One post record in a user's space: its text, creation time, the poster's id, avatar and name,
 * the record id, and its images. The images are held in an ArrayList of CLImgs, and both are
 * Serializable. This means a whole post, images included, can be serialized together.
 */
package com.pritanex.network.netdata.post;

import java.io.Serializable;
import java.util.ArrayList;

public class CLGuideTopics implements Serializable
{
	private String content						= "";						// 内容
	/**
	 * Kept as the string it was given; nothing here parses it into a date.
	 */
	private String createTime					= "";						// 创建日期
	private int guideId							= 0;						// 发布者Id
	private String guideImg						= "";						// 发布者头像
	private String guideName					= "";						// 发布者名字
	private int id								= 0;						// 记录Id
	/**
	 * Null until set, so callers must check it before looping over the images.
	 */
	private ArrayList<CLImgs> imgs				= null;						// 图片列表
	
	
	
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getGuideId() {
		return guideId;
	}
	
	public String getGuideImg() {
		return guideImg;
	}
	
	public String getGuideName() {
		return guideName;
	}
	
	public int getId() {
		return id;
	}
	public ArrayList<CLImgs> getImgs() {
		return imgs;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setGuideId(int guideId) {
		this.guideId = guideId;
	}
	public void setGuideImg(String guideImg) {
		this.guideImg = guideImg;
	}
	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImgs(ArrayList<CLImgs> imgs) {
		this.imgs = imgs;
	}
}
