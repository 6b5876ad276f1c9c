/*
 * Backs the chat message list with one ordered list of message models, and each row renders its
 * message through CLMyChatNewsView. New messages and pages go at the end, while earlier history
 * pages are inserted at the front. Every mutator calls notifyDataSetChanged, even when it is given
 * null. Row views are recycled, and each bind pushes the peer's name and avatar before the message
 * data.
 */
package com.pritanex.activities.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritanex.activities.chat.base.CLMyChatNewsView;
import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表，按时间先后；每行一个CLMyChatNewsView。
 */
public class ChatAdapter extends BaseListAdapter {

	/**
	 * Oldest message first; a message's index is its list position, which getItemId also returns.
	 */
	private final List<CLChatDataResponseModel> messages = new ArrayList<CLChatDataResponseModel>();
	private String targetName = "";
	private String targetHead = "";

	/**
	 * @param targetName 对方名称
	 * @param targetHead 对方头像
	 */
	public ChatAdapter(Context context, String targetName, String targetHead) {
		super(context);
		this.targetName = targetName;
		this.targetHead = targetHead;
	}

	/**
	 * 在末尾加入一页消息
	 */
	public void addMessages(List<CLChatDataResponseModel> list) {
		if (list != null) {
			messages.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 在末尾加入一条消息
	 */
	public void addMessage(CLChatDataResponseModel message) {
		if (message != null) {
			messages.add(message);
		}
		notifyDataSetChanged();
	}

	/**
	 * 在开头加入更早的一页消息
	 */
	public void addHistoryMessages(List<CLChatDataResponseModel> list) {
		if (list != null) {
			// Inserting at index 0 keeps the page's own order ahead of the existing messages; for
			// example, [a,b] added to [c] gives [a,b,c].
			messages.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	/**
	 * @return 显示中的消息(同一列表，修改后需notifyDataSetChanged)
	 */
	public List<CLChatDataResponseModel> getMessages() {
		return messages;
	}

	/**
	 * @return 最后一条该id的消息，没有时为null
	 */
	public CLChatDataResponseModel getMessageById(long id) {
		// Scans from the end, so when ids repeat the newest matching message is returned.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).getId() == id) {
				return messages.get(i);
			}
		}
		return null;
	}

	@Override
	public void clear() {
		// The base state is cleared before this adapter's list, and a single notify then redraws
		// the empty list.
		super.clear();
		messages.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_news_item, parent, false);
		}
		CLMyChatNewsView newsView = (CLMyChatNewsView) convertView.findViewById(R.id.id_chat_news_item_mychatnewsview);
		// Target info must come before the data, because setChatNewsData reads the peer's head and
		// name while binding.
		newsView.setTargetInfo(targetName, targetHead);
		newsView.setChatNewsData(messages.get(position));
		return convertView;
	}
}
