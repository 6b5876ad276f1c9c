/*
 * Gets one location fix through the Baidu location client and caches it as a LocationInfo with
 * region names and codes looked up from its city and district. requestLocation answers at once
 * from the cache when a fix exists; otherwise it stores the callback and starts the client, and
 * the listener later stops the client, fills the cache and calls the stored callback. Only one
 * callback is held, so a second request while locating replaces the first callback and starts no
 * new client.
 */
package com.pritanex.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pritanex.account.login.CLLoginManager;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.region.RegionLookup;

public class LocationHelper {

	private static LocationHelper instance;

	private LocationInfo locationInfo;
	private LocationClient locationClient;
	private boolean locating = false;
	private LocationCallback callback;

	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// locating is cleared for every report, even a null one, so a later request can start
			// again; cache and callback change only for a non-null fix.
			locating = false;
			if (location != null) {
				locationClient.stop();
				locationInfo = toLocationInfo(location);

				if (callback != null) {
					callback.onLocated(locationInfo);
				}
			}
		}
	};

	/** A fix as LocationInfo, with the region names and codes looked up from its city and district. */
	public static LocationInfo toLocationInfo(BDLocation location) {
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.latitude = location.getLatitude();
		locationInfo.longitude = location.getLongitude();
		locationInfo.city = location.getCity();
		locationInfo.district = location.getDistrict();
		// The city name gives the city code, which then gives the district code (with the district
		// name), the province code and, through lookup again, the province name.
		locationInfo.cityCode = RegionLookup.getInstance().lookup(locationInfo.city);
		locationInfo.districtCode = RegionLookup.getInstance().getDistrictCode(locationInfo.cityCode,
				locationInfo.district);
		locationInfo.provinceCode = RegionLookup.getInstance().getProvinceCode(locationInfo.cityCode);
		locationInfo.province = RegionLookup.getInstance().lookup(locationInfo.provinceCode);
		return locationInfo;
	}

	public interface LocationCallback {
		public void onLocated(LocationInfo info);
	}

	public static LocationHelper getInstance() {

		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	private void startLocation(Context context) {
		// A request already in progress is not restarted.
		if (locating) {
			return;
		}
		// The previous client is stopped and its listener removed before a new client replaces it.
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		// A scan span of 0 asks for one fix instead of periodic updates.
		option.setScanSpan(0);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locating = true;
		locationClient.start();
	}

	public void requestLocation(Context context, LocationCallback callback) {
		// Once a fix is cached it is returned for every later request and no new fix is taken
		// here.
		if (locationInfo != null) {
			if (callback != null) {
				callback.onLocated(locationInfo);
			}
		} else {
			this.callback = callback;
			startLocation(context);
		}
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void logout() {
		// Ends the login first, then asks the session manager to require a new login.
		CLLoginManager.getInstance().logout();
		UserSessionManager.getInstance().requireLogin();
	}
}
