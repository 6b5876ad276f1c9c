/*
 * Sends API requests as POST through the xUtils HttpUtils client and hands each reply to a new
 * ResponseCallback. If a request needs a location and LocationHelper has none yet, sending is
 * deferred. LocationHelper is asked for a fix, and send runs again once it reports one. Otherwise
 * the request's parameters are built, and the reply listener is registered on the bus before the
 * POST starts. This order lets the event that ResponseCallback posts reach it. sendPhp follows the
 * same steps and also logs the path.
 */
package com.pritanex.network;

import com.pritanex.busEvent.BusManager;
import com.pritanex.location.LocationHelper;
import com.pritanex.location.LocationInfo;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseConfig;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.GuideLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 请求发送器
 * 
 */
public class RequestSender {

	/** 单例 */
	protected static RequestSender instance = null;

	/** 获取单例对象 */
	public static RequestSender getInstance() {
		// Lazily creates the shared instance on the first call, and later calls return the same
		// object.
		if (instance == null) {
			instance = new RequestSender();
		}
		return instance;
	}

	/**
	 * 发送请求
	 */
	public void send(final ApiRequest request, final ResponseConfig response) {
		if (request == null) {
			return;
		}
		// A fresh client is created for every send.
		final HttpUtils httpUtils = new HttpUtils();

		//如果请求需要定位，并且当前还在获取定位
		if (request.getNeedsLocation() && LocationHelper.getInstance().getLocationInfo() == null) {
			//定位成功后发起请求
			sendAfterLocation(request, response);
			return;
		}

		// If buildParams yields null, nothing is sent and no listener is registered, so the caller
		// gets no callback at all.
		RequestParams params = request.buildParams();
		if (params == null) {
			return;
		}

		// Registered before sending. ResponseCallback removes the listener only when the config
		// sets unregisterOnResponse.
		if (response != null && response.listener != null) {
			BusManager.register(response.listener);
		}
		ResponseCallback callback = new ResponseCallback(request, response);
		// request.getPath() is used as the full target address for the POST.
		httpUtils.send(HttpRequest.HttpMethod.POST, request.getPath(), params, callback);
	}

	/**
	 * 发送php请求
	 * */
	public void sendPhp(final ApiRequest request,
			final ResponseConfig response) {
		if (request == null) {
			return;
		}
		// 后台网络请求
		final HttpUtils httpUtils = new HttpUtils();

		// 如果请求需要定位，并且当前还在获取定位
		if (request.getNeedsLocation()
				&& LocationHelper.getInstance().getLocationInfo() == null) {
			// 定位成功后发起请求
			sendAfterLocation(request, response);
			return;
		}

		// Same null handling as in send, so a request without parameters is silently dropped.
		RequestParams params = request.buildParams();
		if (params == null) {
			return;
		}

		if (response != null && response.listener != null) {
			BusManager.register(response.listener);
		}
		ResponseCallback callback = new ResponseCallback(request, response);

		GuideLog.logInfo("PHP路径：" + request.getPath());
		httpUtils.send(HttpRequest.HttpMethod.POST, request.getPath(), params, callback);
	}

	/**
	 * 定位后再发起请求
	 */
	protected void sendAfterLocation(final ApiRequest request,
			final ResponseConfig response) {
		// Uses the app-wide context from AppConfig rather than an activity. The deferred request
		// later resumes through send, even when it started in sendPhp, so the PHP path log line is
		// skipped for it.
		LocationHelper.getInstance().requestLocation(
				AppConfig.appContext, new LocationHelper.LocationCallback() {

					@Override
					public void onLocated(LocationInfo info) {
						//继续刚请求发送流程
						RequestSender.this.send(request, response);
					}
				});

	};

}
