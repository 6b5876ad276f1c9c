/*
 * Keeps one shared current location and hands it to callers through Callback. addCallback answers
 * at once when a location is already held; otherwise it queues the callback and asks
 * LocationHelper for a fix. The first fix stores the location, empties the queue and notifies each
 * queued callback once. setLocation can fill or clear the stored location from outside.
 */
package com.pritanex.activities.maps;

import com.pritanex.activities.maps.data.CLMyLatLng;
import com.pritanex.location.LocationHelper;
import com.pritanex.location.LocationInfo;
import com.pritanex.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图位置管理：保存当前位置，位置得到后通知登记的回调
 */
public class MapLocationManager {

    /**
     * 位置回调
     */
    public interface Callback {
        void onLocationSelected(CLMyLatLng location);
    }

    /**
     * Created lazily by getInstance on first use and then returned to every caller.
     */
    private static MapLocationManager instance = null;

    private final List<Callback> callbacks = new ArrayList<Callback>();
    private CLMyLatLng location = null;

    public static MapLocationManager getInstance() {
        if (instance == null) {
            instance = new MapLocationManager();
        }
        return instance;
    }

    /**
     * 登记回调：已有位置时立即回调，否则定位后回调一次
     */
    public void addCallback(Callback callback) {
        if (callback == null) {
            return;
        }
        // Once a location is held, no new request is made and the callback is not queued.
        if (location != null) {
            callback.onLocationSelected(location);
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        // Each queued call starts its own request. If two requests are pending, the first answer
        // notifies both callbacks; the second only overwrites the location, because the queue is
        // then empty.
        LocationHelper.getInstance().requestLocation(AppConfig.appContext, new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationInfo info) {
                location = new CLMyLatLng(info.latitude, info.longitude);
                // 每个回调只通知一次，之后不再持有
                List<Callback> waiting = new ArrayList<Callback>(callbacks);
                callbacks.clear();
                // Walking the copy lets a callback call removeCallback or addCallback without
                // changing the list being iterated.
                for (Callback c : waiting) {
                    c.onLocationSelected(location);
                }
            }
        });
    }

    /**
     * 撤销回调：页面关闭后不再通知
     */
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * 保存当前位置
     */
    public void setLocation(CLMyLatLng location) {
        this.location = location;
    }
}
