/*
 * Shows a route detail page in a web view inside route_detail, with a fixed title and back button.
 * The route id is read from the intent bundle under "roadId", kept in a field, and added after
 * PageUrls.roadDetailUrl() to form the URL. A clickable content layout is also hooked to onClick.
 * Picture clicks from the page are previewed through the one-argument preview call, unlike the
 * other detail screens.
 */
package com.pritanex.activities.local.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.activities.local.CLPicturePreviewDataInfo;
import com.pritanex.base.CLBaseWebViewLayout;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.network.PageUrls;
import com.google.gson.Gson;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;

/**
 * 
 * 路线详情
 * 
 */
public class CLRouteDetailActivity extends CLBaseActivity implements CLBaseWebViewLayout.JsInteractiveListener {

	/**
	 * 路线详情
	 */
	private CLBaseWebViewLayout webView;

	/**
	 * Its clicks go to onClick, which has no case for it, so only the base class handling applies.
	 */
	private LinearLayout contentLayout;
	private TextView titleView;// 标题
	private ImageButton backButton;// 返回按钮

	/**
	 * It starts as an empty string and is replaced by the bundle value, which may be null, in
	 * initLayout.
	 */
	private String routeId = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initLayout(String title, Boolean showBack,
			int layoutId, int titleLayoutId) {
		// The initLayout arguments are ignored; this screen uses route_detail, not fun_the_same.
		rootView = LayoutInflater.from(this).inflate(R.layout.route_detail, null,
				false);
		setContentView(rootView);

		webView = (CLBaseWebViewLayout) findViewById(R.id.id_base_webview);
		// This listener routes the page's picture clicks to onPictureClick.
		webView.setJsUnifiedInteractiveListener(this);

		contentLayout = (LinearLayout) findViewById(R.id.click_webview_lineayout);
		
		titleView = (TextView) findViewById(R.id.id_TitleTextView);
		backButton = (ImageButton) findViewById(R.id.title_return_btn);
		backButton.setVisibility(View.VISIBLE);
		
		contentLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		titleView.setText(getString(R.string.route_detail));

		// The key is "roadId", not "routeId"; a caller using another key gives a null id.
		routeId = getIntentBundle().getString("roadId");
		String routeDetailUrl = PageUrls.roadDetailUrl() + routeId;
		
		webView.setWebViewUrl(routeDetailUrl);

	}

	@Override
	public void onPictureClick(String str) {
		// Parses the page's JSON and previews its pictures with no start index given.
		Gson gson = new Gson();
		CLPicturePreviewDataInfo picesInfo = gson.fromJson(str,
				CLPicturePreviewDataInfo.class);
		PictureSelector.getInstance().preview(picesInfo.getPictures());
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, including clicks on contentLayout.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_return_btn:
			goBack();
			break;
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
