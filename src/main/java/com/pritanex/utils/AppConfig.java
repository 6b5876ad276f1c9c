/*
 * Holds process-wide static settings: the application context, screen size, version name, a
 * shared-preferences file, a BitmapUtils cache and the initialized flag. init must run first,
 * since it fills these fields, starts the socket manager and reloads the server addresses. The
 * device id and ratio are kept in memory and mirrored to PreferenceUtil, so setters persist and
 * getters fall back to the stored value.
 */
package com.pritanex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.network.socket.client.SocketManager;
import com.lidroid.xutils.BitmapUtils;

public class AppConfig {
	public static Context appContext;
	public static String versionName = "";

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static float scaleX = 1;
	public static float scaleY = 1;

	private static float ratio = 1;
	private static String deviceIdCache = "";

	public static SharedPreferences footballPrefs = null;
	public static BitmapUtils bitmapUtils = null;

	private static Boolean initialized = false;

	public static Boolean getInitialized() {
		return initialized;
	}

	public static void setInitialized(Boolean initialized) {
		AppConfig.initialized = initialized;
	}

	public static String getDeviceId() {
		// The id saved by setDeviceId is read back first. Without one it is computed lazily from
		// getDeviceUuid(null), which depends on a current activity. Only setDeviceId writes the
		// preference.
		if (TextUtils.isEmpty(deviceIdCache)) {
			deviceIdCache = PreferenceUtil.getString("deviceId");
		}
		if (TextUtils.isEmpty(deviceIdCache)) {
			deviceIdCache = AppUtil.getDeviceUuid(null);
		}
		return deviceIdCache;
	}

	/**
	 * Updates the cache and the stored preference together, so later getDeviceId calls skip the
	 * UUID computation.
	 */
	public static void setDeviceId(String deviceId) {
		AppConfig.deviceIdCache = deviceId;
		PreferenceUtil.putString("deviceId", deviceId);
	}

	/**
	 * A value of 1 (the initial one), or zero or below, counts as unset and is re-read from
	 * preferences, so a stored ratio of exactly 1 is read again on each call.
	 */
	public static float getRatio() {
		if (ratio == 1f || ratio <= 0) {
			ratio = PreferenceUtil.getFloat("ratio");
		}
		return ratio;
	}

	public static void setRatio(float ratio) {
		AppConfig.ratio = ratio;
		PreferenceUtil.putFloat("ratio", ratio);
	}

	public static void init(Context context) {
		// Stored first because the socket start, the preferences and BitmapUtils below all use it.
		appContext = context;
		// 屏幕尺寸和版本号（设置页显示）
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			GuideLog.logException("读取版本号失败", e);
		}
		// 初始化socket服务
		SocketManager.getInstance().start(appContext);

		footballPrefs = appContext.getSharedPreferences("AppFootBallData",
				Context.MODE_PRIVATE);

		bitmapUtils = new BitmapUtils(appContext, CLGlideImageView.diskCachePath, 0.8F);
		// 重新从缓存中加载服务器地址配置
		AppUtil.refreshServerConfig();
	}

}
