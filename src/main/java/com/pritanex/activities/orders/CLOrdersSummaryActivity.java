/*
 * Shows a web page that summarises a trip order and watches each navigation for a callback URL.
 * When that URL's status query parameter is "0", it opens the order detail screen with the orderId
 * passed in by the intent.
 */
package com.pritanex.activities.orders;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;

/**
 * 描述：个人行程订单汇总界面
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class CLOrdersSummaryActivity extends CLBaseWebViewActivity {

    private int orderId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // orderId stays 0 when the intent carries no bundle or no orderId key.
        Bundle params = getIntentBundle();
        if (params != null){
            if (params.containsKey("orderId")) {
                this.orderId = params.getInt("orderId");
            }
        }
    }

    /**
     * 回调地址中 status 为 0 时跳转到订单详情界面
     *
     * @param webView 当前的WebView
     * @param url     URL
     * @return 始终为 false
     */
    @Override
    protected boolean shouldOverrideUrlLoading(WebView webView, String url){

        if (!TextUtils.isEmpty(url)){

            Uri returnUri = Uri.parse(url);
            String code = returnUri.getQueryParameter("status");

            // Comparing with the literal first keeps a missing status (null) from throwing.
            // Returning false lets the WebView go on loading the URL itself.
            if ("0".equals(code)){
                // 跳转到订单详情界面
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", orderId);
                ActivityStack.startActivity(CLActivityNames.ORDER_DETAIL_ACTIVITY, bundle);
            }
        }

        return false;
    }
}
