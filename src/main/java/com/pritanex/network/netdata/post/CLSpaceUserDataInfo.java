/*
 * Plain holder with getters and setters for the space list header. Strings start empty and id
 * starts at 0, so reading it before it is filled gives no nulls.
 */
package com.pritanex.network.netdata.post;

/**
 * 空间列表的头部：当前导游的id、头像、名字和背景图
 */
public class CLSpaceUserDataInfo
{
	private int id												= 0;				// 导游Id
	private String url											= "";				// 头像
	private String name											= "";				// 名字
	private String baImg										= "";				// 背景图

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getBaImg() {
		return baImg;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBaImg(String baImg) {
		this.baImg = baImg;
	}
}
