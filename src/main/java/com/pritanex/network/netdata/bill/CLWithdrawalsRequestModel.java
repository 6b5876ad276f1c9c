/*
 * Request model pairing a cardId with a coin amount; both default to zero and the setters accept
 * any value, including negatives.
 */
package com.pritanex.network.netdata.bill;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLWithdrawalsRequestModel extends CLBaseRequestModel 
{
	private int cardId = 0;
	private double coin = 0;
	
	public int getCardId() 
	{
		return cardId;
	}
	
	public double getCoin() 
	{
		return coin;
	}
	
	public void setCardId(int cardId) 
	{
		this.cardId = cardId;
	}
	
	public void setCoin(double coin)
	{
		this.coin = coin;
	}
	
	
}
