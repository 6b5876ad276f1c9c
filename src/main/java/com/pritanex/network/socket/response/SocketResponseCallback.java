/*
 * Handles frames for one request code on the main thread. The payload is parsed with Gson into
 * responseClass, or kept as the raw string when responseClass is null. Parsed models can be
 * status-checked through ErrorHandler. The listener is then re-registered on the bus, and a new
 * instance of the template event is posted with the model as its target. Fields are set only
 * through create.
 */
package com.pritanex.network.socket.response;

import com.google.gson.Gson;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.BusManager;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.ErrorHandler;
import com.pritanex.network.response.CLBaseResponseModel;
import com.pritanex.utils.GuideLog;

/**
 * 长连接回应的处理：SocketManager按请求码注册，收到该码的数据后(主线程)
 * 把数据用Gson解析成数据模型，放入事件并通过总线发给监听者。
 */
public class SocketResponseCallback {

	private BaseEventProvider listener = null;	// 接收事件的监听者
	private boolean checkStatus = false;		// 是否由ErrorHandler检查状态
	private Class<?> responseClass = null;		// 数据模型
	private CLBaseEvent event = null;			// 发出的事件

	/**
	 * @param listener      接收事件的监听者
	 * @param checkStatus   是否由ErrorHandler检查状态（出错时提示，不发事件）
	 * @param responseClass 数据模型，null时事件携带原文
	 * @param event         收到数据后发出的事件
	 */
	public static SocketResponseCallback create(BaseEventProvider listener, boolean checkStatus,
			Class<?> responseClass, CLBaseEvent event) {
		SocketResponseCallback callback = new SocketResponseCallback();
		callback.listener = listener;
		callback.checkStatus = checkStatus;
		callback.responseClass = responseClass;
		callback.event = event;
		return callback;
	}

	/**
	 * 收到一帧数据，在主线程调用
	 *
	 * @param payload 帧中的JSON文本
	 */
	public void onResponse(String payload) {
		// With no template event there is nothing to post, so the frame is ignored.
		if (event == null) {
			return;
		}
		// When responseClass is null, the raw string becomes the target and no status check is
		// done.
		Object model = payload;
		if (responseClass != null) {
			try {
				// Malformed JSON is logged and dropped. Gson returns null for empty input, and the
				// next check drops that case too.
				model = new Gson().fromJson(payload, responseClass);
			} catch (RuntimeException e) {
				GuideLog.logException("长连接数据解析失败:" + payload, e);
				return;
			}
			if (model == null) {
				return;
			}
			// The check applies only when the model is a CLBaseResponseModel. If ErrorHandler
			// returns false, no event is posted.
			if (checkStatus && model instanceof CLBaseResponseModel
					&& !ErrorHandler.handleStatus(((CLBaseResponseModel) model).getStatus(), true, true)) {
				return;
			}
		}
		// 监听者可能已被一次http回应移出总线，发送前重新注册(按类名只注册一次)
		if (listener != null) {
			BusManager.register(listener);
		}
		CLBaseEvent resultEvent = newEvent();
		resultEvent.setTarget(model);
		BusManager.post(resultEvent);
	}

	/**
	 * 每帧一个新事件对象，同类事件不共用target
	 */
	private CLBaseEvent newEvent() {
		// This needs an accessible no-arg constructor. If that fails, the shared template is
		// posted instead, and its target is overwritten on each frame.
		try {
			return event.getClass().newInstance();
		} catch (Exception e) {
			return event;
		}
	}
}
