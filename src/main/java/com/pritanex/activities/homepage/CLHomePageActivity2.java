/*
 * Runs a three-tab main screen: the home, friends and chat tabs switch between an index, a
 * recommend and a chat fragment in one container, with one shown at a time. On create it adds or
 * restores the fragments, requests location once, connects the socket and registers for new and
 * offline chat messages. Those messages reload sessions, set red dots and push the unread count of
 * the 900000001 session into the index fragment. Camera and gallery results go to the index
 * fragment while it is visible.
 */
package com.pritanex.activities.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.pritanex.chat.storage.ChatStorage;
import com.ebo800.update.CLUpdateChecker;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.event.CLLocalCityIdEvent;
import com.pritanex.activities.homepage.fragment.CLChatFragment;
import com.pritanex.activities.homepage.fragment.CLIndexFragment;
import com.pritanex.activities.homepage.fragment.CLRecommandFragment;
import com.pritanex.base.CLMainTabButton;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.baseclass.CLBaseFragmentActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.network.NetworkConfig;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.pritanex.network.socket.SocketClient;
import com.pritanex.utils.AppUtil;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.location.LocationHelper;
import com.skyours.cloudheart.R;

import java.util.List;

public class CLHomePageActivity2 extends CLBaseFragmentActivity implements BaseEventProvider, CLChatHandleManage.NewMessageListener, CLChatHandleManage.OfflineMessageListener{
	
	/**
	 * Bound in initActivity. switchTab unchecks all three before it checks the chosen one.
	 */
	private CLMainTabButton homeTabButton = null;
	private CLMainTabButton friendsTabButton = null;
	private CLMainTabButton chatTabButton = null;
	
	private FragmentTransaction fragmentTransaction;
	/**
	 * Set in setupFragments. switchTab dereferences all three without null checks, so it must not
	 * run before they are set.
	 */
	private CLIndexFragment indexFragment = null;
	private CLChatFragment chatFragment = null;
	private CLRecommandFragment recommandFragment = null;
	
	private int defaultRequestCode = 6420;
	
	/**
	 * Starts an update check after the base data setup. onDestroy and the exit dialog both stop
	 * it.
	 */
	@Override
	protected void initData() {
		super.initData();
		CLUpdateChecker.getInstance().checkUpdate(false);
	}
	
	/**
	 * Unchecks every tab, hides every fragment and clears their visibility flags, then checks the
	 * given tab and shows the given fragment. A null tab leaves all tabs unchecked. A null
	 * fragment leaves all fragments hidden. Commit is asynchronous, so the change is applied after
	 * this returns.
	 */
	protected void switchTab(CLMainTabButton tab, CLBaseFragment fragment){
		homeTabButton.setCheckState(false);
		friendsTabButton.setCheckState(false);
		chatTabButton.setCheckState(false);
		fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		if(tab != null){
			tab.setCheckState(true);
		}
		
		indexFragment.setFragmentVisible(false);
		chatFragment.setFragmentVisible(false);
		recommandFragment.setFragmentVisible(false);
		
		fragmentTransaction.hide(indexFragment);
		fragmentTransaction.hide(chatFragment);
		fragmentTransaction.hide(recommandFragment);
		
		
		if(fragment != null){
			fragmentTransaction.show(fragment);
			
			fragment.setFragmentVisible(true);
		}
		fragmentTransaction.commit();
	}
	
	/**
	 * Adds the three fragments once under fixed tags (a recreated screen takes back the restored
	 * ones), then starts on the index tab; this commit is applied before switchTab's.
	 */
	private void setupFragments(){
		fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		
		indexFragment = (CLIndexFragment) getSupportFragmentManager().findFragmentByTag("HOME_TAG_INDEX");
		chatFragment = (CLChatFragment) getSupportFragmentManager().findFragmentByTag("HOME_TAG_CHAT");
		recommandFragment = (CLRecommandFragment) getSupportFragmentManager().findFragmentByTag("HOME_TAG_LOCAL");
		// Only the index tag is looked up. All three fragments are always added together, so
		// finding it means the rest were restored too.
		if(indexFragment == null){
			indexFragment = new CLIndexFragment();
			chatFragment = new CLChatFragment();
			recommandFragment = new CLRecommandFragment();
			fragmentTransaction.add(R.id.id_home_page_activity_fragment, indexFragment, "HOME_TAG_INDEX");
			fragmentTransaction.add(R.id.id_home_page_activity_fragment, recommandFragment, "HOME_TAG_LOCAL");
			fragmentTransaction.add(R.id.id_home_page_activity_fragment, chatFragment, "HOME_TAG_CHAT");
		}
		
		fragmentTransaction.commit();
		
		switchTab(homeTabButton, indexFragment);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the fragment container, setup and location are skipped and the fragment fields
		// stay null.
		if (findViewById(R.id.id_home_page_activity_fragment) != null) {
            setupFragments();
            
          //请求获取定位一次
            LocationHelper.getInstance().requestLocation(this, null);
        }
		//注册socket连接
		SocketClient.getInstance().connect(NetworkConfig.socketServer);
		//接收socket信息
		CLChatHandleManage.getInstance().startChatSession();
		// onDestroy clears both listeners again.
		CLChatHandleManage.getInstance().setNewMessageListener(this);
		CLChatHandleManage.getInstance().setOfflineMessageListener(this);
	}
	
	/**
	 * All four arguments are ignored. requestWindowFeature must come before setContentView, or
	 * Android throws.
	 */
	@Override
	protected void initActivity(String title, Boolean showBack, int layoutId, int titleLayoutId){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(R.layout.home_page_activity_2, null, false);
		setContentView(contentView);
		
		homeTabButton = (CLMainTabButton)findViewById(R.id.home_page_tab_button);
		friendsTabButton = (CLMainTabButton)findViewById(R.id.friends_ball_ring_tab_button);
		chatTabButton = (CLMainTabButton)findViewById(R.id.chitchat_tab_button);
		
		
		this.homeTabButton.setOnClickListener(this);
		this.friendsTabButton.setOnClickListener(this);
		this.chatTabButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// On any click, the chat fragment is told a tab was clicked before the switch by view id.
		super.onClick(view);
		if(this.chatFragment != null){
			this.chatFragment.onTabClicked();
		}
		
		switch (view.getId()) {
			case R.id.home_page_tab_button :
					switchTab(homeTabButton, indexFragment);
					this.homeTabButton.setIsShowRedCircle(false);
				break;
				
			case R.id.friends_ball_ring_tab_button :
				// When showLicenseTipIfInvalid returns true, the friends tab is unchecked and no
				// switch happens. Otherwise the recommend fragment is shown and ensureTabs runs.
				if(UserSessionManager.getInstance().showLicenseTipIfInvalid()){
					this.friendsTabButton.setCheckState(false);
				} else {
					switchTab(friendsTabButton, recommandFragment);
					recommandFragment.ensureTabs();
				}
				
				break;
				
			case R.id.chitchat_tab_button :
				// When requireLogin returns true, the chat tab is unchecked and the shown fragment
				// stays. The red dot is cleared only when the switch goes through.
				if(UserSessionManager.getInstance().requireLogin()){
					chatTabButton.setCheckState(false);
				} else {
					this.chatTabButton.setIsShowRedCircle(false);
					switchTab(this.chatTabButton, this.chatFragment); 
					chatFragment.refreshMessages();
				}
				
				break;
		}
	}
	
	/**
	 * The chat refresh and the index fragment's flag are handled before super.onResume.
	 */
	@Override
	protected void onResume() {
		if(this.chatFragment != null){
			if(chatFragment.isChatVisible()){
				chatFragment.refreshMessages(); //更新聊天消息
			}
		}
		
		if(indexFragment != null){
			if(indexFragment.isFragmentVisible()){
				indexFragment.setFragmentVisible(true);
			}
		}
		
		super.onResume();
		if(UserSessionManager.getInstance().requireLogin()){
		}
	}
	
	/**
	 * Any back press opens the exit dialog, and false is returned for every key. The cancel button
	 * only closes the dialog. The ensure button stops update checks, finishes all activities and
	 * ends the process.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog exitDialog = new AlertDialog.Builder(this).create();
            exitDialog.setTitle(R.string.marked_words7);
            exitDialog.setMessage(this.getString(R.string.marked_words8));
            exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CLUpdateChecker.getInstance().stopCheck();
                            ActivityStack.finishAll();
                            System.exit(0);
                        }
                    });
            exitDialog.show();
        }
        return false;
    }
	
	/**
	 * Stores the newest intent so that getIntent returns it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	/**
	 * Only RESULT_OK results are handled. Request codes other than 100 and 200 just go to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == RESULT_OK){
			Bundle bundle = getResultBundle(data);
			if(bundle != null){
				if(bundle.containsKey("update_data")){
					//刷新数据
					if(this.recommandFragment != null){
						if(this.recommandFragment.isFragmentVisible()){
							this.recommandFragment.refreshCurrent();
						}
					}
				
					// This return skips super.onActivityResult for update_data results.
					return;
				}
			}
			//照相返回
			if(requestCode == 100){
				try{
					if(this.indexFragment != null){
						if(this.indexFragment.isFragmentVisible()){
							// After the camera returns, the index fragment applies its pending
							// photo, but only while that fragment is visible.
							this.indexFragment.applyPendingPhoto();
						}
					}
				}
				catch(Exception e){
					ToastUtil.showToast(R.string.marked_words212);
					e.printStackTrace();
				}
			}
			else if(requestCode == 200){
				//选择图片返回
				try{
					// A null data intent throws here and ends up in the catch with the toast.
					Uri newUri = data.getData();
					if(newUri != null){
						String path = AppUtil.getPathFromUri(newUri);
						if(this.indexFragment != null){
							if(this.indexFragment.isFragmentVisible()){
								// The picked URI goes through AppUtil into a path, which is stored
								// as the index fragment's pending photo.
								this.indexFragment.setPendingPhoto(path);
							}
						}
					}
				}
				catch(Exception e){
					ToastUtil.showToast(R.string.marked_words212);
					e.printStackTrace();
				}
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		CLUpdateChecker.getInstance().stopCheck();
		CLChatHandleManage.getInstance().setNewMessageListener(null);
		CLChatHandleManage.getInstance().setOfflineMessageListener(null);
		super.onDestroy();
	}

	/**
	 * Every message reloads sessions and puts a red dot on the chat tab unless chat is visible.
	 * getFrom must not be null.
	 */
	@Override
	public void onNewMessage(CLChatDataResponseModel chat) {
		
		if(this.chatFragment != null){
			this.chatFragment.reloadSessions();
			if(!chatFragment.isChatVisible()){
				this.chatTabButton.setIsShowRedCircle(true);
			}
		} 
		//服务信息提醒
		if(chat.getFrom().equals("900000001")){
				if(this.indexFragment != null) {
					if(!indexFragment.isFragmentVisible()){
						this.homeTabButton.setIsShowRedCircle(true);
					}
			}
		}
		// The 900000001 session's unread count becomes the index reminder count. A missing session
		// leaves the count unchanged.
		if(chat.getFrom().equals("900000001")){
			if(this.indexFragment != null) {

				CLChatDataResponseModel system = ChatStorage.getInstance().findSession("900000001");
				if(system != null){
					//设置消息订单提醒数字
					this.indexFragment.setRemindCount(system.getUnread());
				}
			}
		}
	}

	/**
	 * One reload and one dot for the whole batch; a null or empty list stops there. If the session
	 * lookup or the index fragment is null, both the count and the home dot are skipped.
	 */
	@Override
	public void onOfflineMessages(List<CLChatDataResponseModel> msgList) {

		if(this.chatFragment != null){
			this.chatFragment.reloadSessions();
			if(!chatFragment.isChatVisible()){
				this.chatTabButton.setIsShowRedCircle(true);
			}
			
		} 
		if(msgList != null){
			if(msgList.size() > 0){
				if(containsServiceMessage(msgList)){
					CLChatDataResponseModel system = ChatStorage.getInstance().findSession("900000001");
					if(system != null && this.indexFragment != null){
						this.indexFragment.setRemindCount(system.getUnread());
						if(!indexFragment.isFragmentVisible()){
							this.homeTabButton.setIsShowRedCircle(true);
						}
					}
				}
			}
		} 
	}
	
	/**
	 * Returns true at the first message from 900000001. An empty list gives false.
	 */
	private Boolean containsServiceMessage(List<CLChatDataResponseModel> msgList){
		for(CLChatDataResponseModel model : msgList){
			if(model.getFrom().equals("900000001")){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Each call returns a new CLLocalCityIdEvent. The keyed overload returns null for every key.
	 */
	@Override
	public CLBaseEvent getBaseEvent() {
		return new CLLocalCityIdEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String key) {
		return null;
	}
}
