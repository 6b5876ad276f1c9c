/*
 * Being Serializable, an item can go into a Bundle or Intent extra. It has getters only, so its
 * values come from deserialisation.
 */
package com.pritanex.network.netdata.recommend;

import java.io.Serializable;

/**
 * 推荐列表的一项(美食、景点、玩乐、住宿)
 */
public class CLRecommendItemEntity implements Serializable {

	private int id = 0;					// 推荐id
	private int recomType = 0;			// 推荐类型 1美食 2景点 3玩乐 4住宿
	private String name = "";			// 名称
	private String img = "";			// 图片
	private String recReason = "";		// 推荐理由
	private String addre = "";			// 地址

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getRecReason() {
		return recReason;
	}

	public String getAddre() {
		return addre;
	}
}
