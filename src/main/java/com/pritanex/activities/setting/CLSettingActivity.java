/*
 * Shows the settings screen: the version row, about row, customer-service call row and logout row
 * all use this activity as their click listener. initLayout builds the screen, hides the logout
 * row when no session is logged in, and shows the version label. onClick dispatches on the clicked
 * view's id to one of four actions: an update check, the about page in the in-app browser, a
 * direct call to the number shown on screen, or logout followed by opening the home page.
 */
package com.pritanex.activities.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebo800.update.CLUpdateChecker;
import com.pritanex.account.login.CLLoginManager;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.network.PageUrls;
import com.pritanex.utils.AppConfig;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

/**
 * 类 <code>CLSettingActivity</code> 设置界面
 *
 * @相关包 com.pritanex.activities.setting
 */
public class CLSettingActivity extends CLBaseActivity implements View.OnClickListener {
    /**
     * 版本更新
     */
    private RelativeLayout versionUpdateLayout;
    /**
     * 关于我们
     */
    private RelativeLayout aboutLayout;
    /**
     * 客服电话
     */
    private RelativeLayout callLayout;
    /**
     * 客服号码
     */
    private TextView callNumText;
    /**
     * 退出登陆
     */
    private LinearLayout exitLoginLayout;
    /**
     * 版本号
     */
    private TextView versionText;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout(String title, Boolean hasReturn, int layoutId, int titleId) {
        // The title, hasReturn and layoutId arguments are ignored and fixed values are passed
        // instead; only titleId is forwarded. The views looked up below belong to
        // R.layout.setting_activity, so this call stays first.
        super.initLayout(getString(R.string.set_up), true, R.layout.setting_activity, titleId);

        versionUpdateLayout = (RelativeLayout) findViewById(R.id.relativeLayout_version_update);
        aboutLayout = (RelativeLayout) findViewById(R.id.relativeLayout_about_we);
        callNumText = (TextView) findViewById(R.id.text_call_num);

        exitLoginLayout = (LinearLayout) findViewById(R.id.home_myaccount_exitlogin);
        callLayout = (RelativeLayout) findViewById(R.id.relativeLayout_call);
        versionText = (TextView) findViewById(R.id.visntion_num);
        versionUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        exitLoginLayout.setOnClickListener(this);
        // The logout row is hidden when no user is logged in at layout time, so its case in
        // onClick is only reachable for a logged-in session.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            exitLoginLayout.setVisibility(View.GONE);
        }
        // The label is the version_num string resource with AppConfig.versionName appended
        // directly.
        versionText.setText(getString(R.string.version_num) + AppConfig.versionName);
    }

    @Override
    public void onClick(View view) {
        // Base-class click handling runs first, for every click, before the id switch below.
        super.onClick(view);
        // A bundle is built on every click, but only the about case fills and uses it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.relativeLayout_version_update:
                //版本更新
                CLUpdateChecker.getInstance().checkUpdate(false);
                break;
            case R.id.relativeLayout_about_we:
                //关于我们
                bundle.putString("webUrl", PageUrls.aboutUrl());
                bundle.putString("title", getString(R.string.about_we));
                // The browser activity reads the page address from the key webUrl and its title
                // from the key title.
                ActivityStack.startActivity(CLActivityNames.BROWESER, bundle);
                break;
            case R.id.relativeLayout_call:
                //客服电话
                String phoneNum = callNumText.getText().toString().trim();
                // The number is whatever callNumText currently shows, trimmed. ACTION_CALL places
                // the call directly rather than opening the dialer, which on Android requires the
                // CALL_PHONE permission.
                Intent intentCall = new Intent();
                intentCall.setAction(Intent.ACTION_CALL);
                intentCall.setData(Uri.parse("tel:" + phoneNum));
                startActivity(intentCall);
                break;
            case R.id.home_myaccount_exitlogin:
                //注销登录
                CLLoginManager.getInstance().logout();
                // Once the session has been logged out, the home page is opened with no extras.
                ActivityStack.startActivity(CLActivityNames.HOME_PAGE_ACTIVITY, null);
                break;
        }
    }
}
