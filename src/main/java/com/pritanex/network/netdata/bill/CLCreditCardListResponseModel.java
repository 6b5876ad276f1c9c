/*
 * Response model wrapping a list of CLCreditCardDataInfo under cardEnts; the list starts null and
 * the setter stores the given reference as is.
 */
package com.pritanex.network.netdata.bill;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

public class CLCreditCardListResponseModel extends CLBaseResponseModel 
{
	private List<CLCreditCardDataInfo> cardEnts = null;

	public List<CLCreditCardDataInfo> getCardEnts() 
	{
		return cardEnts;
	}

	public void setCardEnts(List<CLCreditCardDataInfo> cardEnts) 
	{
		this.cardEnts = cardEnts;
	}
}
