/*
 * Keeps a single TCP connection on a daemon thread and exchanges newline-terminated frames.
 * Incoming lines are split into request code, encryption flag and payload, then passed to
 * SocketManager. address, running and autoReconnect are guarded by the instance lock. socket,
 * writer and pendingFrames are guarded by the pendingFrames lock. connect stores the address and
 * start launches runConnection for it. After each successful connect, runConnection writes the
 * bind frame and then every queued frame before it starts reading. After a disconnect it waits
 * RECONNECT_DELAY and tries again, as long as autoReconnect is on and its target is still the
 * current address.
 */
package com.pritanex.network.socket;

import android.text.TextUtils;

import com.pritanex.network.NetworkConfig;
import com.pritanex.network.socket.client.SocketManager;
import com.pritanex.network.socket.request.CLSocketBaseRequestModel;
import com.pritanex.network.socket.request.SocketRequestPacket;
import com.pritanex.utils.AesUtils;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.PreferenceUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 长连接客户端：TCP连接到"host:port"，每行一帧"请求码#加密方式#数据"。
 * 读线程把收到的帧交给SocketManager分发；未连接时发送的帧在连上后发出；
 * 开启自动重连时断开后重新连接。每次连上(及登录后再次connect)先发登录帧(BIND_CODE，登录得到的token)，
 * 服务器由此知道这条连接是哪位导游的。
 */
public class SocketClient {

	/** 加密帧(方式1)的密钥，与SocketRequestPacket相同 */
	private static final String FRAME_KEY = "YOUR_16_CHAR_KEY";
	/**
	 * Connect timeout in milliseconds (10 s) for a single attempt.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * Pause in milliseconds (3 s) between a dropped connection and the next attempt.
	 */
	private static final long RECONNECT_DELAY = 3000;
	/** 登录帧的请求码 */
	private static final int BIND_CODE = 1001;

	/** 登录帧的数据 */
	private static class BindRequest extends CLSocketBaseRequestModel {
		/**
		 * Set by bindFrame from the stored user token.
		 */
		private String token;
	}

	/**
	 * Created lazily under the class lock by getInstance.
	 */
	private static SocketClient instance = null;

	/**
	 * An empty address means nothing is configured, and start then does nothing.
	 */
	private String address = "";
	private boolean autoReconnect = true;
	/**
	 * True while a connection thread owns the current address; it is cleared before a switch to a
	 * new address.
	 */
	private boolean running = false;
	/**
	 * socket and writer are non-null only while a connection is open, and send checks writer to
	 * decide whether to write or queue.
	 */
	private Socket socket = null;
	private Writer writer = null;
	/**
	 * Frames sent while offline, kept in order and flushed right after the bind frame on the next
	 * connect.
	 */
	private final List<String> pendingFrames = new ArrayList<String>();

	public static synchronized SocketClient getInstance() {
		if (instance == null) {
			instance = new SocketClient();
		}
		return instance;
	}

	/**
	 * 连接到当前配置的服务器地址(NetworkConfig.socketServer)
	 */
	public void connect() {
		connect(NetworkConfig.socketServer);
	}

	/**
	 * 连接到服务器；已连接到同一地址时不做任何事，地址不同时断开原连接再连接新地址
	 *
	 * @param address "host:port"
	 */
	public void connect(String address) {
		if (TextUtils.isEmpty(address)) {
			return;
		}
		synchronized (this) {
			// If already running on this address, only the bind frame is re-sent. This lets a
			// token obtained at login reach the server without reconnecting. With no token,
			// nothing is sent.
			if (address.equals(this.address) && running) {
				String frame = bindFrame();
				if (frame != null) {
					send(frame);
				}
				return;
			}
			// Clearing running first makes the old thread's isCurrent false. Closing its socket
			// breaks its blocking readLine, so that thread exits instead of reconnecting.
			if (running) {
				running = false;
				closeSocket();
			}
			this.address = address;
		}
		// start re-checks running under the lock, so concurrent calls cannot launch two threads.
		start();
	}

	public synchronized void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	/**
	 * 启动连接线程(未运行且有地址时)
	 */
	public synchronized void start() {
		if (running || TextUtils.isEmpty(address)) {
			return;
		}
		running = true;
		// The thread compares this captured value with address; once address changes, the thread
		// treats itself as stale.
		final String target = address;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runConnection(target);
			}
		}, "SocketClient");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 发送一帧；未连接时留到连上后发送
	 */
	public void send(String frame) {
		// Holding the same lock that runConnection uses to publish writer stops a frame from being
		// written before the bind frame or lost between the flush and the queue clear.
		synchronized (pendingFrames) {
			if (writer != null) {
				try {
					writer.write(frame + "\n");
					writer.flush();
					return;
				} catch (IOException e) {
					GuideLog.logException("长连接发送失败", e);
					closeSocket();
				}
			}
			pendingFrames.add(frame);
		}
	}

	private void runConnection(String target) {
		while (isCurrent(target)) {
			Socket s = null;
			try {
				s = new Socket();
				s.connect(toSocketAddress(target), CONNECT_TIMEOUT);
				BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				// The bind frame goes before queued frames so the server knows the user before it
				// handles their requests.
				synchronized (pendingFrames) {
					socket = s;
					writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
					String bind = bindFrame();
					if (bind != null) {
						writer.write(bind + "\n");
					}
					for (String frame : pendingFrames) {
						writer.write(frame + "\n");
					}
					pendingFrames.clear();
					writer.flush();
				}
				// connect(otherAddress) may have run while the socket was connecting. Breaking out
				// lets finally close this stale socket.
				if (!isCurrent(target)) {
					break;
				}
				String line;
				// readLine returns null when the server closes the connection, and it throws when
				// another thread closes the socket.
				while ((line = reader.readLine()) != null) {
					handleFrame(line);
				}
			} catch (Exception e) {
				GuideLog.logException("长连接断开:" + target, e);
			} finally {
				// Clears the shared fields only if s is still the current socket.
				closeSocket(s);
			}
			synchronized (this) {
				// running is cleared only while address still equals target, so a thread that is
				// ending never clears the flag of a newer connection.
				if (!autoReconnect || !isCurrent(target)) {
					if (target.equals(address)) {
						running = false;
					}
					return;
				}
			}
			try {
				// Interrupting the sleep ends the thread without clearing running.
				Thread.sleep(RECONNECT_DELAY);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * 登录帧；未登录(没有token)时为null
	 */
	private static String bindFrame() {
		// With no stored token the result is null, and both callers then skip the bind frame.
		String token = PreferenceUtil.getString("user_token");
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		BindRequest request = new BindRequest();
		request.token = token;
		return SocketRequestPacket.create(BIND_CODE, request).serialize();
	}

	private synchronized boolean isCurrent(String target) {
		return running && target.equals(address);
	}

	private void closeSocket() {
		synchronized (pendingFrames) {
			closeSocket(socket);
		}
	}

	/**
	 * 关闭一条连接；只有它仍是当前连接时才清掉socket/writer(旧连接的线程不能关掉新连接)
	 */
	private void closeSocket(Socket own) {
		synchronized (pendingFrames) {
			if (own == socket) {
				writer = null;
				socket = null;
			}
			if (own != null) {
				try {
					own.close();
				} catch (IOException e) {
					GuideLog.logException("关闭长连接", e);
				}
			}
		}
	}

	/**
	 * "请求码#加密方式#数据"，加密方式1的数据先解密
	 */
	private void handleFrame(String line) {
		// The limit of 3 keeps any '#' inside the payload. For example, "1001#0#{\"a\":\"x#y\"}"
		// gives code 1001, flag "0" and the whole JSON. Lines with fewer than three parts, or with
		// a non-numeric code, are dropped.
		String[] parts = line.trim().split("#", 3);
		if (parts.length < 3) {
			return;
		}
		int code;
		try {
			code = Integer.parseInt(parts[0].trim());
		} catch (NumberFormatException e) {
			return;
		}
		String payload = parts[2];
		// Only the flag "1" triggers decryption; any other flag passes the payload on unchanged. A
		// decryption failure drops the frame.
		if ("1".equals(parts[1].trim())) {
			try {
				payload = AesUtils.getInstance().decrypt(FRAME_KEY, payload);
			} catch (Exception e) {
				GuideLog.logException("长连接数据解密失败", e);
				return;
			}
		}
		// dispatch only posts to the main thread, so the read loop is not held up by handlers.
		SocketManager.getInstance().dispatch(code, payload);
	}

	private static InetSocketAddress toSocketAddress(String address) {
		String hostPort = address.trim();
		int scheme = hostPort.indexOf("://");
		if (scheme >= 0) {
			hostPort = hostPort.substring(scheme + 3);
		}
		if (hostPort.endsWith("/")) {
			hostPort = hostPort.substring(0, hostPort.length() - 1);
		}
		int colon = hostPort.lastIndexOf(':');
		return new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
	}
}
