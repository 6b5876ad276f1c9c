/*
 * Request for publishing a home page: a main title and a list of CLHomePageNoteInfos entries,
 * which ApiRequest turns into JSON. Both fields start as null, so Gson leaves them out unless they
 * are set.
 */
package com.pritanex.network.netdata.personal_homepage;

import com.pritanex.network.request.CLBaseRequestModel;

import java.util.List;

public class CLHomePageReleaseRequestModel extends CLBaseRequestModel
{
	private String mainTitle												= null;			// 主标题
	private List<CLHomePageNoteInfos> homeEnts							    = null;			// 子标题
	
	public List<CLHomePageNoteInfos> getHomeEnts() {
		return homeEnts;
	}
	public String getMainTitle() {
		return mainTitle;
	}
	public void setHomeEnts(List<CLHomePageNoteInfos> homeEnts) {
		this.homeEnts = homeEnts;
	}
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}
}
