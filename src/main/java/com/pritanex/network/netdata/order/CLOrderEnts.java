/*
 * Holds one entry of an order list: a name, a photo, a detail image, a creation time, a day count
 * and day text, roadId and roadName, a status, four int counts and a list of service strings.
 * CLOrderResponse carries a list of these for each page. Compared with CLOrderDetailReqEnt, it
 * adds createTime, detImg and the road fields, and it lacks the city, service type and ordUid
 * fields.
 */
package com.pritanex.network.netdata.order;

import java.io.Serializable;
import java.util.List;

public class CLOrderEnts implements Serializable {

	private int chiNum = 0;
	/**
	 * The creation time is stored as a string, so no date parsing or ordering happens here.
	 */
	private String createTime = "";
	private int dayNum = 0;
	private String dayStr = "";
	// 存放详情图片;
	private String detImg = "";
	private int menNum = 0;
	private String name = "";
	private int oldNum = 0;
	private int orderId = 0;
	private int orderStatus = 0;
	private String photo = "";
	private int roadId = 0;
	private String roadName = "";
	/**
	 * Starts null while the other fields start empty or 0. For Java serialization to write this
	 * object, the assigned list must itself be Serializable.
	 */
	private List<String> serviceEnt = null;
	private int womNum = 0;
	
	public int getChiNum() {
		return chiNum;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getDayNum() {
		return dayNum;
	}
	public String getDayStr() {
		return dayStr;
	}
	
	public String getDetImg() {
		return detImg;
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
	public int getOrderId() {
		return orderId;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public String getPhoto() {
		return photo;
	}
	public int getRoadId() {
		return roadId;
	}
	public String getRoadName() {
		return roadName;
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
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDayNum(int dayNum) {
		this.dayNum = dayNum;
	}
	public void setDayStr(String dayStr) {
		this.dayStr = dayStr;
	}
	public void setDetImg(String detImg) {
		this.detImg = detImg;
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
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
	public void setServiceEnt(List<String> serviceEnt) {
		this.serviceEnt = serviceEnt;
	}
	public void setWomNum(int womNum) {
		this.womNum = womNum;
	}
}
