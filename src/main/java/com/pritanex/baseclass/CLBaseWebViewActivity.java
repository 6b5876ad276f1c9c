package com.pritanex.baseclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.picture.PictureSelector;
import com.pritanex.activities.local.CLPicturePreviewDataInfo;
import com.pritanex.base.CLBaseWebView;
import com.skyours.cloudheart.R;

/**
 * 类 <code>CLBaseWebViewActivity</code> 网页界面（也是普通浏览器页面BROWESER）
 * <p>
 * Shows "title" and loads "webUrl" of the start bundle. Links the page opens go to
 * {@link #shouldOverrideUrlLoading}.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class CLBaseWebViewActivity extends CLBaseActivity {

    /**
     * 标题（启动参数的"title"）
     */
    protected String titleText = null;
    /**
     * 网页地址（启动参数的"webUrl"）
     */
    protected String pageUrl = null;
    protected ProgressBar progressBar = null;
    protected CLBaseWebView webView = null;

    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return CLBaseWebViewActivity.this.shouldOverrideUrlLoading(view, url);
        }
    };

    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the layout is built, which shows the title.
        Bundle params = getIntentBundle();
        if (params != null) {
            titleText = params.getString("title");
            pageUrl = params.getString("webUrl");
        }
        super.onCreate(savedInstanceState);
        setupListeners();
        if (webView != null && !TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * Sets up the screen: the title bar above base_web_view_activity (when no layout is given), with
     * the web view set up.
     */
    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        super.initLayout(title != null ? title : titleText, showBack,
                layoutId != 0 ? layoutId : R.layout.base_web_view_activity, titleLayoutId);

        progressBar = (ProgressBar) findViewById(R.id.id_base_web_view_activity_progressbar);
        webView = (CLBaseWebView) findViewById(R.id.id_base_web_view_activity_webview);
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        webView.addJavascriptInterface(new ImageJsInterface(getApplicationContext()), "imagelistner");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Called after the layout is built, before the page loads.
     */
    protected void setupListeners() {
    }

    /**
     * 拦截网页跳转
     *
     * @param view 网页控件
     * @param url  the address the page goes to
     * @return true when the screen handled the address and the page stays
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Back: the page's history first, then the screen closes.
     */
    @Override
    protected void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.goBack();
        }
    }

    /**
     * The page's object "imagelistner": a click on a picture opens the picture preview.
     */
    public static class ImageJsInterface {

        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        /**
         * @param json 图片预览数据的json字符串 ({"pictures":[...]})
         */
        @JavascriptInterface
        public void onPictureClick(final String json) {
            // Script calls arrive on a background thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CLPicturePreviewDataInfo info = new Gson().fromJson(json, CLPicturePreviewDataInfo.class);
                    if (info != null && info.getPictures() != null) {
                        PictureSelector.getInstance().preview(info.getPictures(), 0);
                    }
                }
            });
        }
    }
}
