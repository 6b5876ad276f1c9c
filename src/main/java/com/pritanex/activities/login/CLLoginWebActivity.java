/*
 * Shows the login web page in a WebView and turns the page's navigations into native actions.
 * initLayout builds the WebView itself rather than through the base layout, enables JavaScript and
 * storage, and attaches the inherited webViewClient and webChromeClient. shouldOverrideUrlLoading
 * sends the forgot-password and register links to their own activities after reloading the login
 * page. It treats a same-site URL with a non-empty status as the login result: status 0 logs in
 * with the token and pwd query values, and any other code shows an ErrorDialog.
 */
package com.pritanex.activities.login;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pritanex.account.login.CLLoginManager;
import com.pritanex.base.CLBaseWebView;
import com.pritanex.base.dialog.ErrorDialog;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.network.NetworkConfig;
import com.pritanex.network.PageUrls;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

/**
 * @Title: CLLoginWebActivity
 * @Package com.pritanex.activities.login
 * @Description: 登陆
 */


public class CLLoginWebActivity extends CLBaseWebViewActivity implements View.OnClickListener {

    @Override
   protected void initLayout(String title, Boolean showBack, int layoutId,
                            int titleLayoutId) {
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title, showBack, layoutId and titleLayoutId arguments are all ignored; the fixed web
        // layout is inflated with no parent, so no title bar is added.
        rootView = LayoutInflater.from(this).inflate(
                R.layout.base_web_view_activity, null,false);
        setContentView(rootView);
        progressBar = (ProgressBar) findViewById(R.id.id_base_web_view_activity_progressbar);
        webView = (CLBaseWebView) findViewById(R.id.id_base_web_view_activity_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);//no zoom span
        webSettings.setDomStorageEnabled(true);// 设置可以使用localStorage
        webSettings.setDatabaseEnabled(true);// 应用可以有数据库
        webSettings.setAllowFileAccess(true); // 允许访问文件
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale, so a page changed on
        // the server can keep showing its old version.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.addJavascriptInterface(new ImageJsInterface(getApplicationContext()), "imagelistner");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    // 拦截URL 并进行相应的操作。
    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        GuideLog.logInfo(url == null ? null : url.split("\\?")[0]); // 打印url（不打印参数：其中有登录口令）
        if (url==null ||"".equals(url)) {
            return false;
        }
        // 忘记密码
        GuideLog.logInfo(PageUrls.forgetPwdUrl());
        // The match is on the exact string, so the same link with extra query parameters falls
        // through to the status check below.
        if (PageUrls.forgetPwdUrl().equals(url)) {
            // Reloading pageUrl puts this WebView back on the login page, so the user sees the
            // login form when they return from the new activity.
            webView.loadUrl(this.pageUrl);
            Bundle bundle = new Bundle();
            bundle.putString("webUrl",PageUrls.forgetPwdUrl());
            bundle.putString("title",getString(R.string.passwordrecovery));
            ActivityStack.startActivity(CLActivityNames.RETRIEVE_PASSWORD_WEB,bundle);
        }  else if (PageUrls.register1Url().equals(url)) { //点击注册后打开新链接
            webView.loadUrl(this.pageUrl);
            Bundle bundle = new Bundle();
            // The device id is appended to register1Url with no separator.
            bundle.putString("webUrl",PageUrls.register1Url()+AppConfig.getDeviceId());
            bundle.putString("title",getString(R.string.register));
            ActivityStack.startActivity(CLActivityNames.REGISTERPHONEWEB,bundle);
        } else{
            /*登陆*/
            Uri uri = Uri.parse(url);
            String token = uri.getQueryParameter("token");
            String pwd = uri.getQueryParameter("pwd");
            // 只接受本站页面带回的登录结果
            if (url.startsWith(NetworkConfig.webBaseUrl + "/") && uri.getQueryParameter("status") != null && !uri.getQueryParameter("status").equals("")) {
                int status = NumberUtils.parseInt(uri.getQueryParameter("status"));
                if (status == 0) {
                    // 登陆成功
                    CLLoginManager.getInstance().setLaunchHomeAfterLogin(true);
                    ToastUtil.showToast(R.string.marked_words16);
                    CLLoginManager.getInstance().login(token,pwd);
                    // Returning true consumes the result URL so the WebView never loads it.
                    return true;
                } else {
                    // The numeric status is passed to ErrorDialog as it stands.
                    new ErrorDialog(this, status).show();
                    return true;
                }
            }
        }
        // False for every URL not handled as a login result, including the two links matched
        // above, so the WebView goes on to load them.
        return false;
    }
    @Override
    public void onClick(View v) {
       // The base class handles shared clicks first; only the register button is handled here.
       super.onClick(v);
        switch (v.getId()) {
            case R.id.id_login_activity_register_button: // 点击注册按钮
                Bundle bundle = new Bundle();
                // Builds the same bundle as the register link in shouldOverrideUrlLoading.
                bundle.putString("webUrl",PageUrls.register1Url()+AppConfig.getDeviceId());
                bundle.putString("title",getString(R.string.register));
                ActivityStack.startActivity(CLActivityNames.REGISTERPHONEWEB,bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
