/*
 * A WebView built from layout attributes that adds no behaviour of its own; it also declares the
 * callback type for text messages sent by a page.
 */
package com.pritanex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 类 <code>CLBaseWebView</code> 网页控件
 */
public class CLBaseWebView extends WebView {

    public CLBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 网页消息回调
     */
    public interface MessageCallback {
        /**
         * @param message 网页发来的消息
         */
        void onReceiveMessage(String message);
    }
}
