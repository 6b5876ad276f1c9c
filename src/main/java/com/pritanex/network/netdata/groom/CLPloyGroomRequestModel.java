/*
 * Request model with the same address, city, time, text and image-list fields as
 * CLBeautyGroomRequestModel, but with playName and playIntro in place of sceName and sceIntro.
 * Strings default to empty and the two lists to null.
 */
package com.pritanex.network.netdata.groom;

import com.pritanex.network.request.CLBaseRequestModel;

import java.util.List;

public class CLPloyGroomRequestModel extends CLBaseRequestModel
{
	private String addre = "";
	private String cityName = "";
	/**
	 * endTime and opeTime are strings; no format or ordering between them is checked.
	 */
	private String endTime = "";
	private String opeTime = "";
	
	private String playIntro = "";
	private String playName = "";
	
	private String raidCont = "";
	private List<String> raidImgs = null;
	private List<String> recImgs = null;
	private String recReason = "";
	private String ticket = "";

	public String getAddre() 
	{
		return addre;
	}

	public String getCityName() 
	{
		return cityName;
	}

	
	public String getEndTime() 
	{
		return endTime;
	}

	public String getOpeTime()
	{
		return opeTime;
	}

	public String getPlayIntro() 
	{
		return playIntro;
	}

	public String getPlayName() 
	{
		return playName;
	}

	public String getRaidCont() 
	{
		return raidCont;
	}

	public List<String> getRaidImgs() 
	{
		return raidImgs;
	}

	public List<String> getRecImgs() 
	{
		return recImgs;
	}

	public String getRecReason() 
	{
		return recReason;
	}

	public String getTicket() 
	{
		return ticket;
	}

	public void setAddre(String addre) 
	{
		this.addre = addre;
	}

	public void setCityName(String cityName) 
	{
		this.cityName = cityName;
	}

	
	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public void setOpeTime(String opeTime)
	{
		this.opeTime = opeTime;
	}

	public void setPlayIntro(String playIntro)
	{
		this.playIntro = playIntro;
	}

	public void setPlayName(String playName) 
	{
		this.playName = playName;
	}

	public void setRaidCont(String raidCont) 
	{
		this.raidCont = raidCont;
	}

	/**
	 * Stores the caller's list reference, so later edits to that list are seen by getRaidImgs;
	 * setRecImgs behaves the same.
	 */
	public void setRaidImgs(List<String> raidImgs)
	{
		this.raidImgs = raidImgs;
	}

	public void setRecImgs(List<String> recImgs)
	{
		this.recImgs = recImgs;
	}

	public void setRecReason(String recReason) 
	{
		this.recReason = recReason;
	}

	public void setTicket(String ticket)
	{
		this.ticket = ticket;
	}
}
