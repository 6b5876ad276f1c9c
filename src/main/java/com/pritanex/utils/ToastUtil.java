/*
 * Shows toasts from a string resource or plain text, with the short duration or a caller-given
 * one. Variants without a context use the current activity and show nothing when there is none;
 * the WithContext variants use the caller's context.
 */
package com.pritanex.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pritanex.windows.ActivityStack;

public class ToastUtil {

	public static void showToast(int resId) {
		Activity activity = ActivityStack.getCurrentActivity();
		if (activity != null) {
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * duration is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void showToastFor(int resId, int duration) {
		Activity activity = ActivityStack.getCurrentActivity();
		if (activity != null) {
			Toast.makeText(activity, resId, duration).show();
		}
	}

	public static void showToastWithContext(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastWithContextFor(Context context, int resId,
			int duration) {
		Toast.makeText(context, resId, duration).show();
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
	public static void showMessageFor(String text, int duration) {
		Activity activity = ActivityStack.getCurrentActivity();
		if (activity != null) {
			Toast.makeText(activity, text, duration).show();
		}
	}
}
