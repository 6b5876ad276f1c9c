/*
 * One note entry of a home-page release: an optional id, plus text and an image. It is
 * Serializable, so it can go through Java serialization inside the homeEnts list. The id stays
 * null until it is set.
 */
package com.pritanex.network.netdata.personal_homepage;

import java.io.Serializable;

public class CLHomePageNoteInfos implements Serializable
{
    private Integer id 		 		 = null;							// Id
    private String contImg			 = "";								// 图片
    private String content			 = "";								// 发表的内容
    
	public String getContImg() {
		return contImg;
	}
	public String getContent() {
		return content;
	}
	public Integer getId() {
		return id;
	}
	public void setContImg(String contImg) {
		this.contImg = contImg;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(Integer id) {
		this.id = id;
	}
}
