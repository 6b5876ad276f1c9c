/*
 * Shows a food detail page in a web view, titled from a string resource, with a visible back
 * button. It builds the URL from PageUrls.foodDetailUrl() and the "foodId" string in the intent
 * bundle. Picture clicks sent by the page arrive as JSON and are parsed into picture data, then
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

public class CLDeliciousFoodDetailActivity extends CLBaseActivity implements
		CLBaseWebViewLayout.JsInteractiveListener {
	
	private CLBaseWebViewLayout webView;
	
	private TextView titleView;//标题
	private ImageButton backButton;// 返回按钮
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initLayout(String title, Boolean showBack,
			int layoutId, int titleLayoutId) {
		// The initLayout arguments are not used; the layout and title are chosen here.
		rootView = LayoutInflater.from(this).inflate(R.layout.fun_the_same, null, false);
		setContentView(rootView);
		
		webView = (CLBaseWebViewLayout) findViewById(R.id.id_fun_same_webview);
		
		// This listener lets the page's picture clicks reach onPictureClick.
		webView.setJsUnifiedInteractiveListener(this);
		
		titleView = (TextView) findViewById(R.id.id_TitleTextView);
		titleView.setText(getString(R.string.food_detail));

		backButton = (ImageButton) findViewById(R.id.title_return_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		// If the bundle has no "foodId", the value is null and the URL ends in "null".
		String foodId=getIntentBundle().getString("foodId");
		String foodDetailUrl=PageUrls.foodDetailUrl()+foodId;
	
		
		webView.setWebViewUrl(foodDetailUrl);
		
	}
	
	/**
	 * 
	 * @param str
	 * 图片预览数据的json字符串
	 */
	@Override
	public void onPictureClick(String str){
		// The JSON string from the page is mapped onto CLPicturePreviewDataInfo, and its pictures
		// are previewed starting at index 0.
		Gson gson=new Gson();
		CLPicturePreviewDataInfo picesInfo=gson.fromJson(str, CLPicturePreviewDataInfo.class);
		PictureSelector.getInstance().preview(picesInfo.getPictures(), 0);
		
		
		
	}

	
	@Override
	public void onClick(View v) {
		// super.onClick runs before the back-button case, so base handling always happens first.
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
		// This only delegates to the base class.
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
