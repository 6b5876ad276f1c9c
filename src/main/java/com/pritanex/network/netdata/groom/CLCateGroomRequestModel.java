/*
 * Request model for a food entry: address, city, food name, intro and price, text content, two
 * image lists and three int scores. Strings start empty, the lists start null and the scores start
 * at zero. No setter checks its input, so out-of-range scores and null strings are stored as
 * given.
 */
package com.pritanex.network.netdata.groom;

import com.pritanex.network.request.CLBaseRequestModel;

import java.util.List;

public class CLCateGroomRequestModel extends CLBaseRequestModel
{
	private String addre = "";
	private String cityName = "";
	/**
	 * delicacNnum : 菜品评分
	 */
	private int delicacNnum = 0;
	/**
	 * An int like delicacNnum and serviceNum that also defaults to 0.
	 */
	private int enviroNum = 0;
	
	private String foodIntro = "";
	private String foodName = "";
	/**
	 * foodPrice is a String, so any text is kept; nothing here parses it as a number.
	 */
	private String foodPrice = "";
	private String raidCont = "";
	private List<String> raidImgs = null;
	private List<String> recImgs = null;
	private String recReason = "";
	/**
	 * serviceNum : 服务评分
	 */
	private int serviceNum = 0;

	public String getAddre() 
	{
		return addre;
	}

	public String getCityName() 
	{
		return cityName;
	}

	
	public int getDelicacNnum() 
	{
		return delicacNnum;
	}

	public int getEnviroNum() 
	{
		return enviroNum;
	}

	public String getFoodIntro() 
	{
		return foodIntro;
	}

	public String getFoodName() 
	{
		return foodName;
	}

	public String getFoodPrice() 
	{
		return foodPrice;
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

	
	public void setDelicacNnum(int delicacNnum) 
	{
		this.delicacNnum = delicacNnum;
	}

	public void setEnviroNum(int enviroNum) 
	{
		this.enviroNum = enviroNum;
	}

	public void setFoodIntro(String foodIntro)
	{
		this.foodIntro = foodIntro;
	}

	public void setFoodName(String foodName) 
	{
		this.foodName = foodName;
	}

	public void setFoodPrice(String foodPrice)
	{
		this.foodPrice = foodPrice;
	}

	public void setRaidCont(String raidCont) 
	{
		this.raidCont = raidCont;
	}

	/**
	 * Keeps the caller's list reference rather than a copy; setRecImgs does the same.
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

	public void setServiceNum(int serviceNum) 
	{
		this.serviceNum = serviceNum;
	}
}
