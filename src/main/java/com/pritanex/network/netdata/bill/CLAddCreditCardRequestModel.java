/*
 * Request model for adding a bank card, with four String fields that each default to an empty
 * string.
 */
package com.pritanex.network.netdata.bill;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLAddCreditCardRequestModel extends CLBaseRequestModel 
{
	/**
	 * bankNo : 银行卡号
	 * bankPhone : 银行预留手机号码
	 */
	private String bankNo = "";
	private String bankPhone = "";
	/**
	 * guidName : 持卡人姓名
	 */
	private String guidName = "";
	/**
	 * bankName : 银行名称
	 */
	private String bankName = "";

	/**
	 * Accessors are plain reads; no formatting, trimming or masking is applied to bankNo or
	 * bankPhone here.
	 */
	public String getBankName() 
	{
		return bankName;
	}

	public String getBankNo() 
	{
		return bankNo;
	}

	public String getBankPhone() 
	{
		return bankPhone;
	}

	public String getGuidName() 
	{
		return guidName;
	}


	/**
	 * Setters store the value given, so null replaces the empty-string default.
	 */
	public void setBankName(String bankName) 
	{
		this.bankName = bankName;
	}

	
	
	public void setBankNo(String bankNo) 
	{
		this.bankNo = bankNo;
	}

	public void setBankPhone(String bankPhone) 
	{
		this.bankPhone = bankPhone;
	}

	
	
	public void setGuidName(String guidName) 
	{
		this.guidName = guidName;
	}


}
