/*
 * Request model holding the text and image fields of a certificate submission, each a String that
 * starts as an empty string rather than null. It is nested inside CLCertificateDataRequestModel
 * through that class's fillGuideEnt field. The getters and setters do no checks or trimming, so a
 * setter given null makes the matching getter return null afterwards.
 */
package com.pritanex.network.netdata.audit;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLCertificateRequestModel extends CLBaseRequestModel 
{
	/**
	 * cardFrontImg : 身份证图像
	 * cardNo : 身份证号
	 */
	private String cardFrontImg = "";
	private String cardNo = "";
	/**
	 * guideNo : 导游证号
	 * name : 导游姓名
	 */
	private String guideNo = "";
	private String name = "";
	/**
	 * photoImg : 照片
	 * proName : 所属省份
	 */
	private String photoImg = "";
	private String proName = "";
	/**
	 * sex : 性别
	 * language : 语种
	 */
	private String sex = "";
	private String language = "";
	/**
	 * signature : 签名
	 * workUnits : 工作单位
	 */
	private String signature = "";
	private String workUnits = "";
	/**
	 * guideQuaNo : 导游资格证号
	 * guideLev : 级别
	 */
	private String guideQuaNo = "";
	private String guideLev = "";

	
	
	/**
	 * Getters return the stored value as is: the empty-string default until a setter runs, then
	 * whatever was last set.
	 */
	public String getCardFrontImg() 
	{
		return cardFrontImg;
	}

	public String getCardNo() 
	{
		return cardNo;
	}

	public String getGuideLev() 
	{
		return guideLev;
	}

	public String getGuideNo() 
	{
		return guideNo;
	}

	public String getGuideQuaNo() 
	{
		return guideQuaNo;
	}

	public String getLanguage() 
	{
		return language;
	}

	public String getName() 
	{
		return name;
	}

	public String getPhotoImg() 
	{
		return photoImg;
	}

	public String getProName() 
	{
		return proName;
	}

	public String getSex() 
	{
		return sex;
	}

	public String getSignature() 
	{
		return signature;
	}

	public String getWorkUnits() 
	{
		return workUnits;
	}

	/**
	 * Setters overwrite without validation, so the image, number and name fields accept any text,
	 * including empty or null.
	 */
	public void setCardFrontImg(String cardFrontImg) 
	{
		this.cardFrontImg = cardFrontImg;
	}

	public void setCardNo(String cardNo) 
	{
		this.cardNo = cardNo;
	}

	public void setGuideLev(String guideLev) 
	{
		this.guideLev = guideLev;
	}

	public void setGuideNo(String guideNo) 
	{
		this.guideNo = guideNo;
	}

	public void setGuideQuaNo(String guideQuaNo) 
	{
		this.guideQuaNo = guideQuaNo;
	}

	public void setLanguage(String language) 
	{
		this.language = language;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public void setPhotoImg(String photoImg) 
	{
		this.photoImg = photoImg;
	}

	public void setProName(String proName) 
	{
		this.proName = proName;
	}

	public void setSex(String sex) 
	{
		this.sex = sex;
	}

	public void setSignature(String signature) 
	{
		this.signature = signature;
	}

	public void setWorkUnits(String workUnits) 
	{
		this.workUnits = workUnits;
	}
}
