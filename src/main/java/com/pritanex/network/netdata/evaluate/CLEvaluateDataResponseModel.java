/*
 * Response model with three int counts, badNum, goodNum and middNum, and a double sysNum, all zero
 * by default.
 */
package com.pritanex.network.netdata.evaluate;

import com.pritanex.network.response.CLBaseResponseModel;

public class CLEvaluateDataResponseModel extends CLBaseResponseModel 
{
	private int badNum = 0;
	private int goodNum = 0;
	private int middNum = 0;
	/**
	 * The only double here, so it can hold a fractional value while the three counts cannot.
	 */
	private double sysNum = 0;
	
	
	public int getBadNum() 
	{
		return badNum;
	}
	public int getGoodNum()
	{
		return goodNum;
	}
	public int getMiddNum()
	{
		return middNum;
	}
	public double getSysNum() 
	{
		return sysNum;
	}
	public void setBadNum(int badNum) 
	{
		this.badNum = badNum;
	}
	public void setGoodNum(int goodNum) 
	{
		this.goodNum = goodNum;
	}
	public void setMiddNum(int middNum) 
	{
		this.middNum = middNum;
	}
	public void setSysNum(double sysNum)
	{
		this.sysNum = sysNum;
	}
	
	
}
