/*
 * Request model carrying a single int cardId, which stays 0 unless setCardId is called.
 */
package com.pritanex.network.netdata.bill;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLCreditCardDeleteRequestModel extends CLBaseRequestModel
{
	private int cardId = 0;

	public int getCardId() 
	{
		return cardId;
	}

	public void setCardId(int cardId) 
	{
		this.cardId = cardId;
	}
	
	
}
