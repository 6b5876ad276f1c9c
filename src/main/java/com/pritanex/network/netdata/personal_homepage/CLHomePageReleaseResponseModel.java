/*
 * Response counterpart of the release request, carrying the same main title and list of
 * CLHomePageNoteInfos. Both fields stay null until set, so a caller reading homeEnts must handle
 * null before looping over it.
 */
package com.pritanex.network.netdata.personal_homepage;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

public class CLHomePageReleaseResponseModel extends CLBaseResponseModel
{
	private String mainTitle												= null;						// 主标题
	private List<CLHomePageNoteInfos> homeEnts							    = null;						// 子标题
	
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
