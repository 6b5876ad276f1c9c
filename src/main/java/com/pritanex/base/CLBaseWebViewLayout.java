package com.pritanex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.skyours.cloudheart.R;

/**
 * A web page with a loading bar on top. The page's script reaches the app through the object
 * "jsUnifiedInteractive" (window.jsUnifiedInteractive.onPictureClick(json)); navigation goes to the
 * WebViewCallback of setCallback, scrolling to the one of setOnScrollTopBottomCallback.
 */
public class CLBaseWebViewLayout extends FrameLayout {

    /**
     * Name under which the page's script finds the app's object.
     */
    private static final String JS_OBJECT_NAME = "jsUnifiedInteractive";

    private CLBaseWebView webView = null;
    private ProgressBar progressBar = null;
    private WebViewCallback callback = null;
    private WebViewCallback scrollCallback = null;
    private JsInteractiveListener jsListener = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A page starts at its top.
     */
    private boolean atTop = true;

    public CLBaseWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CLBaseWebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.base_webview_layout, this, true);
        webView = (CLBaseWebView) findViewById(R.id.id_base_webview_layout_webview);
        progressBar = (ProgressBar) findViewById(R.id.id_base_webview_layout_progress);
        progressBar.setMax(100);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsUnifiedInteractive(), JS_OBJECT_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With a callback registered, links are handed to it and the page stays;
                // without one the web view follows the link itself.
                if (callback != null) {
                    callback.onUrlIntercept(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Reported only when the page reaches its top or leaves it.
                boolean top = webView.getScrollY() <= 0;
                if (top != atTop) {
                    atTop = top;
                    if (scrollCallback != null) {
                        scrollCallback.onScrollTopBottom(Boolean.valueOf(top));
                    }
                }
            }
        });
    }

    /**
     * 加载网页
     *
     * @param url 网页地址
     */
    public void setWebViewUrl(String url) {
        atTop = true;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /**
     * Resumes the page after its screen comes back to the front.
     */
    public void resumeWebView() {
        webView.onResume();
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the page's scrolling to or from its top; the web view follows links itself.
     */
    public void setOnScrollTopBottomCallback(WebViewCallback callback) {
        this.scrollCallback = callback;
    }

    public void setJsUnifiedInteractiveListener(JsInteractiveListener listener) {
        this.jsListener = listener;
    }

    /**
     * The object the page's script calls. Script calls arrive on a background thread, so each is
     * passed on on the main thread.
     */
    private class JsUnifiedInteractive {

        /**
         * @param json 图片预览数据的json字符串
         */
        @JavascriptInterface
        public void onPictureClick(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (jsListener != null) {
                        jsListener.onPictureClick(json);
                    }
                }
            });
        }
    }

    /**
     * 网页脚本交互监听
     */
    public interface JsInteractiveListener {
        /**
         * @param json 图片预览数据的json字符串
         */
        void onPictureClick(String json);
    }

    /**
     * 网页事件回调
     */
    public interface WebViewCallback {
        /**
         * @param atTop true when the page is scrolled to its top, false once it has left the top
         */
        void onScrollTopBottom(Boolean atTop);

        /**
         * A link the page navigated to; the web view does not follow it.
         */
        void onUrlIntercept(String url);

        /**
         * An event of the page.
         */
        void onWebEvent(String eventName);
    }
}
