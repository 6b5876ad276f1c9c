/*
 * Request model for an entry built from an address, a city, times, text content and two image
 * lists. Text fields start as empty strings, while raidImgs and recImgs start null. The setters
 * store values without checks, and the list setters keep the caller's list reference, so edits to
 * that list after setting still show in the request.
 */
package com.pritanex.network.netdata.groom;

import com.pritanex.network.request.CLBaseRequestModel;

import java.util.List;

public class CLBeautyGroomRequestModel extends CLBaseRequestModel
{
	private String addre = "";
	private String cityName = "";
	/**
	 * endTime and opeTime are held as plain strings; no format or ordering between them is checked
	 * here.
	 */
	private String endTime = "";
	private String opeTime = "";
	private String raidCont = "";
	/**
	 * Both image lists default to null, not empty, so code reading them must handle null.
	 */
	private List<String> raidImgs = null;
	private List<String> recImgs = null;
	private String recReason = "";
	private String sceIntro = "";
	private String sceName = "";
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
	public String getSceIntro() 
	{
		return sceIntro;
	}
	public String getSceName() 
	{
		return sceName;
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
	public void setRaidCont(String raidCont) 
	{
		this.raidCont = raidCont;
	}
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
	public void setSceIntro(String sceIntro) 
	{
		this.sceIntro = sceIntro;
	}
	public void setSceName(String sceName)
	{
		this.sceName = sceName;
	}
	public void setTicket(String ticket)
	{
		this.ticket = ticket;
	}
}
