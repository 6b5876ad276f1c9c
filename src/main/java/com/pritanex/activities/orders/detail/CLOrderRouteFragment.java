/*
 * Shows one order's itinerary page in a web view. onCreateView builds the URL from the order id in
 * the arguments, loads it into the web view layout and registers this fragment for scroll-edge
 * callbacks. onResume resumes that same layout, so the view must be created first. The layout
 * stores its scroll state through onScrollTopBottom, and callers read it back with
 * getScrollEnabled.
 */
package com.pritanex.activities.orders.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritanex.base.CLBaseWebView;
import com.pritanex.base.CLBaseWebViewLayout;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.network.PageUrls;
import com.pritanex.utils.GuideLog;
import com.skyours.cloudheart.R;

/**
 * 订单行程fragment
 */
public class CLOrderRouteFragment extends CLBaseFragment implements CLBaseWebView.MessageCallback, CLBaseWebViewLayout.WebViewCallback {

    private CLBaseWebViewLayout webViewLayout;

    /**
     * 上下滑动
     */
    private Boolean scrollEnabled = true;
    public Boolean getScrollEnabled() {
        return scrollEnabled;
    }
    @Override
    public void onReceiveMessage(String jsonString) {
        // Messages from the page are only logged; nothing else acts on them.
        GuideLog.logInfo(jsonString);
    }

    @Override
    public void onScrollTopBottom(Boolean scrollEnabled) {
        // Whatever value the layout reports, null included, replaces the flag, which starts as
        // true.
        setScrollEnabled(scrollEnabled);
    }

    public void setScrollEnabled(Boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void onUrlIntercept(String url) {
    }

    @Override
    public void onWebEvent(String eventName) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setFragmentVisible(Boolean.valueOf(true));
        // The order id is read under the "roadId" key; if the key is missing, Bundle returns 0.
        int orderId = getArguments().getInt("roadId");
        View openView = inflater.inflate(R.layout.order_detail_fragment_webview, null, false);
        webViewLayout= (CLBaseWebViewLayout) openView.findViewById(R.id.id_order_fragment_webview);
        // The id is appended as decimal text to the itinerary base URL, so id 42 gives the base
        // followed by 42.
        String url = PageUrls.roadExpUrl() + orderId;
        webViewLayout.setWebViewUrl(url);
        webViewLayout.setOnScrollTopBottomCallback(this);
        return openView;
    }

    @Override
    public void onResume() {
        super.onResume();
        webViewLayout.resumeWebView();
    }
}
