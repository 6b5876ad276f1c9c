/*
 * Shows a scenery detail page in a web view, with a fixed title and back button. It is opened from
 * CLSceneryFragment, which passes the scene id under "sceneId", and the URL is
 * PageUrls.sceneDetailUrl() plus that id. It registers as the JavaScript listener and also as the
 * web view callback, but its callback methods are empty. Picture clicks are parsed from JSON and
 * previewed from the first picture.
 */
package com.pritanex.activities.local.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritanex.activities.local.CLPicturePreviewDataInfo;
import com.pritanex.base.CLBaseWebViewLayout;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.network.PageUrls;
import com.google.gson.Gson;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;

public class CLSceneryDetailActivity extends CLBaseActivity implements
		CLBaseWebViewLayout.WebViewCallback, CLBaseWebViewLayout.JsInteractiveListener {

	private CLBaseWebViewLayout webView;

	private TextView titleView;// 标题
	private ImageButton backButton;// 返回按钮

	/**
	 * This is an empty callback, so web events from the page are ignored.
	 */
	@Override
	public void onWebEvent(String eventName) {

	}

	/**
	 * Scroll reports about reaching the top or bottom are ignored.
	 */
	@Override
	public void onScrollTopBottom(Boolean atTop) {
	}

	/**
	 * Intercepted URLs get no handling here.
	 */
	@Override
	public void onUrlIntercept(String url) {
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initLayout(String title, Boolean showBack,
			int layoutId, int titleLayoutId) {
		// The inherited arguments are not used; the layout and title are fixed below.
		rootView = LayoutInflater.from(this).inflate(R.layout.fun_the_same, null,
				false);
		setContentView(rootView);

		webView = (CLBaseWebViewLayout) findViewById(R.id.id_fun_same_webview);

		webView.setJsUnifiedInteractiveListener(this);

		titleView = (TextView) findViewById(R.id.id_TitleTextView);
		titleView.setText(getString(R.string.scenery_detail));

		backButton = (ImageButton) findViewById(R.id.title_return_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// Registering the callback routes the three empty handlers above; the JS listener set
		// earlier handles picture clicks.
		webView.setCallback(this);
		// This is the string CLSceneryFragment built from the item id; if the key is missing, the
		// URL ends in "null".
		String sceneId = getIntentBundle().getString("sceneId");
		String sceneDetailUrl = PageUrls.sceneDetailUrl() + sceneId;

		webView.setWebViewUrl(sceneDetailUrl);
	}

	/**
	 * 
	 * @param str
	 *            景点图片预览数据的json字符串
	 */
	@Override
	public void onPictureClick(String str) {
		Gson gson = new Gson();
		/**
		 * 将json字符串转换为图片预览数据对象
		 */
		CLPicturePreviewDataInfo picesInfo = gson.fromJson(str,
				CLPicturePreviewDataInfo.class);
		// The preview opens the parsed pictures starting at index 0.
		PictureSelector.getInstance().preview(picesInfo.getPictures(), 0);
	}

	@Override
	public void onClick(View v) {
		// The base class handles every click first; this class adds only the back button.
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
