/*
 * Shows the chat session list: one row per conversation, built through CLChatHandleManage, with
 * avatar, name, last-message preview, time and an unread badge. reloadSessions refills the shared
 * sessions list and notifies the inner adapter. It does nothing before the view is created or
 * while logged out. Tapping a row starts the chat activity with the session's group id, name and
 * head. The host calls onTabClicked, refreshMessages and isChatVisible from outside.
 */
package com.pritanex.activities.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritanex.activities.chat.CLChatEmojiUtils;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天会话列表：每个对方一行(头像、名称、最后一条消息、时间、未读数)，点击打开聊天界面。
 */
public class CLChatFragment extends CLBaseFragment implements AdapterView.OnItemClickListener {

	private ListView sessionList = null;
	private TextView emptyText = null;
	/**
	 * Shared by the fragment and SessionAdapter. It is refilled in place, so the adapter always
	 * reads the same list object.
	 */
	private final List<CLChatDataResponseModel> sessions = new ArrayList<CLChatDataResponseModel>();
	private SessionAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to the root.
		View root = inflater.inflate(R.layout.chat_fragment, null, false);
		TextView titleText = (TextView) root.findViewById(R.id.id_TitleTextView);
		titleText.setText(R.string.chat_title);
		sessionList = (ListView) root.findViewById(R.id.id_chat_fragment_listview);
		emptyText = (TextView) root.findViewById(R.id.id_chat_fragment_empty_text);
		sessionList.setEmptyView(emptyText);
		adapter = new SessionAdapter();
		sessionList.setAdapter(adapter);
		sessionList.setOnItemClickListener(this);
		// The first load runs here, after the adapter exists, because reloadSessions returns early
		// while adapter is null.
		reloadSessions();
		return root;
	}

	/**
	 * 任一底部标签被点击：停止列表的滚动
	 */
	public void onTabClicked() {
		if (sessionList != null) {
			// A zero-distance smooth scroll stops any fling in progress.
			sessionList.smoothScrollBy(0, 0);
		}
	}

	/**
	 * 显示聊天标签或回到首页时刷新会话
	 */
	public void refreshMessages() {
		reloadSessions();
	}

	/**
	 * @return 聊天标签正在显示
	 */
	public boolean isChatVisible() {
		return isPrepared() && isFragmentVisible();
	}

	/**
	 * 从本地数据库重新载入会话
	 */
	public void reloadSessions() {
		// adapter stays null until onCreateView runs, so calls made before the view exists are
		// ignored.
		if (adapter == null || !UserSessionManager.getInstance().isLoggedIn()) {
			return;
		}
		CLChatHandleManage.getInstance().startChatSession();
		sessions.clear();
		// clear then addAll replaces the contents; an empty result leaves the list empty, and the
		// empty view then shows.
		sessions.addAll(CLChatHandleManage.getInstance().getSessions());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CLChatDataResponseModel session = sessions.get(position);
		Bundle bundle = new Bundle();
		// The chat screen receives the session's group id under the "fromid" key.
		bundle.putString("fromid", session.getGroupId());
		bundle.putString("fromname", session.getFromname());
		bundle.putString("fromhead", session.getFromhead());
		ActivityStack.startActivity(CLActivityNames.CHAT_ACTIVITY, bundle);
	}

	/**
	 * 最后一条消息的显示文字
	 */
	private CharSequence lastMessageText(CLChatDataResponseModel session) {
		// Non-text types show a fixed label. Text shows the part before "&#&#&", with emoji
		// images, matching how CLMyChatNewsView shows a message.
		switch (session.getType()) {
			case 1:
				return getString(R.string.chat_last_picture);
			case 2:
				return getString(R.string.chat_last_voice);
			case 4:
				return getString(R.string.chat_last_location);
			default:
				String msg = session.getMsg() == null ? "" : session.getMsg();
				return CLChatEmojiUtils.getSmiledText(getActivity(), msg.split("&#&#&")[0]);
		}
	}

	class SessionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sessions.size();
		}

		@Override
		public Object getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_session_item, parent, false);
			}
			CLChatDataResponseModel session = sessions.get(position);
			CLGlideHeadImageView headView = (CLGlideHeadImageView) convertView.findViewById(R.id.id_chat_session_item_head);
			TextView nameText = (TextView) convertView.findViewById(R.id.id_chat_session_item_name);
			TextView msgText = (TextView) convertView.findViewById(R.id.id_chat_session_item_msg);
			TextView timeText = (TextView) convertView.findViewById(R.id.id_chat_session_item_time);
			TextView unreadText = (TextView) convertView.findViewById(R.id.id_chat_session_item_unread);

			String head = session.getFromhead();
			headView.resetLoadState();
			// Same rule as CLMyChatNewsView: only heads starting with http or / are loaded, and
			// anything else becomes null.
			headView.setBitmapSource(head != null && (head.startsWith("http") || head.startsWith("/")) ? head : null);
			// Group id "100" shows the customer service label instead of the sender name.
			if ("100".equals(session.getGroupId())) {
				nameText.setText(R.string.custom_service);
			} else {
				nameText.setText(session.getFromname());
			}
			msgText.setText(lastMessageText(session));
			timeText.setText(session.getTime());
			int unread = session.getUnread();
			if (unread > 0) {
				// Counts above 99 are capped; for example, 150 shows "99+", 7 shows "7", and 0 or
				// less hides the badge.
				unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
				unreadText.setVisibility(View.VISIBLE);
			} else {
				unreadText.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
