/*
 * Turns the numeric status in a server reply into a pass or fail result, and shows a long toast
 * with a localized message when a request fails. handleStatus applies fixed rules in order:
 * success, statuses that may pass silently, statuses that trigger logout, and then everything
 * else. For everything else it can hand the code to showError. On the first showError call,
 * showError builds a static table from the current activity's string resources and keeps it for
 * later calls. Codes missing from the table are logged and not shown.
 */
package com.pritanex.network;

import android.content.Context;
import android.widget.Toast;

import com.pritanex.location.LocationHelper;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

import java.util.HashMap;

/**
 * 错误处理器
 * 
 */
public class ErrorHandler {

	/**
	 * Maps a status as decimal text, such as "101", to its message. It stays null until the first
	 * showError call fills it.
	 */
	private static HashMap<String, String> errorMessages = null;

	/**
	 * 解析请求返回的状态 状态编号非0时出错
	 * 
	 * @param status
	 */
	public static Boolean handleStatus(int status, Boolean showError, Boolean hideForApply) {
		// Returns true when the caller may treat the reply as successful. Example: 17 with
		// hideForApply true returns true here, before any later check. With hideForApply false and
		// showError true, 17 falls through to showError(17) and returns false.
		if (status == 0) {
			return true;
		}
		if (hideForApply) {
			if (status == 7 || status == 17) {
				return true;
			}
		}

		// These two codes fail with no toast, even when showError is true, because this return
		// comes before the showError branch.
		if (status == 11 || status == 103) {
			// 退出登录
			LocationHelper.getInstance().logout();
			return false;
		}

		// Any other non-zero code fails, and a message is shown only on request.
		if (showError) {
			showError(status);
		}
		return false;
	}

	/** 初始化错误信息 */
	private static void initMessages() {
		errorMessages = new HashMap<>();
		// Strings are resolved through the current activity, so their language is the one in
		// effect when the table is first built.
		Context context = ActivityStack.getCurrentActivity();
		// Keys cover 1–6, 9–20, 101–105 and 201–211. Codes such as 7 or 8 have no entry and fall
		// to the log branch in showError.
		errorMessages.put("1",
				context.getString(R.string.marked_words96));
		errorMessages.put("2",
				context.getString(R.string.marked_words97));
		errorMessages.put("3",
				context.getString(R.string.marked_words98));
		errorMessages.put("4",
				context.getString(R.string.marked_words99));
		errorMessages.put("5",
				context.getString(R.string.marked_words100));
		errorMessages.put("6",
				context.getString(R.string.marked_words101));
		errorMessages.put("9",
				context.getString(R.string.marked_words102));
		errorMessages.put("10",
				context.getString(R.string.marked_words112));
		errorMessages.put("11",
				context.getString(R.string.marked_words103));
		errorMessages.put("12",
				context.getString(R.string.marked_words113));
		errorMessages.put("13",
				context.getString(R.string.marked_words114));
		errorMessages.put("14",
				context.getString(R.string.marked_words115));
		errorMessages.put("15",
				context.getString(R.string.marked_words116));
		errorMessages.put("16",
				context.getString(R.string.marked_words170));
		errorMessages.put("17",
				context.getString(R.string.marked_words171));
		errorMessages.put("18",
				context.getString(R.string.marked_words172));
		errorMessages.put("19",
				context.getString(R.string.marked_words173));
		errorMessages.put("20",
				context.getString(R.string.marked_words174));

		errorMessages.put("101",
				context.getString(R.string.marked_words106));
		errorMessages.put("102",
				context.getString(R.string.marked_words107));
		errorMessages.put("103",
				context.getString(R.string.marked_words108));
		errorMessages.put("104",
				context.getString(R.string.marked_words109));
		errorMessages.put("105",
				context.getString(R.string.marked_words269));

		errorMessages.put("201",
				context.getString(R.string.marked_words110));
		errorMessages.put("202",
				context.getString(R.string.marked_words111));
		errorMessages.put("203",
				context.getString(R.string.marked_words270));
		errorMessages.put("204",
				context.getString(R.string.marked_words271));
		errorMessages.put("205",
				context.getString(R.string.marked_words272));
		errorMessages.put("206",
				context.getString(R.string.marked_words273));
		errorMessages.put("207",
				context.getString(R.string.marked_words274));
		errorMessages.put("208",
				context.getString(R.string.marked_words275));
		errorMessages.put("209",
				context.getString(R.string.marked_words276));
		errorMessages.put("210",
				context.getString(R.string.marked_words277));
		errorMessages.put("211",
				context.getString(R.string.marked_words278));

	}

	/**
	 * 显示返回的错误提示
	 * 
	 * @param msgCode
	 *            错误编号
	 * */
	public static void showError(int msgCode) {
		// Zero is success and has no message.
		if (msgCode == 0) {
			return;
		}

		// Built lazily on first use, then reused.
		if (errorMessages == null) {
			initMessages();
		}
		// The int is turned into the map's text key, so 103 looks up "103".
		String message = errorMessages.get(msgCode + "");
		// A missing or empty message is only logged, so the user sees no toast for that code.
		if (message != null && !message.equals("")) {
			ToastUtil.showMessageFor(message, Toast.LENGTH_LONG);
		} else {
			GuideLog
					.logInfo("[CLProtocolErrorMsg.showErrorMsg]找不到错误码的配置:"
							+ msgCode);
		}
	}
}
