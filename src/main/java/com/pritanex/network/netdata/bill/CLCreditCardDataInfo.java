/*
 * One bank card entry as carried in the cardEnts list of CLCreditCardListResponseModel.
 */
package com.pritanex.network.netdata.bill;

import java.io.Serializable;

public class CLCreditCardDataInfo implements Serializable
{
	private String bankName = "";
	/**
	 * An int that CLCreditCardDeleteRequestModel and CLWithdrawalsRequestModel also carry as
	 * cardId; it defaults to 0.
	 */
	private int cardId = 0;
	private String bankNo = "";
	
	public String getBankName() 
	{
		return bankName;
	}
	public String getBankNo() 
	{
		return bankNo;
	}
	
	public int getCardId()
	{
		return cardId;
	}
	
	public void setBankName(String bankName) 
	{
		this.bankName = bankName;
	}
	public void setBankNo(String bankNo) 
	{
		this.bankNo = bankNo;
	}
	
	public void setCardId(int cardId) 
	{
		this.cardId = cardId;
	}
	
	
}
