// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the map of a MapView. It keeps the map
// status (centre, zoom) and takes snapshots of the view; no map tiles are drawn (none can be had here).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.ConfiguredPlace;
import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MapStatus mapStatus = new MapStatus(
            new LatLng(ConfiguredPlace.latitude(), ConfiguredPlace.longitude()), 12f);

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
        mapView.invalidate();
    }

    /** Moves at once; there is no animation to show. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Draws the map view into a bitmap and hands it to the callback on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : 480;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : 320;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
