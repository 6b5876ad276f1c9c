/*
 * Request model for a hotel entry: address, city, hotelName, hotelIntro, hohtelPrice, text
 * content, two image lists and three int scores. Strings default to empty, the lists to null and
 * the ints to zero. Accessors are plain reads and writes with no range or null checks.
 */
package com.pritanex.network.netdata.groom;

import com.pritanex.network.request.CLBaseRequestModel;

import java.util.List;

public class CLLiveGroomRequestModel extends CLBaseRequestModel
{
	private String addre = "";
	private String cityName = "";
	/**
	 * comfortNum, enviroNum and serviceNum are plain ints; no range is enforced on any of them.
	 */
	private int comfortNum = 0;
	private int enviroNum = 0;
	/**
	 * A String, so any text is kept; the getter and setter names follow this field's spelling, so
	 * renaming the field also changes the accessor names.
	 */
	private String hohtelPrice = "";
	private String hotelIntro = "";
	private String hotelName = "";
	private String raidCont = "";
	/**
	 * Both image lists start null, and their setters keep the caller's list reference rather than
	 * a copy.
	 */
	private List<String> raidImgs = null;
	private List<String> recImgs = null;
	private String recReason = "";
	private int serviceNum = 0;
	public String getAddre()
	{
		return addre;
	}
	public String getCityName()
	{
		return cityName;
	}
	
	
	public int getComfortNum()
	{
		return comfortNum;
	}
	public int getEnviroNum() 
	{
		return enviroNum;
	}
	public String getHohtelPrice() 
	{
		return hohtelPrice;
	}
	public String getHotelIntro()
	{
		return hotelIntro;
	}
	public String getHotelName()
	{
		return hotelName;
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

	
	public int getServiceNum() 
	{
		return serviceNum;
	}
	public void setAddre(String addre)
	{
		this.addre = addre;
	}
	public void setCityName(String cityName) 
	{
		this.cityName = cityName;
	}
	
	public void setComfortNum(int comfortNum) 
	{
		this.comfortNum = comfortNum;
	}
	public void setEnviroNum(int enviroNum) 
	{
		this.enviroNum = enviroNum;
	}
	public void setHohtelPrice(String hohtelPrice) 
	{
		this.hohtelPrice = hohtelPrice;
	}
	public void setHotelIntro(String hotelIntro)
	{
		this.hotelIntro = hotelIntro;
	}
	public void setHotelName(String hotelName) 
	{
		this.hotelName = hotelName;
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
	public void setServiceNum(int serviceNum)
	{
		this.serviceNum = serviceNum;
	}
}
