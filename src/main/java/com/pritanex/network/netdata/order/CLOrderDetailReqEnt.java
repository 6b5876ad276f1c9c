/*
 * Holds the details of one order as plain fields: a city name and number, a day count and day
 * text, a service type, four int counts, a name and photo, ids, a status and a list of service
 * strings. It implements Serializable, so Java serialization of it also writes the serviceEnt
 * list. CLOrderDetailResponseModel wraps one instance of it.
 */
package com.pritanex.network.netdata.order;

import java.io.Serializable;
import java.util.List;

public class CLOrderDetailReqEnt implements Serializable {

	/**
	 * The four count fields chiNum, menNum, oldNum and womNum are separate ints that start at 0.
	 * No total is kept, so a caller who wants one must add all four.
	 */
	private int chiNum = 0;
	private String cityName = "";
	private int cityNo = 0;
	private int dayNum = 0;
	private String dayStr = "";
	//服务类型
	private int locType = 0;
	private int menNum = 0;
	private String name = "";
	private int oldNum = 0;
	private int ordUid = 0;
	private int orderId = 0;
	//订单状态
	private int orderStatus = 0;
	private String photo = "";
	/**
	 * Null until set. For Java serialization the list assigned here must itself be Serializable,
	 * or writing this object throws NotSerializableException.
	 */
	private List<String> serviceEnt = null;
	private int womNum = 0;
	public int getChiNum() {
		return chiNum;
	}
	public String getCityName() {
		return cityName;
	}
	public int getCityNo() {
		return cityNo;
	}
	public int getDayNum() {
		return dayNum;
	}
	public String getDayStr() {
		return dayStr;
	}
	public int getLocType() {
		return locType;
	}
	public int getMenNum() {
		return menNum;
	}
	public String getName() {
		return name;
	}
	public int getOldNum() {
		return oldNum;
	}
	public int getOrdUid() {
		return ordUid;
	}
	public int getOrderId() {
		return orderId;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public String getPhoto() {
		return photo;
	}
	public List<String> getServiceEnt() {
		return serviceEnt;
	}
	public int getWomNum() {
		return womNum;
	}
	public void setChiNum(int chiNum) {
		this.chiNum = chiNum;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setCityNo(int cityNo) {
		this.cityNo = cityNo;
	}
	public void setDayNum(int dayNum) {
		this.dayNum = dayNum;
	}
	public void setDayStr(String dayStr) {
		this.dayStr = dayStr;
	}
	public void setLocType(int locType) {
		this.locType = locType;
	}
	public void setMenNum(int menNum) {
		this.menNum = menNum;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOldNum(int oldNum) {
		this.oldNum = oldNum;
	}
	public void setOrdUid(int ordUid) {
		this.ordUid = ordUid;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setServiceEnt(List<String> serviceEnt) {
		this.serviceEnt = serviceEnt;
	}
	public void setWomNum(int womNum) {
		this.womNum = womNum;
	}
	
}
