/*
 * Wraps a Baidu MapView with one-shot location, paged nearby place search, a selected place and
 * snapshots. The constructor starts a single location fix. In pick-my-location mode, that fix
 * animates the map there, clears the selection and searches page 1 of nearby places. A page 1
 * result then selects its first place. Later pages reuse the stored search center. The owning
 * screen forwards pause, resume and destroy; destroy stops location, drops the listener and
 * releases the search and the map.
 */
package com.pritanex.activities.maps;

import android.content.Context;
import android.hardware.SensorEvent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图辅助类：定位、周边地点搜索（分页）、选中地点、地图截图
 */
public class BaiduMapHelper implements BDLocationListener, OnGetPoiSearchResultListener {

    /**
     * 定位回调
     */
    public interface OnLocationListener {
        void onReceiveLocation(BDLocation location);
    }

    /**
     * 周边地点搜索回调，页码从1开始
     */
    public interface OnPoiSearchListener {
        void onPoiResult(List<PoiInfo> pois, int pageIndex, int totalPageCount);
    }

    /**
     * 搜索半径（米）
     */
    private static final int SEARCH_RADIUS = 1000;
    /**
     * 每页地点数
     */
    private static final int PAGE_CAPACITY = 10;
    /**
     * 街道级缩放
     */
    private static final float STREET_ZOOM = 17f;

    private final MapView mapView;
    private final BaiduMap baiduMap;
    /**
     * true：选取我的位置（定位后搜索周边）；false：只显示给定的位置
     */
    private final boolean isMyLocation;
    private final LocationClient locationClient;
    private final PoiSearch poiSearch;
    private OnLocationListener locationListener = null;
    private OnPoiSearchListener poiSearchListener = null;
    /**
     * 最近一次搜索的中心点，翻页时沿用
     */
    private LatLng searchCenter = null;
    private PoiInfo selectedPoi = null;

    public BaiduMapHelper(MapView mapView, boolean isMyLocation) {
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
        this.isMyLocation = isMyLocation;

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        locationClient = new LocationClient(mapView.getContext());
        // The listener is registered before start, so the first fix reaches onReceiveLocation.
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // bd09ll is Baidu's latitude/longitude coordinate system, matching the LatLng values the
        // map uses.
        option.setCoorType("bd09ll");
        // A scan span of 0 requests a single fix rather than periodic updates.
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void setOnLocationListener(OnLocationListener listener) {
        this.locationListener = listener;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.poiSearchListener = listener;
    }

    /**
     * 重新定位
     */
    public void locate() {
        // Stopping and then starting again requests a fresh fix, since the client is stopped after
        // each one.
        locationClient.stop();
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The client is stopped on every callback, so each new fix needs locate().
        locationClient.stop();
        if (location == null) {
            return;
        }
        // In display-only mode the location is still passed to the listener, but the map, the
        // selection and the search are left alone.
        if (isMyLocation) {
            // 选取位置：地图移到我的位置，重新搜索周边，选择清空
            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            selectedPoi = null;
            moveToLocation(myLatLng, true);
            searchPois(myLatLng, 1);
        }
        if (locationListener != null) {
            locationListener.onReceiveLocation(location);
        }
    }

    /**
     * 搜索中心点周边的地点
     *
     * @param center    中心点，null时沿用上次的中心点（翻页、刷新）
     * @param pageIndex 页码，从1开始
     */
    public void searchPois(LatLng center, int pageIndex) {
        if (center != null) {
            searchCenter = center;
        }
        if (searchCenter == null) {
            // With no earlier center, the current map center is used, so a first call with null
            // still has a point to search around.
            searchCenter = baiduMap.getMapStatus().target;
        }
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .location(searchCenter)
                .radius(SEARCH_RADIUS)
                .pageCapacity(PAGE_CAPACITY)
                .pageNum(Math.max(0, pageIndex - 1)));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (poiSearchListener == null || result == null) {
            return;
        }
        // A null place list becomes an empty one, so the listener never receives null.
        List<PoiInfo> pois = result.getAllPoi() != null ? result.getAllPoi() : new ArrayList<PoiInfo>();
        // Converts back to 1-based numbering; for example, search page 2 is reported as page 3.
        int pageIndex = result.getCurrentPageNum() + 1;
        // 新的一次搜索默认选中第一个地点（列表也勾选第一行）
        if (pageIndex == 1) {
            selectedPoi = pois.isEmpty() ? null : pois.get(0);
        }
        poiSearchListener.onPoiResult(pois, pageIndex, result.getTotalPageNum());
    }

    /**
     * 地图以街道级显示给定的位置
     */
    public void centerOn(Context context, LatLng target) {
        // Also stores the search center, so a later searchPois(null, n) searches around this
        // point.
        searchCenter = target;
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(target, STREET_ZOOM));
    }

    /**
     * 地图中心移到给定位置
     *
     * @param animate true时以动画移动
     */
    public void moveToLocation(LatLng target, boolean animate) {
        if (animate) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(target));
        } else {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(target));
        }
    }

    /**
     * 选中一个地点，地图移过去
     */
    public void selectPoi(PoiInfo poi) {
        // A null poi clears the selection without moving the map. A poi without a location is
        // selected, but the map stays put.
        selectedPoi = poi;
        if (poi != null && poi.location != null) {
            moveToLocation(poi.location, true);
        }
    }

    public PoiInfo getSelectedPoi() {
        return selectedPoi;
    }

    /**
     * 把选中的地点截图交给回调（发送位置）
     *
     * @param callback   截图回调
     * @param searchType 搜索类型（1：周边地点）；截图与类型无关
     */
    public void openSearch(BaiduMap.SnapshotReadyCallback callback, int searchType) {
        if (selectedPoi != null && selectedPoi.location != null) {
            // The map jumps to the selected place at street zoom before the snapshot, so the image
            // centres on it. With no selection, the current view is captured.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(selectedPoi.location, STREET_ZOOM));
        }
        // The image arrives later, through the callback.
        baiduMap.snapshot(callback);
    }

    /**
     * 朝向传感器变化（地图不随朝向转动）
     */
    public void updateOrientation(SensorEvent event) {
    }

    public void pause() {
        mapView.onPause();
    }

    public void resume() {
        mapView.onResume();
    }

    public void destroy() {
        // Location is stopped and its listener removed before the search and the map are released;
        // the helper is not usable afterwards.
        locationClient.stop();
        locationClient.unRegisterLocationListener(this);
        poiSearch.destroy();
        mapView.onDestroy();
    }
}
