/*
 * Signs a request by appending "&" to the parameter string and passing it with the uid to
 * AFBSecLib.
 */
package com.pritanex.utils;

import com.ebo800.AFBSec.AFBSecLib;

public class SignUtil {
	/**
	 * 计算请求参数签名，uid为空串时按null处理
	 */
	public static String getSignature(String params, String uid) {
		AFBSecLib securityJni = AFBSecLib.getInstance();
		String signStr = params + "&";
		if (uid != null && uid.isEmpty()) {
			uid = null;
		}
		return securityJni.getSign(signStr, uid);
	}
}
