/*
 * Response model for a paged bill listing: three coin totals as doubles, pageIndex and pageTotal,
 * and a list of CLBillDetailed entries.
 */
package com.pritanex.network.netdata.bill;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

public class CLBillDataResponseModel extends CLBaseResponseModel
{
	private double monCoin = 0;
	private int pageTotal = 0;
	private double couCoin = 0;
	/**
	 * Starts null rather than as an empty list, so readers must check for null before iterating.
	 */
	private List<CLBillDetailed>  coinFlowEnts = null;
	private int pageIndex = 0;
	private double coin = 0;
	
	public double getCoin() 
	{
		return coin;
	}
	public List<CLBillDetailed> getCoinFlowEnts() 
	{
		return coinFlowEnts;
	}
	public double getCouCoin() 
	{
		return couCoin;
	}
	public double getMonCoin() {
		return monCoin;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageTotal() {
		return pageTotal;
	}
	
	
	
	public void setCoin(double coin) 
	{
		this.coin = coin;
	}
	/**
	 * Stores the caller's list reference directly, so later changes to that list show through
	 * getCoinFlowEnts.
	 */
	public void setCoinFlowEnts(List<CLBillDetailed> coinFlowEnts) 
	{
		this.coinFlowEnts = coinFlowEnts;
	}
	public void setCouCoin(double couCoin) 
	{
		this.couCoin = couCoin;
	}
	public void setMonCoin(double monCoin) 
	{
		this.monCoin = monCoin;
	}
	public void setPageIndex(int pageIndex) 
	{
		this.pageIndex = pageIndex;
	}
	public void setPageTotal(int pageTotal) 
	{
		this.pageTotal = pageTotal;
	}
	
	
}
