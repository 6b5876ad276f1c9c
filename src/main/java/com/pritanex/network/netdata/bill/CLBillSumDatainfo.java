/*
 * Holds the three totals monCoin, couCoin and coin as doubles, all zero by default; the same three
 * names also appear on CLBillDataResponseModel.
 */
package com.pritanex.network.netdata.bill;

import java.io.Serializable;

public class CLBillSumDatainfo implements Serializable
{
	private double monCoin = 0;
	private double couCoin = 0;
	private double coin = 0;
	

	public double getCoin() {
		return coin;
	}
	public double getCouCoin() {
		return couCoin;
	}
	public double getMonCoin() {
		return monCoin;
	}
	public void setCoin(double coin) 
	{
		this.coin = coin;
	}
	public void setCouCoin(double couCoin) 
	{
		this.couCoin = couCoin;
	}
	public void setMonCoin(double monCoin) 
	{
		this.monCoin = monCoin;
	}
}
