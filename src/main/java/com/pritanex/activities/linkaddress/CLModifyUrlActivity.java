/*
 * Lists server address sets saved in preferences and, when one is tapped, switches the app's
 * network endpoints to that set. initLayout replaces the caller's title and layout with this
 * screen's own, then builds the list and its adapter. loadData fills that adapter, so it needs
 * initLayout to have run first. A tap copies the chosen record's fields into the static
 * NetworkConfig fields, points the shared SocketClient at the new socket server and leaves the
 * screen.
 */
package com.pritanex.activities.linkaddress;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ebo800.website.CLWebSiteDataInfo;
import com.ebo800.website.CLWebSiteListDataInfo;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.network.NetworkConfig;
import com.pritanex.network.socket.SocketClient;
import com.pritanex.utils.PreferenceUtil;
import com.skyours.cloudheart.R;

import java.util.List;

/**
 * 修改URL页面
 * 
 *
 */
public class CLModifyUrlActivity extends CLBaseActivity implements AdapterView.OnItemClickListener {

	//适配器
	private UrlListAdapter urlAdapter = null;
	//页面初始化
	@Override
	protected void initLayout(String title, Boolean showBack,
			int layoutId, int titleLayoutId) {
		// Only titleLayoutId is forwarded as given; the title, back flag and layout id passed in
		// are ignored.
		super.initLayout(getString(R.string.modify_url), true, R.layout.modify_url_activity, titleLayoutId);
		ListView urlListView = (ListView)findViewById(R.id.id_modify_url_activity_listview);
		
		urlAdapter = new UrlListAdapter(this);
		
		urlListView.setAdapter(urlAdapter);
		
		urlListView.setOnItemClickListener(this);
	}
	//界面数据载入
	@Override
	protected void loadData(){
		super.loadData();
		
		CLWebSiteListDataInfo webSiteList = PreferenceUtil.getWebSiteList();
		
		// A null anywhere in this chain leaves the list empty. The adapter check skips filling
		// when initLayout has not built it or onDestroy has already cleared it.
		if(webSiteList != null && webSiteList.getList() != null && urlAdapter != null){
			
			List<CLWebSiteDataInfo> urlList = webSiteList.getList();
			
			urlAdapter.setUrls(urlList);
		}
	}
	//界面销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		urlAdapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// UrlListAdapter returns the position as the id, so casting it back to int indexes the
		// adapter directly; an id of -1 is ignored.
		if(id != -1L) {
			CLWebSiteDataInfo urlData = (CLWebSiteDataInfo)urlAdapter.getItem((int)id);
			
			if(urlData != null) {
				
				// Appending "" turns each getter result into text, so a null field is stored as
				// the string "null" rather than a null reference.
				NetworkConfig.socketServer = urlData.getSOCKET_SERVER() + "";
				NetworkConfig.phpBaseUrl   = urlData.getPHP_ROOT() + "";
				NetworkConfig.webBaseUrl   = urlData.getWEB_PAGE_ROOT() + "";
				NetworkConfig.apiBaseUrl   = urlData.getWEB_ROOT() + "";
				NetworkConfig.baseUrl      = urlData.getIMG_ROOT() + "";
				NetworkConfig.htmlBaseUrl = urlData.getMATCH_PAPTH()+ "";			
				NetworkConfig.uploadPath   = urlData.getUPLOAD_PAPTH()+ "";
				NetworkConfig.ossEndpoint   = urlData.getOSS_UPLOAD_PAPTH()+ "";


				// Auto-reconnect is switched off before connecting to the new server; connect and
				// then start are called in that order on the same singleton.
				SocketClient.getInstance().setAutoReconnect(false);
				SocketClient.getInstance().connect(NetworkConfig.socketServer);
				SocketClient.getInstance().start();
			}
			
			// Runs for every tap with a valid id, even when the item is null and no setting
			// changed.
			goBack();
		}
	}
}
