/*
 * Final registration step, in which the user sets a password on a web page, with native handling
 * of the page's result. A same-site URL with a non-empty status is consumed. Status 0 logs in with
 * the token and pwd query values, puts a new CLUserEntity into the session, opens the home page
 * and shows a toast. Status 20 is swallowed with no action, and any other code opens an
 * ErrorDialog.
 */
package com.pritanex.activities.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pritanex.account.login.CLLoginManager;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.base.dialog.ErrorDialog;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.pritanex.network.NetworkConfig;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.PreferenceUtil;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

/**
 * @Title: CLRegisterPasswordWebActivity
 * @Package com.pritanex.activities.login
 * @Description: 注册第三步输入密码web页面
 */
public class CLRegisterPasswordWebActivity extends CLBaseWebViewActivity {

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId,
                            int titleLayoutId) {
        // Passes every argument through unchanged, unlike the phone step, which forces showBack.
        super.initLayout(title,showBack,layoutId,titleLayoutId);
    }

    // 拦截URL 并进行相应的操作。
    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        GuideLog.logInfo(url == null ? null : url.split("\\?")[0]); // 打印url（不打印参数：其中有登录口令）
        if (url==null ||url.equals("")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String status = uri.getQueryParameter("status");
        String token = uri.getQueryParameter("token");
        String pwd = uri.getQueryParameter("pwd");
        // 只接受本站页面带回的注册结果
        if (url.startsWith(NetworkConfig.webBaseUrl + "/") && status != null && !status.equals("")) {
            int statusCode = NumberUtils.parseInt(status);
            if (statusCode == 0) {
                //登陆服务
                CLLoginManager.getInstance().login(token,pwd);
                // The session gets a newly constructed entity, not one built from the token or
                // pwd.
                UserSessionManager.getInstance().setUser(new CLUserEntity());
                Bundle bundle = new Bundle();
                //获取缓存的推送内容
                String pushData = PreferenceUtil.getString("push_data");
                //如果有就携带过去
                if (!TextUtils.isEmpty(pushData)) {
                    bundle.putString("push_data",pushData);
                }
                ActivityStack.startActivity(CLActivityNames.HOME_PAGE_ACTIVITY,bundle);
                ToastUtil.showToast(R.string.marked_words22);
            }else if (statusCode==20) { //反馈信息

            } else {
                new ErrorDialog(this, statusCode).show();
            }
            // Every status URL is consumed, including code 20, so the WebView never shows these
            // result pages.
            return true;
        }
        // URLs with no status or from another site load normally.
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
