/*
 * Supplies the server addresses of the guide app's API endpoints. Each method joins
 * NetworkConfig.apiBaseUrl with a fixed path at the moment it is called, so it uses whatever base
 * the field holds then; nothing is cached. The results are bare paths with no query string.
 * RequestSender posts any parameters in the request body. Most paths sit under
 * /travel/person/app/; a few use other prefixes, noted below.
 */
package com.pritanex.network;

public class GuideUrls {
	
	/**
	 * 修改玩乐
	 * */
	public static String editGuidePlayUrl() {
		// The returned path always begins with "/", so apiBaseUrl must not end with a slash or the
		// address gets a double one.
		return NetworkConfig.apiBaseUrl + "/travel/person/app/editplay";
	}
	
	/**
	 * 修改住宿
	 * */
	public static String editHotelUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/edithotel";
	}
	
	/**
	 * 发送定位
	 * */
	public final static String personLocUrl() {
		// Declared final, so a subclass cannot hide this static method. The methods without final
		// can be hidden.
		return NetworkConfig.apiBaseUrl + "/travel/person/app/personloc";
	}
	
	/**
	 * 发送自动登录
	 * */
	public final static String autoLoginUrl() {
		// Unlike most endpoints here, this path lacks the /person segment.
		return NetworkConfig.apiBaseUrl + "/travel/app/autologinguide";
	}
	
	/**
	 * 更新导游信息
	 * */
	public final static String updateGuideInfosUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/updateguideinfos";
	}
	
	/**
	 * 获取离线消息信息
	 * */
	public static String offlineMessageUrl() {
		// Uses the /travel/person/im/ prefix instead of /app/.
		return NetworkConfig.apiBaseUrl + "/travel/person/im/offline_message_info";
	}
	
	/**
	 * 获取订单列表
	 */
	public static String guideOrderListUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/guideorderlist";
	}
	/**
	 * 获取订单详情
	 */
	public static String guideOrderInfoUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/guideorderinfo";
	}

	/**
	 * Fetches the calendar that settingCalendarUrl later submits changes to.
	 */
	public static String guideCalendarUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/guidecalendar";
	}
	
	/**
	 * 提交日历数据接口地址
	 * */
	public static String settingCalendarUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/settingcalendar";
	}
	
	/**
	 * 认证接口
	 * */
	public static String certificationUrl() {
		// Uses the /travel/person/oss/ prefix.
		return NetworkConfig.apiBaseUrl + "/travel/person/oss/certification";
	}

	//获取推荐列表接口
	public static String recommendListUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/recommendlist";
	}
	/**
	 * 获取首页信息路径
	 * @return
	 */
	public static String homeInfoUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/homeinfo";
	}

	/**
	 * 编辑首页路径
	 * @return
	 */
	public static String editHomeUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/edithome";
	}

	/**
	 * 更新接口路径
	 * @return
	 */
	public static String updateHomeUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/updatehome";
	}

	/**
	 * 接单开关路径
	 * @return
	 */
	public static String guideOrderSettingUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/guideordersetting";
	}
	
	/**
	 * 个性标签编辑
	 * */
	public static String editLabelUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/editlabel";
	}
	
	/**
	 * 发送请求对用户评价回复
	 * */
	public static String appraiseGuideUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/appraiseguide";
	}
	
	/**
	 * 发送请求填充数据接口
	 * */
	public static String fillGuideInfosUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/fillguideinfos";
	}
	
	/**
	 * 专业领域列表请求网络数据
	 * */
	public static String zoneListUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/zonelist";
	}
	
	/**
	 * 编辑专业领域
	 * */
	public static String editZoneUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/editzone";
	}
	
	/**
	 * 删除专业领域
	 * */
	public static String deleteZoneUrl() {
		// The server path segment is "delzone", which differs from the method name.
		return NetworkConfig.apiBaseUrl + "/travel/person/app/delzone";
	}
	
	/**
	 * 请求导游积分网络接口
	 * */
	public static String coinFlowUrl() {
		// The path segment is "coinflowguide", not a name derived from the method.
		return NetworkConfig.apiBaseUrl + "/travel/person/app/coinflowguide";
	}
	
	/**
	 * 请求导游提现
	 * */
	public static String guideCashUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/guidecash";
	}
	
	/**
	 * 请求银行卡
	 * */
	public static String bankCardsUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/bankcards";
	}

	/**
	 * 增加银行卡
	 * @return
	 */
	public static String addBankCardUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/addbankcard";
	}
	
	/**
	 * 删除银行卡
	 * */
	public final static String deleteBankCardUrl() {
		// The path segment is "delbankcard". Like the other final methods, this one cannot be
		// hidden by a subclass.
		return NetworkConfig.apiBaseUrl + "/travel/person/app/delbankcard";
	}
	
	/**
	 * 编辑行程景点
	 * */
	public static String editSceneUrl() {
		// Pairs with editFoodUrl, and both use the same /app/edit… pattern.
		return NetworkConfig.apiBaseUrl + "/travel/person/app/editscene";
	}
	
	/**
	 * 编辑行程美食
	 * */
	public static String editFoodUrl() {
		return NetworkConfig.apiBaseUrl + "/travel/person/app/editfood";
	}
	
	
}
