/*
 * Builds addresses of web pages and a version check from three bases. webBaseUrl takes plain
 * paths, htmlBaseUrl takes percent-encoded page paths, and phpBaseUrl takes the version path. Many
 * results end with an open query such as "?id=" or "?orderId=", and the caller appends the value.
 * For example, roadDetailUrl() + 42 ends in "/rest/view/road/detail?id=42".
 */
package com.pritanex.network;

/**
 * 普通web地址页面集合
 * 
 */
public class PageUrls {
	/**
	 * 详情页
	 * 
	 * @return
	 */
	public static String roadIndexUrl() {
		// Ends with "id=", so the caller must append the id or the page gets an empty one.
		return NetworkConfig.webBaseUrl + "/rest/view/road/index?id=";
	}
	
	public static String serviceExpUrl() {
		// Ends with "orderId=", so the order id is appended by the caller.
		return NetworkConfig.webBaseUrl + "/travel/view/order/serviceexp?orderId=";
	}
	
	public static String roadExpUrl() {
		return NetworkConfig.webBaseUrl + "/travel/view/order/roadexp?orderId=";
	}
	
	/**
	 * 路线详情
	 * 
	 * @return
	 */
	public static String roadDetailUrl() {
		return NetworkConfig.webBaseUrl + "/rest/view/road/detail?id=";
	}
	
	/**
	 * 玩乐详情
	 * */
	public static String playDetailUrl() {
		return NetworkConfig.webBaseUrl + "/travel/view/play/detail?id=";
	}
	/**
	 * 美食详情
	 * */
	public static String foodDetailUrl() {
		return NetworkConfig.webBaseUrl + "/travel/view/food/detail?id=";
	}
	/**
	 * 景点详情
	 * */
	public static String sceneDetailUrl() {
		return NetworkConfig.webBaseUrl + "/travel/view/scene/detail?id=";
	}
	/**
	 * 住宿详情
	 * */
	public static String hotelDetailUrl() {
		return NetworkConfig.webBaseUrl + "/travel/view/hotel/detail?id=";
	}
	
	/**
	 * 获取忘记密码路径
	 * @return
	 */
	public static String forgetPwdUrl() {
		// This one has no query part, so the result is complete as returned.
		return NetworkConfig.webBaseUrl
				+ "/travel/view/account/html/forget_pwd.html";
	}
	
	/**
	 * 获取登录路径
	 * @return
	 */
	public static String loginUrl() {
		// Ends with "did="; the caller appends the value.
		return NetworkConfig.webBaseUrl
				+ "/travel/view/account/html/login.html?did=";
	}
	
	/**
	 * 获取注册第二步路径
	 * @return
	 */
	public static String register2Url() {
		// Ends with "phone=", which the caller fills in.
		return NetworkConfig.webBaseUrl
				+ "/travel/view/account/html/register2.html?phone=";
	}
	
	/**
	 * 获取注册第一步路径
	 * @return
	 */
	public static String register1Url() {
		return NetworkConfig.webBaseUrl + "/travel/view/account/html/register1.html?did=";
	}
	
	public static String useHelpUrl() {
		// "%2F" is an encoded slash, so the whole page path is appended already encoded. No
		// leading separator is added here, so it must come from htmlBaseUrl.
		return NetworkConfig.htmlBaseUrl + "view%2Fcommon%2Fhtml%2Fuse_help%2Fhtml%2Fuse_help.html";
	}
	
	public static String aboutUrl() {
		return NetworkConfig.htmlBaseUrl + "view%2Fcommon%2Fhtml%2Fabout_us%2Fhtml%2Fabout.html";
	}
	
	/**
	 * 获取更新信息
	 * */
	public static String  guideVersionUrl() {
		// No leading slash is added, unlike the webBaseUrl paths, so the separator has to come
		// from phpBaseUrl itself.
		return NetworkConfig.phpBaseUrl + "yiyouinterface/home/VersionManager/get_guide_version";
	}
	
	
	/**
	 * 订单明细
	 * 
	 * @return
	 */
	public static String orderSummaryUrl() {
		return NetworkConfig.webBaseUrl + "/travel/view/guide/ordersummary?orderId=";
	}
	
	/**
	 * 样板页
	 * @return
	 */
	public static String homepageTemplateUrl() {
		return NetworkConfig.htmlBaseUrl + "view%2Fcommon%2Fhtml%2Fhomepage_Template%2Fhtml%2Fhomepage_Template.html";
	}
	
	/**
	 * 常见问题
	 * @return
	 */
	public static String commonProblemUrl() {
		// Unlike the other encoded paths, this one has a single folder level before the file name.
		return NetworkConfig.htmlBaseUrl + "view%2Fcommon%2Fhtml%2Fcommon_problem%2Fcommon_problem.html";
	}
}
