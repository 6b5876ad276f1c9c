// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): after start() it reports the
// configured place (see ConfiguredPlace) to the registered listeners, asynchronously on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            boolean withAddress = "all".equals(option.addrType);
            BDLocation location = new BDLocation(ConfiguredPlace.latitude(), ConfiguredPlace.longitude(),
                    withAddress ? ConfiguredPlace.city() : null, withAddress ? ConfiguredPlace.district() : null);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Each start() posts exactly one fix, and the option's scanSpan, coorType and openGps are
        // ignored; the SDK keeps sending fixes when scanSpan is 1000 ms or more.
        mainHandler.post(report);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }
}
