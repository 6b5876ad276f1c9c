/*
 * Google map screen that draws its map with a bundled HTML page in a WebView. initLayout lays out
 * the views, chooses the same two display modes as the Baidu screen, registers with the shared
 * MapLocationManager and locks the screen to portrait. The WebView is configured and loaded only
 * when onLocationSelected delivers a location, which is also stored back into the manager. The
 * callback is removed in onDestroy.
 */
package com.pritanex.activities.maps;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.pritanex.activities.maps.data.CLMyLatLng;
import com.pritanex.base.CLBaseWebView;
import com.pritanex.base.list.CLListLayout;
import com.pritanex.baseclass.CLBaseActivity;
import com.skyours.cloudheart.R;

/**
 * 谷歌地图
 */
public class CLGoogleMapsActivity extends CLBaseActivity implements MapLocationManager.Callback {



    /**
     * WebView
     */
    private CLBaseWebView mapWebView;

    private RelativeLayout mapLayout;

    /**
     * 地点搜索列表
     */
    private CLListLayout placeListView;

    // =================================================
    /**
     * 当前地理位置
     */
    private CLMyLatLng selectedLocation = null;

    /**
     * When non-null, initLayout shows the address panel and hides the place list, search title and
     * centre marker.
     */
    private LatLng selectedLatLng = null;

    /**
     * 当前地址文本
     */
    private String addressText = "";

    // =================================================

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // mapWebView is looked up here, so it stays null until the first location arrives.
        mapWebView = (CLBaseWebView) this.findViewById(R.id.id_google_maps_activity_webview);
        mapWebView.requestFocus();
        WebSettings webSettings = mapWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mapWebView.setWebViewClient(new WebViewClient());
        mapWebView.addJavascriptInterface(new JsBridge(), "jsObj");
        // Each onLocationSelected call repeats this setup and reloads the asset page from the
        // start.
        mapWebView.loadUrl("file:///android_asset/index_2.html");
    }

    /**
     * JavaScript 桥接接口
     */
    final class JsBridge {
    }

    private void registerMapCallback() {
        // Registered from initLayout and removed in onDestroy.
        MapLocationManager.getInstance().addCallback(this);
    }

    @Override
    protected void onDestroy() {
        MapLocationManager.getInstance().removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onLocationSelected(CLMyLatLng location) {
        this.selectedLocation = location;
        // The location is kept here and in the shared manager before the WebView is set up.
        MapLocationManager.getInstance().setLocation(selectedLocation);
        this.initWebView();
    }

    /**
     * 设置界面内容
     */
    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        // The caller's title arguments and layout id are ignored; the title bar reuses the Baidu
        // layout, so its view ids carry the baidu_maps names.
        super.initLayout(title, true, R.layout.google_maps_activity, R.layout.baidu_maps_title);
        TextView titleTextView = (TextView) this.findViewById(R.id.id_baidu_maps_title_textview);
        titleTextView.setOnClickListener(this);

        Button locationButton = (Button) this
                .findViewById(R.id.id_google_maps_activity_location_button);
        locationButton.setOnClickListener(this);

        mapLayout = (RelativeLayout) this.findViewById(R.id.id_google_maps_activity_relativelayout);
        placeListView = (CLListLayout) this.findViewById(R.id.id_google_maps_activity_place_listview);

        /**
         * 中心点布局
         */
        ImageView centerIconImageView = (ImageView) this.findViewById(R.id.id_google_maps_activity_center_icon);
        LinearLayout addressLayout = (LinearLayout) this.findViewById(R.id.id_google_maps_activity_address_linearlayout);
        TextView addressLabelTextView = (TextView) this.findViewById(R.id.id_google_maps_activity_label_textview);
        TextView addressTextView = (TextView) this.findViewById(R.id.id_google_maps_activity_address_textview);
        addressLabelTextView.setText("[" + this.getString(R.string.location)
                + "]");
        addressTextView.setText(this.addressText);

        Boolean isMyLocation = true;
        if (selectedLatLng != null) {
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
        // ----------------------------------------
        this.registerMapCallback();
        // Portrait is requested after the layout is built.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
