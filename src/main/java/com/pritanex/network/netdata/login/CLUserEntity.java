/*
 * Holds one user profile as a flat set of string, int and double fields plus a list of
 * CLLabelDataInfo labels, and each field has its own getter and setter. It extends
 * CLBaseResponseModel, so it can stand as a response on its own, and it is also nested inside
 * CLLoginRespons. No setter checks or copies its argument, so each getter returns whatever value
 * was written last.
 */
package com.pritanex.network.netdata.login;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

/**
 * 
 * 导游用户信息实体数据层
 *
 */
public class CLUserEntity extends CLBaseResponseModel {

	/**
	 * Numeric fields start at 0 and strings at an empty string, so a reader cannot tell an unset
	 * field from one that was set to zero or empty.
	 */
	private int age = 0;
	/** 背景图 **/
	private String backImg = "";
	private String birth = "";
	/** 卡认证状态 **/
	private int cardStatus = 0;
	private int cityNo = 0;
	/**
	 * Stored as a double, so fractional amounts are kept as floating-point values; coin and sysNum
	 * are the only double fields.
	 */
	private double coin = 0;
	private String country = "";
	
	private int guideStatus = 0;
	private String guideLev = "";
	private String guideNo = "";
	private int id = 0;
	private int licenSta = 0;
	
	private int localType = 0;
	private String name = "";
	private String phone = "";
	private String proName = "";
	private String sex = "";
	/** 自我签名，导语 **/
	private String signature = "";
	
	private double sysNum = 0;
	private String tongue = "";
	private String url = "";
	
	private int workYear = 0;
	private String workUnits = "";
	private String language = "";
	
	private String specialty = "";
	
	/** 标签 **/
	private List<CLLabelDataInfo> labels = null;
	
	public int getAge() {
		return age;
	}
	
	public String getBackImg() {
		return backImg;
	}
	public String getBirth() {
		return birth;
	}
	
	
	public int getCardStatus() {
		return cardStatus;
	}
	public int getCityNo() {
		return cityNo;
	}
	
	public double getCoin() {
		return coin;
	}
	public String getCountry() {
		return country;
	}
	
	public String getGuideLev() {
		return guideLev;
	}
	public String getGuideNo() {
		return guideNo;
	}
	
	public int getGuideStatus() {
		return guideStatus;
	}
	public int getId() {
		return id;
	}
	
	/**
	 * Returns the stored list reference itself, so any change made through it also changes this
	 * entity's labels.
	 */
	public List<CLLabelDataInfo> getLabels() {
		return labels;
	}
	public String getLanguage() {
		return language;
	}
	
	public int getLicenSta() {
		return licenSta;
	}
	public int getLocalType() {
		return localType;
	}
	
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	
	public String getProName() {
		return proName;
	}
	public String getSex() {
		return sex;
	}
	public String getSignature() {
		return signature;
	}
	
	public String getSpecialty() {
		return specialty;
	}
	
	public double getSysNum() {
		return sysNum;
	}
	public String getTongue() {
		return tongue;
	}
	public String getUrl() {
		return url;
	}
	
	public String getWorkUnits() {
		return workUnits;
	}
	public int getWorkYear() {
		return workYear;
	}
	
	public void setAge(int age) {
		this.age = age;
	}
	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}
	/**
	 * The birth value is plain text; no date format is checked here.
	 */
	public void setBirth(String birth) {
		this.birth = birth;
	}
	
	public void setCardStatus(int cardStatus) {
		this.cardStatus = cardStatus;
	}
	public void setCityNo(int cityNo) {
		this.cityNo = cityNo;
	}
	
	public void setCoin(double coin) {
		this.coin = coin;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setGuideLev(String guideLev) {
		this.guideLev = guideLev;
	}
	public void setGuideNo(String guideNo) {
		this.guideNo = guideNo;
	}
	
	public void setGuideStatus(int guideStatus) {
		this.guideStatus = guideStatus;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Stores the caller's list as it is: later changes to that list show through getLabels, and
	 * passing null brings back the unset state.
	 */
	public void setLabels(List<CLLabelDataInfo> labels) {
		this.labels = labels;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	
	public void setLicenSta(int licenSta) {
		this.licenSta = licenSta;
	}
	public void setLocalType(int localType) {
		this.localType = localType;
	}
	/**
	 * Like every String setter here, it accepts null, which then replaces the empty default.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setProName(String proName) {
		this.proName = proName;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}
	
	
	public void setSysNum(double sysNum) {
		this.sysNum = sysNum;
	}
	public void setTongue(String tongue) {
		this.tongue = tongue;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setWorkUnits(String workUnits) {
		this.workUnits = workUnits;
	}
	public void setWorkYear(int workYear) {
		this.workYear = workYear;
	}
	
	
}
