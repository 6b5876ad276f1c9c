package com.pritanex.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pritanex.windows.ActivityStack;

/**
 * Methods without a Context use the current activity and silently do nothing when there is none.
 */
public class ToastUtil {

	public static void showToast(int resId) {
		Activity activity = ActivityStack.getCurrentActivity();
		if (activity != null) {
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastFor(int resId, int second) {
		Activity activity = ActivityStack.getCurrentActivity();
		if (activity != null) {
			// "second" is passed straight as the Toast duration, which takes Toast.LENGTH_SHORT or
			// Toast.LENGTH_LONG rather than a count of seconds.
			Toast.makeText(activity, resId, second).show();
		}
	}

	public static void showToastWithContext(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastWithContextFor(Context context, int resId,
			int second) {
		Toast.makeText(context, resId, second).show();
	}
	
	/**
	 * 显示提示信息
	 */
	public static void showMessage(String text) {
		Activity activity = ActivityStack.getCurrentActivity();
		if (activity != null) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示提示信息
	 */
	public static void showMessageFor(String text, int timeMilli) {
		Activity activity = ActivityStack.getCurrentActivity();
		if (activity != null) {
			// timeMilli is passed as the Toast duration constant, not as milliseconds.
			Toast.makeText(activity, text, timeMilli).show();
		}
	}
}
