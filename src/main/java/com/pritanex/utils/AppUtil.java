/*
 * Static helpers shared across the app: phone-number checks, a device UUID, URI-to-file-path
 * lookup, reloading server addresses from the saved site list, keyboard hiding, foreground and
 * service checks, dotted-version comparison, smart-bar detection and starting the location
 * services. Methods that take no context fall back to ActivityStack.getCurrentActivity(), so they
 * need an activity on screen.
 */
package com.pritanex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ebo800.website.CLWebSiteDataInfo;
import com.ebo800.website.CLWebSiteListDataInfo;
import com.pritanex.network.NetworkConfig;
import com.pritanex.services.realtimelocation.CLRealTimeLocationService;
import com.pritanex.services.realtimelocation.CLSuardService;
import com.pritanex.windows.ActivityStack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
	private static Bitmap placeholderBitmap = null;
	private static int counter = 0;

	/**
	 * 判断是否为手机号码
	 */

	public static Boolean isMobileNumber(String mobileNum) {
		// Matches exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more
		// digits; for example 13812345678 passes and 12812345678 fails.
		String regCode = "^[1][34578][0-9]{9}$";
		Pattern pattern = Pattern.compile(regCode);
		Matcher matcher = pattern.matcher(mobileNum);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 生成唯一识别码
	 *
	 * @param activity 系统Activity实例
	 * @return UUID字符串
	 */
	public static String getDeviceUuid(Activity activity) {
		UUID uuid = null;
		// With no activity passed in, the current top activity is used, because the
		// TelephonyManager and ContentResolver lookups below need one.
		if (activity == null) {
			activity = ActivityStack.getCurrentActivity();
		}
		final TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so hashCode below never
		// sees null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the ANDROID_ID hash. The low 64 bits put the device-id hash
		// in the upper half and the serial hash, taken unsigned, in the lower half.
		uuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		return uuid.toString();
	}

	// 根据URI获取物理路径
	public static String getPathFromUri(Uri uri) {
		String result = null;
		// A null URI yields an empty string, while an unknown scheme or a content row without a
		// DATA value yields null.
		if (uri == null) {
			return "";
		}
		Context context = ActivityStack.getCurrentActivity();
		String scheme = uri.getScheme();
		if (scheme == null)
			result = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			result = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Content URIs are resolved by querying the media DATA column and taking the first row
			// only; the cursor is closed whether or not a row was found.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA},
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1)
						result = cursor.getString(index);
				}
				cursor.close();
			}
		}
		return result;
	}

	public static void refreshServerConfig() {
		CLWebSiteListDataInfo webSiteListInfo = PreferenceUtil.getWebSiteList();
		// Only the first saved site is applied; a missing or empty list leaves every NetworkConfig
		// field as it was.
		if (webSiteListInfo != null && webSiteListInfo.getList() != null) {
			List<CLWebSiteDataInfo> siteList = webSiteListInfo.getList();
			if (siteList.size() > 0) {
				CLWebSiteDataInfo siteInfo = siteList.get(0);
				// Appending "" turns a null field into the text "null" rather than leaving a null
				// address.
				NetworkConfig.socketServer = siteInfo.getSOCKET_SERVER() + "";
				NetworkConfig.phpBaseUrl = siteInfo.getPHP_ROOT() + "";
				NetworkConfig.webBaseUrl = siteInfo.getWEB_PAGE_ROOT() + "";
				NetworkConfig.apiBaseUrl = siteInfo.getWEB_ROOT() + "";
				NetworkConfig.baseUrl = siteInfo.getIMG_ROOT() + "";
				NetworkConfig.htmlBaseUrl = siteInfo.getMATCH_PAPTH() + "";
				NetworkConfig.uploadPath = siteInfo.getUPLOAD_PAPTH() + "";
				NetworkConfig.ossEndpoint = siteInfo.getOSS_UPLOAD_PAPTH()
						+ "";
			}
		}
	}

	public static void hideKeyboard(Context context, View view) {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isAppInForeground(Context context) {
		boolean isAppRunning = false;
		String MY_PACKAGE_NAME = context.getPackageName();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched; an empty list is treated as being in the foreground.
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
		if (task.isEmpty()) {
			return true;
		}
		if (task.get(0).topActivity.getPackageName().equals(MY_PACKAGE_NAME)) {
			isAppRunning = true;
		}
		return isAppRunning;
	}

	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < runningService.size(); i++) {
			// The name must be the fully qualified class name, as startLocationServices passes it.
			if (runningService.get(i).service.getClassName()
					.equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 比较版本号
	 *
	 * @param oldVersion 旧版本
	 * @param newVersion 新版本
	 * @return true if old<new
	 */
	public static boolean isVersionOlder(String oldVersion, String newVersion) {
		boolean older = false;
		String[] oldversions = oldVersion.split("\\.");
		String[] newversions = newVersion.split("\\.");
		// Segments are compared left to right over the new version's length: missing old segments
		// count as 0 and extra old segments are ignored. For example 1.2 vs 1.2.1 compares 0 with
		// 1 at the third segment and returns true; 1.3 vs 1.2.9 stops at 3 > 2 and returns false;
		// equal versions return false.
		for (int ver = 0; ver < newversions.length; ver++) {
			// 旧版本号段数较少时，缺少的段按0处理
			int oldver = ver < oldversions.length ? NumberUtils.parseInt(oldversions[ver]) : 0;
			int newver = NumberUtils.parseInt(newversions[ver]);
			if (oldver < newver) {// 旧版本低于新版本
				older = true;
				break;
			}
			if (oldver > newver) {
				break;
			}
		}
		return older;
	}

	public static int getWebSiteCount() {
		CLWebSiteListDataInfo webSiteListInfo = PreferenceUtil.getWebSiteList();
		if (webSiteListInfo != null && webSiteListInfo.getList() != null) {
			return webSiteListInfo.getList().size();
		}
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static boolean hasSmartBar(Activity context) {
		boolean rst = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			rst = false;
		} else {
			// The platform Build class is asked through reflection; any failure, such as the
			// method not existing, falls back to matching the mx2 and mx3 device names.
			try {
				// 通过反射调用Build.hasSmartBar()
				Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
				rst = (boolean) method.invoke(null);
			} catch (Exception e) {
				// 反射失败，再根据设备型号判断
				if (Build.DEVICE.equals("mx2") || Build.DEVICE.equals("mx3")) {
					rst = true;
				}
			}
		}
		return rst;
	}

	public static void startLocationServices() {
		Activity activity = ActivityStack.getCurrentActivity();
		// Both services start only when neither is running; if either one already runs, nothing is
		// started. Without a current activity nothing happens.
		if (activity != null
				&& !AppUtil
				.isServiceRunning(activity,
						"com.pritanex.services.realtimelocation.CLRealTimeLocationService")
				&& !AppUtil
				.isServiceRunning(activity,
						"com.pritanex.services.realtimelocation.CLSuardService")) {
			// 启动定位服务
			Intent intent = new Intent();
			intent.setClass(activity, CLRealTimeLocationService.class);
			activity.startService(intent);
			// 开启守护服务
			Intent intent1 = new Intent();
			intent1.setClass(activity, CLSuardService.class);
			activity.startService(intent1);
		}
	}

}
