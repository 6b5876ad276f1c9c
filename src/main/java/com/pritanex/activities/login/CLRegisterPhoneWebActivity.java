/*
 * First registration step, in which the user enters a phone number on a web page. Any URL with a
 * non-empty status is consumed, with no check of which site it comes from. Status 0 resets this
 * page and opens the password step, passing the phone number along. Status 20 does nothing, and
 * any other code opens an ErrorDialog.
 */
package com.pritanex.activities.login;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.pritanex.base.dialog.ErrorDialog;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.network.PageUrls;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.NumberUtils;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

/**
 * @Title: CLRegisterPhoneWebActivity
 * @Package com.pritanex.activities.login
 * @Description: 注册第一步输入手机号web页面
 */


public class CLRegisterPhoneWebActivity extends CLBaseWebViewActivity {

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId,
                            int titleLayoutId) {
        // showBack is forced to true whatever the caller passes.
        super.initLayout(title,true,layoutId,titleLayoutId);
    }
    // 拦截URL 并进行相应的操作。
    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Logs the full URL, including its query parameters.
        GuideLog.logInfo(url); // 打印url
        if (url==null ||url.equals("")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String status = uri.getQueryParameter("status");
        String phone = uri.getQueryParameter("phone");
        if (status != null && !status.equals("")) {
           int statusCode = NumberUtils.parseInt(status);
            if (statusCode==0) {
                // Reloading pageUrl returns this page to its start, so going back shows a fresh
                // phone form.
                webView.loadUrl(this.pageUrl);
                Bundle bundle = new Bundle();
                 //注册第二步
                bundle.putString("webUrl",PageUrls.register2Url()+phone+"&did="+AppConfig.getDeviceId());
                bundle.putString("title",getString(R.string.register));
                ActivityStack.startActivity(CLActivityNames.REGISTERPASSWORDWEB, bundle);
            }else if (statusCode==20) {
                // 反馈信息

            }else {
                new ErrorDialog(this,statusCode).show();
            }
            // Consumes every status URL, including code 20.
            return true;
        }
       return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
