/*
 * One bill line: a flowCoin amount as a double, plus createTime and oinDesc kept as strings;
 * Serializable so entries can pass through Java serialization.
 */
package com.pritanex.network.netdata.bill;

import java.io.Serializable;

public class CLBillDetailed implements Serializable
{
	private double flowCoin = 0;
	/**
	 * createTime is held as text, and no date parsing happens here.
	 */
	private String createTime = "";
	private String oinDesc = "";
	
	public String getCreateTime() 
	{
		return createTime;
	}
	public double getFlowCoin() 
	{
		return flowCoin;
	}
	public String getOinDesc()
	{
		return oinDesc;
	}
	public void setCreateTime(String createTime) 
	{
		this.createTime = createTime;
	}
	public void setFlowCoin(double flowCoin) 
	{
		this.flowCoin = flowCoin;
	}
	public void setOinDesc(String oinDesc) 
	{
		this.oinDesc = oinDesc;
	}
	
	
}
