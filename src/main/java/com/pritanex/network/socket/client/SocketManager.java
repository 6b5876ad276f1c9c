/*
 * Routes frames that SocketClient has read to the SocketResponseCallback registered for their
 * request code, running each one on the main looper. Outgoing packets are serialized and handed to
 * SocketClient. The callback map has its own lock and is consulted when the posted runnable runs,
 * not when the frame arrives.
 */
package com.pritanex.network.socket.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pritanex.network.socket.SocketClient;
import com.pritanex.network.socket.request.SocketRequestPacket;
import com.pritanex.network.socket.response.SocketResponseCallback;
import com.pritanex.utils.GuideLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 长连接服务：发送请求帧(经SocketClient)，把收到的帧按请求码交给注册的回应处理(主线程)。
 * 每个请求码只保留最后注册的一个回应处理。
 */
public class SocketManager {

	private static SocketManager instance = null;

	/**
	 * Created lazily on first use, so dispatch works even if start was never called.
	 */
	private Handler mainHandler = null;
	private final Map<Integer, SocketResponseCallback> callbacks = new HashMap<Integer, SocketResponseCallback>();

	public static synchronized SocketManager getInstance() {
		if (instance == null) {
			instance = new SocketManager();
		}
		return instance;
	}

	/**
	 * 初始化socket服务(应用启动时)：准备主线程的分发。连接由SocketClient.connect建立。
	 */
	public void start(Context context) {
		// Only prepares the main-thread handler.
		getMainHandler();
	}

	private synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * 注册请求码的回应处理，替换该码原有的处理
	 */
	public void registerCallback(int requestCode, SocketResponseCallback callback) {
		synchronized (callbacks) {
			callbacks.put(requestCode, callback);
		}
	}

	/**
	 * 取消请求码的回应处理(仅当仍是该处理时)
	 */
	public void unregisterCallback(int requestCode, SocketResponseCallback callback) {
		synchronized (callbacks) {
			// The identity check stops an older callback from removing a newer one that has
			// replaced it for the same code.
			if (callbacks.get(requestCode) == callback) {
				callbacks.remove(requestCode);
			}
		}
	}

	/**
	 * 发送请求帧
	 */
	public void send(SocketRequestPacket packet) {
		SocketClient.getInstance().send(packet.serialize());
	}

	/**
	 * 收到一帧(读线程调用)：在主线程交给该请求码的回应处理
	 */
	public void dispatch(final int requestCode, final String payload) {
		// The lookup runs inside the posted runnable, so a callback registered after the frame
		// arrives but before the post executes still receives it.
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				SocketResponseCallback callback;
				synchronized (callbacks) {
					callback = callbacks.get(requestCode);
				}
				// Frames with no registered callback are logged and dropped.
				if (callback == null) {
					GuideLog.logInfo("长连接未处理的请求码:" + requestCode);
					return;
				}
				callback.onResponse(payload);
			}
		});
	}
}
