/*
 * Web-view tab that loads a road index page and opens a route detail screen when an intercepted
 * URL carries a roadId. onCreate reads cityid from the fragment arguments, and onCreateView builds
 * the web view, registers this fragment as its callback and loads the page for that value.
 * loadRoute stores the number and appends it to the index URL, so it needs onCreateView to have
 * set webView first.
 */
package com.pritanex.activities.local;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritanex.base.CLBaseWebViewLayout;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.network.PageUrls;
import com.pritanex.utils.GuideLog;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

public class CLRouteFragment extends CLBaseFragment implements CLBaseWebViewLayout.WebViewCallback {

    private CLBaseWebViewLayout webView;
    private int routeType = 0;
    private int cityId = 0;

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    // 拦截URL，带路线ID时打开路线详情
    @Override
    public void onUrlIntercept(String url) {

        GuideLog.logInfo(url);
        if (url != null) {
            String roadId = Uri.parse(url).getQueryParameter("roadId");
            // Missing, empty and "city" values are skipped; any other roadId is passed on as it
            // is.
            if (roadId != null && !"".equals(roadId) && !roadId.equals("city")) {
                Bundle bundle = new Bundle();
                bundle.putString("roadId", roadId);
                ActivityStack.startActivity(CLActivityNames.CLROUTEDETAILACTIVITY, bundle);
            }
        }
    }

    @Override
    public void onScrollTopBottom(Boolean atTop) {
    }

    @Override
    public void onWebEvent(String eventName) {
    }

    // 加载路线
    public void loadRoute(int typeID) {

        setRouteType(typeID);

        // The number is appended directly, so type 5 yields the index URL followed by 5.
        String url = PageUrls.roadIndexUrl() + getRouteType();

        webView.setWebViewUrl(url);

        GuideLog.logInfo(url);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set before onCreate; a missing cityid key reads as 0.
        cityId = bundle.getInt("cityid");
    }

    @SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Marks the fragment visible as soon as its view is built, instead of waiting for the host
        // to do so.
        setFragmentVisible(true);
        View view = inflater.inflate(R.layout.activity_webview, null, false);
        webView = (CLBaseWebViewLayout) view.findViewById(R.id.content_webview);
        webView.setCallback(this);

        // The city id is passed in as the route type, so the page URL ends with the city id.
        loadRoute(cityId);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
