/*
 * Baidu map screen with two modes, chosen by whether the launching bundle carries both latitude
 * and longitude. With coordinates it centres on that point and shows the passed address. Without
 * them it follows the user's position and lists nearby places in a paged list, where tapping a row
 * selects that place on the map. BaiduMapHelper does the locating, searching and drawing and
 * reports back through onReceiveLocation and onPoiResult, while the list asks for pages through
 * onRefresh and onLoadMore. A map snapshot is saved to private storage and returned to the caller
 * together with the selected place's coordinates and address.
 */
package com.pritanex.activities.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.pritanex.activities.maps.places.PlaceAdapter;
import com.pritanex.base.list.CLListLayout;
import com.pritanex.base.list.ListLayoutCallback;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.BitmapUtil;
import com.pritanex.utils.CLDateUtil;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

import java.io.FileOutputStream;
import java.util.List;

/**
 * 百度地图
 *
 */
public class CLBaiDuMapsActivity extends CLBaseActivity implements
        SensorEventListener, AdapterView.OnItemClickListener, BaiduMap.SnapshotReadyCallback,
        BaiduMapHelper.OnLocationListener, BaiduMapHelper.OnPoiSearchListener,
        ListLayoutCallback.OnManualSlideListener {

    private MapView mapView = null;
    private LinearLayout mapContainer = null;
    /**
     * Latest fix from onReceiveLocation; orientation updates are ignored while it is still null.
     */
    private BDLocation currentLocation = null;
    private BaiduMapHelper mapHelper = null;
    private CLListLayout placeListView = null;
    private PlaceAdapter placeAdapter = null;
    private RelativeLayout rootLayout = null;
    private Button locationButton = null;
    private SensorManager sensorManager = null;
    private Sensor orientationSensor = null;
    /**
     * 搜索类型
     */
    private int searchType = 1;
    /**
     * Non-null only when the bundle had both coordinate keys; it selects display mode over
     * my-location mode.
     */
    private LatLng targetLocation = null;
    /**
     * Stays empty unless the bundle had an "address" key.
     */
    private String addressText = "";

    /**
     * 分页
     */
    @Override
    public void onLoadMore(int pageIndex) {
        // Searches again with a null keyword for the page the list asks for.
        mapHelper.searchPois(null, pageIndex);
    }

    /**
     * 定位回调
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        currentLocation = location;
        // In display mode every location fix re-centres the map on the target, not on the user.
        if (targetLocation != null) {
            mapHelper.centerOn(this, targetLocation);
            mapHelper.moveToLocation(targetLocation, false);
        }
    }

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId,
                                int titleLayoutId) {
        // Runs before super.initLayout inflates the layout that holds the MapView.
        SDKInitializer.initialize(AppConfig.appContext);
        // The caller's title, back flag and layout ids are replaced by fixed values.
        super.initLayout(this.getString(R.string.location), true,
                R.layout.baidu_maps_activity, R.layout.baidu_maps_title);
        TextView titleTextView = (TextView) this
                .findViewById(R.id.id_baidu_maps_title_textview);
        titleTextView.setOnClickListener(this);

        locationButton = (Button) this
                .findViewById(R.id.id_baidu_maps_activity_location_button);
        locationButton.setOnClickListener(this);

        rootLayout = (RelativeLayout) this
                .findViewById(R.id.id_baidu_maps_activity_relativelayout);
        placeListView = (CLListLayout) this
                .findViewById(R.id.id_baidu_maps_activity_place_listview);
        mapView = (MapView) this.findViewById(R.id.id_baidu_maps_activity_mapview);

        /**
         * 中心点布局
         */
        ImageView centerIconImageView = (ImageView) this
                .findViewById(R.id.id_baidu_maps_activity_center_icon);
        LinearLayout addressLayout = (LinearLayout) this
                .findViewById(R.id.id_baidu_maps_activity_address_linearlayout);
        TextView addressLabelTextView = (TextView) this
                .findViewById(R.id.id_baidu_maps_activity_label_textview);
        TextView addressTextView = (TextView) this
                .findViewById(R.id.id_baidu_maps_activity_address_textview);
        addressLabelTextView.setText("[" + this.getString(R.string.location)
                + "]");
        addressTextView.setText(this.addressText);

        // Derived from targetLocation: true hides the address panel and shows the place list,
        // search title and centre marker; false does the reverse.
        boolean isMyLocation = true;
        if (targetLocation != null) {
            isMyLocation = false;
            titleTextView.setVisibility(View.GONE);
            placeListView.setVisibility(View.GONE);
            centerIconImageView.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            isMyLocation = true;
            titleTextView.setVisibility(View.VISIBLE);
            placeListView.setVisibility(View.VISIBLE);
            centerIconImageView.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        }

        // 隐藏缩放控件
        mapView.showZoomControls(false);
        // 地图辅助类
        mapHelper = new BaiduMapHelper(mapView, isMyLocation);
        mapHelper.setOnLocationListener(this);
        mapHelper.setOnPoiSearchListener(this);
        placeAdapter = new PlaceAdapter(this);
        // listView设置
        placeListView.setIsDropDown(false);
        placeListView.setAdapter(placeAdapter);
        placeListView.setOnItemClickListener(this);
        placeListView.setonRefreshListener(this);
        sensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 百度地址搜索成功
     */
    @Override
    public void onPoiResult(List<PoiInfo> pois, int pageIndex, int totalPageCount) {
        if (placeAdapter != null) {
            // A page index of 1 or less starts a new result set: reset the list, scroll to the
            // top, clear the selection and items. For pages 1, 2 and 3 of 3, page 1 clears and
            // pages 2 and 3 append.
            if (pageIndex <= 1) {
                placeListView.setAdapter(placeAdapter);
                placeListView.setSelection(0);
                placeAdapter.setSelectedPoi(null);
                placeAdapter.clear();
            }
            placeAdapter.addPois(pois);
            // Gives the list the current and total page counts for its paging.
            placeListView.setPageInfo(pageIndex, totalPageCount);
            onManualSlide(1);
        }
    }

    @Override
    public void onRefresh(int pageIndex) {
        // A refresh always restarts at page 1, whatever index the list passes.
        mapHelper.searchPois(null, 1);
    }

    public void onManualSlide(int pageIndex) {
    }



    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_baidu_maps_activity_location_button:
                // Asks the helper to locate the user again.
                mapHelper.locate();
                break;
            case R.id.id_baidu_maps_title_textview:
                // The search requires a selected place; without one, a toast is shown and nothing
                // opens.
                if (mapHelper.getSelectedPoi() == null) {
                    ToastUtil.showToast(
                            R.string.marked_words138
                    );
                    return;
                }
                mapHelper.openSearch(this, searchType);
                break;
            default:
                break;
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // 获取传递过来的参数
        Bundle bundle = this.getIntentBundle();
        // With no bundle, both mode fields keep their defaults and the screen starts in
        // my-location mode.
        if (bundle != null) {
            // Both keys must be present; LatLng takes latitude first.
            if (bundle.containsKey("longitude")
                    && bundle.containsKey("latitude")) {
                targetLocation = new LatLng(bundle.getDouble("latitude"),
                        bundle.getDouble("longitude"));
            }
            if (bundle.containsKey("address")) {
                addressText = bundle.getString("address");
            }
        }

        // The mode fields are filled before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
         super.onDestroy();
        mapHelper.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows whose id is -1 are skipped, and the row id rather than the position is used as the
        // adapter index.
        if (placeAdapter != null && id != -1L) {
            PoiInfo selectedPoi = (PoiInfo) placeAdapter.getItem((int) id);
            placeAdapter.setSelectedPoi(selectedPoi);
            mapHelper.selectPoi(selectedPoi);
        }
    }

    @Override
    protected void onPause() {
        // Unregisters before pausing; this pairs with the registration in onResume, so no sensor
        // events arrive while the screen is paused.
        sensorManager.unregisterListener(this);
        super.onPause();
        mapHelper.pause();
    }

    @Override
    protected void onResume() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // A delay of 0 equals SensorManager.SENSOR_DELAY_FASTEST.
        sensorManager.registerListener(this, sensor, 0);
        super.onResume();
        mapHelper.resume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Compass updates wait for the first location fix.
        if (this.currentLocation != null) {
            mapHelper.updateOrientation(event);
        }
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        try {
            // 保存文件到本地
            String fileName = CLDateUtil.getTimeInMillis() + ".jpg";
            // try-with-resources closes the stream even if the write throws; the exception then
            // reaches the outer catch.
            try (FileOutputStream fileOutputStream = this.openFileOutput(fileName,
                    MODE_PRIVATE)) {
                fileOutputStream.write(BitmapUtil.toBytes(bitmap));
                fileOutputStream.flush();
            }
            // Rebuilds the full path of the file that openFileOutput wrote under getFilesDir.
            String path = this.getFilesDir().getAbsolutePath() + "/" + fileName;
            if (!TextUtils.isEmpty(path)) {
                // If no place is selected, reading its location throws, and the catch shows the
                // error toast.
                PoiInfo poiInfo = this.mapHelper.getSelectedPoi();
                Bundle bundle = new Bundle();
                // Longitude comes first, separated by ";", e.g. "116.4;39.9".
                bundle.putString(
                        "coordinate",
                        new StringBuilder().append(poiInfo.location.longitude)
                                .append(";").append(poiInfo.location.latitude)
                                .toString());
                bundle.putString("address", poiInfo.address);
                bundle.putString("photograph", path);
                // Hands the result bundle back to the caller and closes this screen.
                ActivityStack.setResultAndFinish(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.marked_words212);
        }
    }

}
