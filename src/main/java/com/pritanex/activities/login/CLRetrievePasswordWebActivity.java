/*
 * Password recovery web page with native handling of its result. Any URL with a non-empty status
 * is consumed. Status 0 opens the login web page and shows a success toast, status 20 shows a
 * message toast, and other codes open an ErrorDialog. The listener and click overrides only defer
 * to the base class.
 */
package com.pritanex.activities.login;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pritanex.base.dialog.ErrorDialog;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.network.PageUrls;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

/**
 * @Title: CLRetrievePasswordWebActivity
 * @Package com.pritanex.activities.login
 * @Description: 找回密码web页面
 */
public class CLRetrievePasswordWebActivity extends CLBaseWebViewActivity implements View.OnClickListener {

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId,
                            int titleLayoutId) {
        super.initLayout(title,showBack,layoutId,titleLayoutId);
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
        // No site check is made here; a status parameter on any URL is taken as the result.
        if (status != null && !status.equals("")) {
            int statusCode = NumberUtils.parseInt(status);
            if (statusCode==0) {
                //修改成功 返回到登陆页面
                Bundle bundle = new Bundle();
                // The device id is appended directly to loginUrl, in the same way the login page
                // itself is launched.
                bundle.putString("webUrl",PageUrls.loginUrl()+AppConfig.getDeviceId());
                bundle.putString("title",getString(R.string.loced));
                ActivityStack.startActivity(CLActivityNames.LOGINWEB, bundle);
                ToastUtil.showToast(R.string.modify_suss);
            }else if (statusCode == 20) {
                ToastUtil.showToast(R.string.marked_words81);
            }else{
                new ErrorDialog(this,statusCode).show();
            }
            // Status URLs are always consumed, so the WebView does not load them.
            return true;
        }
         return false;
    }
    /**
     * Adds nothing to the base class's listeners.
     */
    @Override
    protected void setupListeners() {
        // 绑定监听事件
        super.setupListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a default case exists, so clicks are handled entirely by the base class.
        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
