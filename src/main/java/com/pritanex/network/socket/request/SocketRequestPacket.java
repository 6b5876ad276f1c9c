/*
 * Builds the text form of a socket request: the request model becomes JSON through Gson, is
 * optionally AES-encrypted, and is then prefixed with the request code and the encryption flag,
 * each part separated by '#'.
 */
package com.pritanex.network.socket.request;

import com.pritanex.utils.AesUtils;
import com.pritanex.utils.GuideLog;
import com.google.gson.Gson;

public class SocketRequestPacket {
	private int requestCode;
	private int encryptMode = 0;// 0=不加密，1=加密
	private String remark = null;
	private CLSocketBaseRequestModel requestModel;// 具体请求模型对象

	public SocketRequestPacket(int requestCode,
			CLSocketBaseRequestModel baseRequestModel) {
		setRequestCode(requestCode);
		setRequestModel(baseRequestModel);
	}

	/**
	 * Unlike the constructor, which leaves encryptMode at 0, this factory marks the packet for
	 * encryption.
	 */
	public static SocketRequestPacket create(int requestCode,
			CLSocketBaseRequestModel baseRequestModel) {
		SocketRequestPacket socketRequestPacket = new SocketRequestPacket(
				requestCode, baseRequestModel);
		socketRequestPacket.setNeedsEncrypt(true);
		return socketRequestPacket;
	}

	/**
	 * Produces requestCode#encryptMode#payload. For example, code 1001 with no model and
	 * encryption off yields "1001#0#", because a null model leaves the payload empty.
	 */
	public String serialize() {
		String payload = "";
		Gson gson = new Gson();
		if (requestModel != null) {
			payload = gson.toJson(requestModel);
		}

		if (encryptMode == 1) {
			try {
				payload = AesUtils.getInstance().encrypt("YOUR_16_CHAR_KEY", payload);
			} catch (Exception e) {
				e.printStackTrace();
				GuideLog.logInfo(e.getMessage());
			}
		}
		StringBuilder builder = new StringBuilder();
		builder.append(requestCode);
		builder.append("#");
		builder.append(encryptMode);
		builder.append("#");
		builder.append(payload);
		return builder.toString();
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setRequestModel(CLSocketBaseRequestModel requestModel) {
		this.requestModel = requestModel;
	}

	public void setNeedsEncrypt(boolean needsEncrypt) {
		this.encryptMode = needsEncrypt ? 1 : 0;
	}

}
