/*
 * One calendar entry: a playDate string and an int useStatus, made Serializable so lists of these
 * can pass through Java serialization.
 */
package com.pritanex.network.netdata.date;

import java.io.Serializable;

public class CLCalendarData implements Serializable 
{
	/**
	 * playDate : 排班日期
	 */
	private String playDate = "";
	private int useStatus = 0;

	
	
	public String getPlayDate() 
	{
		return playDate;
	}

	public int getUseStatus() 
	{
		return useStatus;
	}

	public void setPlayDate(String playDate) 
	{
		this.playDate = playDate;
	}

	public void setUseStatus(int useStatus) 
	{
		this.useStatus = useStatus;
	}
}
