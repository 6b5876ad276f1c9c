/*
 * Writes debug logs through Log.d, filtered either by a single tag or by a minimum level; debug
 * and exception output use level 3, info and tagged output level 1.
 */
package com.pritanex.utils;

import android.util.Log;

public class GuideLog {
	public static int logLevel = 1;// 最低输出级别，0及以下关闭日志输出
	public static String filterTag = null;
	private final static String mainTag = "CloudHeart_Guide_Log";

	/**
	 * 输出调试信息
	 */
	public static void logDebug(String text) {
		log(mainTag, text, 3);
	}

	/**
	 * 输出异常信息
	 */
	public static void logException(String text, Exception ex) {
		log(mainTag, text, 3);
		log(mainTag, ex != null ? ex.getMessage() : null, 3);
		log(mainTag, "<=================================>", 3);
		if (ex != null) {
			ex.printStackTrace();
		}
		log(mainTag, "^=================================^", 3);
	}

	/**
	 * 输出指定tag文本信息
	 */
	public static void logWithTag(String tag, String text) {
		log(tag, text, 1);
	}

	/**
	 * 输出指定tag 级别文本日志信息
	 */
	public static void log(String tag, String text, int logLevel) {
		if (text == null) {
			text = "空";
		}
		if (tag == null) {
			tag = mainTag;
		}
		// A non-empty filter tag overrides level filtering: only messages with that tag print, at
		// any level.
		if (filterTag != null && filterTag != "") {
			if (tag.equals(filterTag)) {
				Log.d(tag, text);
			}
		} else {
			// With the default logLevel 1 both levels 1 and 3 print; setting it to 2 keeps only
			// level 3.
			if (GuideLog.logLevel > 0) {
				if (logLevel >= GuideLog.logLevel) {
					Log.d(tag, text);
				}
			}
		}
	}

	public static void logInfo(String text) {

		log(mainTag, text, 1);
	}

}
