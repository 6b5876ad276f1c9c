// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiSearch): no place database can be had here,
// so the places known are the configured ones (com.baidu.location.ConfiguredPlace). A nearby search finds
// those within the radius; otherwise the result is empty. The result
// arrives asynchronously on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.ConfiguredPlace;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed = false;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        // Unlike the SDK, no keyword is asked for or matched: every configured place within the
        // radius is found.
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        PoiInfo place = new PoiInfo();
        place.name = ConfiguredPlace.address();
        place.address = ConfiguredPlace.province() + ConfiguredPlace.city() + ConfiguredPlace.district()
                + ConfiguredPlace.address();
        place.location = new LatLng(ConfiguredPlace.latitude(), ConfiguredPlace.longitude());
        if (LatLng.distance(option.location, place.location) <= option.radius) {
            found.add(place);
        }
        for (String[] fields : ConfiguredPlace.places()) {
            PoiInfo other = new PoiInfo();
            other.name = fields[0];
            other.address = fields[1];
            other.location = new LatLng(Double.parseDouble(fields[2]), Double.parseDouble(fields[3]));
            if (LatLng.distance(option.location, other.location) <= option.radius) {
                found.add(other);
            }
        }

        int capacity = Math.max(1, option.pageCapacity);
        int totalPages = (found.size() + capacity - 1) / capacity;
        int from = Math.min(found.size(), option.pageNum * capacity);
        int to = Math.min(found.size(), from + capacity);
        // When nothing is found, this gives an empty list and 0 pages rather than the SDK's
        // not-found error.
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)), option.pageNum, totalPages);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
