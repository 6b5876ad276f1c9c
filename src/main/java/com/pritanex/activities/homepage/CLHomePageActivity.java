/*
 * Runs the main screen: four tab buttons switch between four fragments kept in one container, and
 * only the selected fragment is shown. On create it adds or restores the fragments, requests
 * location once, connects the socket and registers for new and offline chat messages. Those
 * messages reload chat sessions, set red dots and push the unread count of the 900000001 session
 * into the orders fragment. The chat and contact tabs open only when requireLogin returns false.
 * Camera and gallery results go to the user fragment while it is visible.
 */
package com.pritanex.activities.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.pritanex.chat.storage.ChatStorage;
import com.ebo800.update.CLUpdateChecker;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.event.CLLocalCityIdEvent;
import com.pritanex.activities.homepage.fragment.CLChatFragment;
import com.pritanex.activities.homepage.fragment.CLOrdersFragment;
import com.pritanex.activities.homepage.fragment.CLRecommandFragment;
import com.pritanex.activities.homepage.fragment.CLUserFragment;
import com.pritanex.base.CLMainTabButton;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.baseclass.CLBaseFragmentActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.network.NetworkConfig;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.network.socket.SocketClient;
import com.pritanex.utils.AppUtil;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.pritanex.location.LocationHelper;
import com.skyours.cloudheart.R;

import java.util.List;

public class CLHomePageActivity extends CLBaseFragmentActivity implements BaseEventProvider, CLChatHandleManage.NewMessageListener, CLChatHandleManage.OfflineMessageListener{
	
	/**
	 * Tab buttons are bound in initActivity. switchTab unchecks all four before it checks the
	 * chosen one.
	 */
	private CLMainTabButton homeTabButton = null;
	private CLMainTabButton friendsTabButton = null;
	private CLMainTabButton chatTabButton = null;
	private CLMainTabButton contactTabButton = null;
	
	/**
	 * Replaced on every switchTab and in setupFragments, so it only holds the latest transaction.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Set in setupFragments. switchTab dereferences all four without null checks, so it must not
	 * run before they are set.
	 */
	private CLOrdersFragment ordersFragment = null;
	private CLChatFragment chatFragment = null;
	private CLRecommandFragment recommandFragment = null;
	private CLUserFragment userFragment = null;
	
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
	 * Unchecks every tab, hides every fragment and clears every visibility flag, then checks the
	 * given tab and shows the given fragment in a new transaction. A null tab leaves all tabs
	 * unchecked. A null fragment leaves all fragments hidden.
	 */
	protected void switchTab(CLMainTabButton tab, CLBaseFragment fragment){
		homeTabButton.setCheckState(false);
		friendsTabButton.setCheckState(false);
		chatTabButton.setCheckState(false);
		contactTabButton.setCheckState(false);
		fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		if(tab != null){
			tab.setCheckState(true);
		}
		
		ordersFragment.setFragmentVisible(false);
		chatFragment.setFragmentVisible(false);
		recommandFragment.setFragmentVisible(false);
		userFragment.setFragmentVisible(false);
		
		fragmentTransaction.hide(ordersFragment);
		fragmentTransaction.hide(chatFragment);
		fragmentTransaction.hide(recommandFragment);
		fragmentTransaction.hide(userFragment);
		
		
		if(fragment != null){
			fragmentTransaction.show(fragment);
			
			fragment.setFragmentVisible(true);
		}
		// Commit is asynchronous: the hide and show are applied later on the main thread, not
		// before this method returns.
		fragmentTransaction.commit();
	}
	
	/**
	 * Adds all four fragments once under fixed tags in one transaction (a recreated screen takes
	 * back the restored ones), then starts on the orders tab. Commits are applied in order, so
	 * switchTab's hide/show runs after these adds.
	 */
	private void setupFragments(){
		fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		
		ordersFragment = (CLOrdersFragment) getSupportFragmentManager().findFragmentByTag("HOME_TAG_INDEX");
		chatFragment = (CLChatFragment) getSupportFragmentManager().findFragmentByTag("HOME_TAG_CHAT");
		recommandFragment = (CLRecommandFragment) getSupportFragmentManager().findFragmentByTag("HOME_TAG_LOCAL");
		userFragment = (CLUserFragment) getSupportFragmentManager().findFragmentByTag("HOME_TAG_MYSELF");
		// Only the orders tag is looked up. All four fragments are always added together, so if it
		// is found the other three came back too.
		if(ordersFragment == null){
			ordersFragment = new CLOrdersFragment();
			chatFragment = new CLChatFragment();
			recommandFragment = new CLRecommandFragment();
			userFragment = new CLUserFragment();
			fragmentTransaction.add(R.id.id_home_page_activity_fragment, ordersFragment, "HOME_TAG_INDEX");
			fragmentTransaction.add(R.id.id_home_page_activity_fragment, recommandFragment, "HOME_TAG_LOCAL");
			fragmentTransaction.add(R.id.id_home_page_activity_fragment, chatFragment, "HOME_TAG_CHAT");
			fragmentTransaction.add(R.id.id_home_page_activity_fragment, userFragment, "HOME_TAG_MYSELF");
		}
		
		fragmentTransaction.commit();
		
		switchTab(homeTabButton, ordersFragment);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragment setup and the location request run only when the layout has the fragment
		// container. Without it the fragment fields stay null.
		if (findViewById(R.id.id_home_page_activity_fragment) != null) {
            setupFragments();
            
          //请求获取定位一次
            LocationHelper.getInstance().requestLocation(this, null);
        }
		//注册socket连接
		SocketClient.getInstance().connect(NetworkConfig.socketServer);
		//接收socket信息
		CLChatHandleManage.getInstance().startChatSession();
		// onDestroy clears both listeners, so the chat manager stops calling back into this
		// screen.
		CLChatHandleManage.getInstance().setNewMessageListener(this);
		CLChatHandleManage.getInstance().setOfflineMessageListener(this);
	}
	
	/**
	 * Replaces the base setup: all four arguments are ignored and the home layout is inflated into
	 * contentView. requestWindowFeature has to come before setContentView, or Android throws.
	 */
	@Override
	protected void initActivity(String title, Boolean showBack, int layoutId, int titleLayoutId){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(R.layout.home_page_activity, null, false);
		setContentView(contentView);
		
		homeTabButton = (CLMainTabButton)findViewById(R.id.home_page_tab_button);
		friendsTabButton = (CLMainTabButton)findViewById(R.id.friends_ball_ring_tab_button);
		chatTabButton = (CLMainTabButton)findViewById(R.id.chitchat_tab_button);
		contactTabButton = (CLMainTabButton)findViewById(R.id.contact_tab_button);
		
		
		this.homeTabButton.setOnClickListener(this);
		this.friendsTabButton.setOnClickListener(this);
		this.chatTabButton.setOnClickListener(this);
		this.contactTabButton.setOnClickListener(this);
	}
	
	/**
	 * On any click, the chat fragment is told a tab was clicked before the switch by view id.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(this.chatFragment != null){
			this.chatFragment.onTabClicked();
		}
		
		switch (view.getId()) {
			case R.id.home_page_tab_button :
					switchTab(homeTabButton, ordersFragment);
					this.homeTabButton.setIsShowRedCircle(false);
				break;
				
			case R.id.friends_ball_ring_tab_button :
					switchTab(friendsTabButton, recommandFragment);
					// ensureTabs runs after the switch, on every visit to this tab.
					recommandFragment.ensureTabs();
				
				break;
				
			case R.id.chitchat_tab_button :
				// When requireLogin returns true, the chat tab is unchecked and no switch happens,
				// so the fragment already shown stays. The red dot is cleared only when the switch
				// goes through.
				if(UserSessionManager.getInstance().requireLogin()){
					chatTabButton.setCheckState(false);
				} else {
					this.chatTabButton.setIsShowRedCircle(false);
					switchTab(this.chatTabButton, this.chatFragment); 
					chatFragment.refreshMessages();
				}
				
				break;
			case R.id.contact_tab_button :
				// The same gate as the chat tab, but without a red dot.
				if(UserSessionManager.getInstance().requireLogin()){
					contactTabButton.setCheckState(false);
				} else {
					switchTab(this.contactTabButton, this.userFragment); 
				}
				
				break;
		}
	}
	
	/**
	 * The chat refresh and the user fragment's visibility flag are handled before super.onResume.
	 */
	@Override
	protected void onResume() {
		if(this.chatFragment != null){
			if(chatFragment.isChatVisible()){
				chatFragment.refreshMessages(); //打开活动后更新消息
			}
		}
		
		if(userFragment != null){
			if(userFragment.isFragmentVisible()){
				userFragment.setFragmentVisible(true);
			}
		}
		
		super.onResume();
		// When requireLogin returns false and the user's name is null or empty, the wizard screen
		// opens. This check repeats on every resume until the name is set.
		if (!UserSessionManager.getInstance().requireLogin()) {
			CLUserEntity userEntity = UserSessionManager.getInstance().getUser();
			if (userEntity != null && TextUtils.isEmpty(userEntity.getName())) {
				ActivityStack.startActivity(CLActivityNames.WIZARD_ACTIVITY);
			}
		}
	}
	
	/**
	 * Any back press opens the exit dialog, and the method returns false for every key. The cancel
	 * button only closes the dialog. The ensure button stops update checks, finishes every
	 * activity in the stack and ends the process.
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
	 * Stores the new intent, so later getIntent calls return it instead of the one that started
	 * the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	/**
	 * Only RESULT_OK results are handled here; request codes other than 100 and 200 are just
	 * passed to super.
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
				
					// This early return skips super.onActivityResult, so the base class and the
					// fragments never see this result.
					return;
				}
			}
			//照相返回
			if(requestCode == 100){
				try{
					if(this.userFragment != null){
						if(this.userFragment.isFragmentVisible()){
							this.userFragment.uploadSelectedImage();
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
					// A null data intent throws here. The catch below then shows the same toast as
					// any other failure.
					Uri newUri = data.getData();
					if(newUri != null){
						String path = AppUtil.getPathFromUri(newUri);
						if(this.userFragment != null){
							if(this.userFragment.isFragmentVisible()){
								this.userFragment.onImagePicked(path);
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
		// Stops the update check and clears both chat listeners before the base teardown.
		CLUpdateChecker.getInstance().stopCheck();
		CLChatHandleManage.getInstance().setNewMessageListener(null);
		CLChatHandleManage.getInstance().setOfflineMessageListener(null);
		super.onDestroy();
	}

	/**
	 * Every message reloads chat sessions and puts a red dot on the chat tab unless chat is
	 * visible. getFrom must not be null, because equals is called on it.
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
				if(this.ordersFragment != null) {
					if(!ordersFragment.isFragmentVisible()){
						this.homeTabButton.setIsShowRedCircle(true);
					}
			}
		}
		// Sets the orders reminder count from the stored unread count of the 900000001 session. If
		// no session is found, the count stays unchanged.
		if(chat.getFrom().equals("900000001")){
			if(this.ordersFragment != null) {

				CLChatDataResponseModel system = ChatStorage.getInstance().findSession("900000001");
				if(system != null){
					//设置消息订单提醒数字
					this.ordersFragment.setRemindCount(system.getUnread());
				}
			}
		}
	}

	/**
	 * One reload and one chat-tab dot for the whole batch; a null or empty list stops there. If
	 * the session lookup or the orders fragment is null, both the count and the home dot are
	 * skipped.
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
					if(system != null && this.ordersFragment != null){
						this.ordersFragment.setRemindCount(system.getUnread());
						if(!ordersFragment.isFragmentVisible()){
							this.homeTabButton.setIsShowRedCircle(true);
						}
					}
				}
			}
		} 
	}
	
/**
 * Scans in order and returns true at the first message from 900000001. An empty list gives false.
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
	 * Each call returns a new CLLocalCityIdEvent. The keyed overload below returns null for every
	 * key.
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
