/*
 * Handles the outcome of one HTTP request sent by RequestSender. onStart shows a loading indicator
 * keyed by the request's tag, and both onFailure and onSuccess hide it. onSuccess parses the body
 * in one of two ways. With response.responseClass set, Gson builds a CLBaseResponseModel and
 * getStatus gives the status. Otherwise the body becomes a JSONObject whose "status" field, if
 * present, is read. When checkStatus is set, ErrorHandler.handleStatus decides whether the
 * configured event is posted to the bus; otherwise it is always posted. Empty or unparseable
 * bodies show a toast and post nothing. Every ending path calls unregisterListener.
 */
package com.pritanex.network;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pritanex.busEvent.BusManager;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.CLBaseResponseModel;
import com.pritanex.network.response.ResponseConfig;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.LoadingUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.skyours.cloudheart.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCallback extends RequestCallBack<String> {

	/**
	 * Both fields are set to null at the end of onSuccess.
	 */
	private ApiRequest request;
	private ResponseConfig response;

	/**
	 * 构造函数
	 */
	public ResponseCallback(ApiRequest request,
			ResponseConfig response) {
		this.request = request;
		this.response = response;
	}

	/**
	 * 抛出事件
	 */
	private void postEvent(Object responseModel) {
		// The single event object from the config is reused: it gets the parsed model as target,
		// is tagged with packageMark, and is posted. With no event configured, nothing is posted.
		CLBaseEvent event = response.event;
		if (event != null) {
			event.setTarget(responseModel);
			event.setPackageMark(response.packageMark);
			BusManager.post(event);
		}
	}

	/** 显示网络错误提示 */
	private void showNetworkError() {
		ToastUtil.showToastFor(
				R.string.marked_words117,
				Toast.LENGTH_LONG);
	}

	/** 显示空结果错误 */
	private void showEmptyError() {
		// Uses the same string resource as the network error, so users see the same text for both
		// cases.
		ToastUtil.showToastFor(
				R.string.marked_words117,
				Toast.LENGTH_LONG);
	}

	/** 配置了收到回应后取消监听时，取消监听 */
	private void unregisterListener() {
		// The listener was registered by RequestSender before sending, and it is removed here only
		// when the config asks for it.
		if (response != null && response.unregisterOnResponse) {
			BusManager.unregister(response.listener);
		}
	}

	/** 在请求失败后发出广播 */
	protected void sendFailureBroadcast() {
		Context context = ActivityStack.getCurrentActivity();
		if (context != null) {
			// Sends a broadcast with the action "request_failure" and no extras, so any registered
			// receiver can react to failures in general.
			context.sendBroadcast(new Intent("request_failure"));
		}
	}

	/** 请求失败 */
	@Override
	public void onFailure(HttpException exception, String msg) {
		GuideLog.logException("失败:" + exception.getExceptionCode(), exception);
		sendFailureBroadcast();
		if (request != null && request.getTag() != null) {
			LoadingUtils.hideLoading(request.getTag());
		}
		showNetworkError();
		unregisterListener();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	};

	/** 开始请求 */
	@Override
	public void onStart() {
		if (request != null && request.getTag() != null) {
			// The tag is used as the key, so the hideLoading calls with the same tag close this
			// indicator.
			LoadingUtils.showLoading(request.getTag(), 20, request.getFlags());
		}
		GuideLog.logInfo("开始请求");
	}

	/** 请求成功 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (request != null && request.getTag() != null) {
			LoadingUtils.hideLoading(request.getTag());
		}
		// Without a config there is nothing to parse or post. The indicator has already been
		// hidden.
		if (response == null) {
			return;
		}

		String result = responseInfo.result;
		GuideLog.logInfo("http返回的数据：：：：：" + result);
		GuideLog.logInfo(result);
		if (result.equals("")) {
			// 空数据，直接显示错误
			showEmptyError();
			unregisterListener();
			return;
		}

		// Stays 0 when the reply has no status. For example, {"data":1} gives status 0, which
		// handleStatus accepts, so the event is posted.
		int status = 0;
		Object responseModel = null;
		if (response.responseClass != null) {
			// 自行定义了数据格式
			Gson gson = new Gson();
			CLBaseResponseModel model = null;
			try {
				// responseClass must be a CLBaseResponseModel subtype for this cast to hold.
				model = (CLBaseResponseModel) gson.fromJson(result,
						response.responseClass);
			} catch (JsonParseException e) {
				GuideLog.logException("解析返回JSON失败", e);
			}
			// null when parsing failed or the body was the JSON literal null.
			if (model == null) {
				// 不是JSON（或为null），同空数据处理
				showEmptyError();
				unregisterListener();
				return;
			}
			responseModel = model;
			status = model.getStatus();
		} else {
			// 取JSON对象
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("status")) {
					status = json.getInt("status");
				}
				responseModel = json;
			} catch (JSONException e) {
				GuideLog.logException("解析返回JSON失败", e);
				// Unparseable text is handled as an empty reply: nothing is posted.
				showEmptyError();
				unregisterListener();
				return;
			}
		}

		// 对结果进行处理，只有无错误或者业务层面认为无错误，才会发消息给前台
		GuideLog.logInfo("http监听事件：：：：" + response.event);
		if (response.checkStatus) {
			// 对状态进行了检查
			if (ErrorHandler.handleStatus(status, true, true)) {
				postEvent(responseModel);
			}
		} else {
			// 未检查状态
			postEvent(responseModel);
		}

		// 如果配置了收到消息后需要取消监听，则取消监听
		unregisterListener();

		// 回收资源
		response = null;
		// The references are cleared only after unregisterListener, which still reads response.
		request = null;
	}
}
