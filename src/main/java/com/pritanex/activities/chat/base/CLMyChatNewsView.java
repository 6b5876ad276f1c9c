/*
 * Renders one chat message row and is rebound for recycled rows through setChatNewsData. Binding
 * compares the sender with the logged-in user's id to decide whether the message is the user's
 * own. It then aligns the row right or left and shows the matching avatar. It hides every content
 * view and shows only the one for the message type, parsing fields out of the message text split
 * on "&#!". Clicks toggle voice playback, open the map for a location message, or preview an
 * image.
 */
package com.pritanex.activities.chat.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.picture.PictureSelector;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.chat.CLChatEmojiUtils;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.utils.NumberUtils;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条聊天消息：时间、头像和气泡(文字/图片/语音/位置)，自己的消息在右边并显示发送状态。
 */
public class CLMyChatNewsView extends LinearLayout implements View.OnClickListener {

	private TextView timeText = null;
	private LinearLayout rowLayout = null;
	private CLGlideHeadImageView otherHead = null;
	private CLGlideHeadImageView ownHead = null;
	private TextView contentText = null;
	private CLGlideImageView contentImage = null;
	private CLVoicePlayAnimationView voiceView = null;
	private TextView addressText = null;
	private TextView stateText = null;

	private String targetName = "";
	private String targetHead = "";
	private long newsId = 0;
	private String imagePath = "";
	/** 位置消息的地点(地图页的显示参数)，其他消息为null */
	private Bundle place = null;

	public CLMyChatNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.my_chat_news_view, this, true);
		timeText = (TextView) findViewById(R.id.id_my_chat_news_view_time);
		rowLayout = (LinearLayout) findViewById(R.id.id_my_chat_news_view_row);
		otherHead = (CLGlideHeadImageView) findViewById(R.id.id_my_chat_news_view_other_head);
		ownHead = (CLGlideHeadImageView) findViewById(R.id.id_my_chat_news_view_own_head);
		contentText = (TextView) findViewById(R.id.id_my_chat_news_view_text);
		contentImage = (CLGlideImageView) findViewById(R.id.id_my_chat_news_view_image);
		contentImage.setOnClickListener(this);
		voiceView = (CLVoicePlayAnimationView) findViewById(R.id.id_my_chat_news_view_voice);
		voiceView.setOnClickListener(this);
		addressText = (TextView) findViewById(R.id.id_my_chat_news_view_address);
		stateText = (TextView) findViewById(R.id.id_my_chat_news_view_state);
	}

	/**
	 * 对方的名称和头像(消息表里不存)
	 */
	public void setTargetInfo(String targetName, String targetHead) {
		this.targetName = targetName;
		this.targetHead = targetHead;
	}

	public long getNewsId() {
		return newsId;
	}

	public void setChatNewsData(CLChatDataResponseModel model) {
		newsId = model.getId();
		CLUserEntity user = UserSessionManager.getInstance().getUser();
		// A message is own when its sender field equals the current user's id as a string. With no
		// logged-in user, every message is shown as the peer's.
		boolean own = user != null && String.valueOf(user.getId()).equals(model.getFrom());

		timeText.setText(model.getTime());
		rowLayout.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
		otherHead.setVisibility(own ? View.GONE : View.VISIBLE);
		ownHead.setVisibility(own ? View.VISIBLE : View.GONE);
		if (own) {
			// The load state is reset before the new source is set, since a recycled row may still
			// hold the previous row's image.
			ownHead.resetLoadState();
			ownHead.setBitmapSource(user.getUrl());
		} else {
			otherHead.resetLoadState();
			// Only heads accepted by isImageSource are loaded; any other value is replaced by
			// null.
			otherHead.setBitmapSource(isImageSource(targetHead) ? targetHead : null);
		}
		otherHead.setContentDescription(targetName);

		// Every content view is hidden and place is cleared first, so a recycled row never keeps
		// the previous message's content or map target.
		contentText.setVisibility(View.GONE);
		contentImage.setVisibility(View.GONE);
		voiceView.setVisibility(View.GONE);
		addressText.setVisibility(View.GONE);
		place = null;
		String msg = model.getMsg() == null ? "" : model.getMsg();
		// For example, "a.jpg&#!116.4;39.9&#!Street" splits into the screenshot, the "lng;lat"
		// pair and the address.
		String[] parts = msg.split("&#!");
		switch (model.getType()) {
			case 1:
				// 图片 "路径或url&#!图片信息"
				showImage(parts[0]);
				break;
			case 2:
				// 语音 "路径或url&#!秒数"
				if (parts.length >= 2) {
					voiceView.setVisibility(View.VISIBLE);
					voiceView.bind(model.getId(), own ? 2 : 1, msg);
				}
				break;
			case 4:
				// 位置 "截图&#!经度;纬度&#!地址"
				showImage(parts[0]);
				// The address appears only when all three parts exist. place is built only when
				// the middle part also holds two ';'-separated values, and only then does the
				// screenshot open the map.
				if (parts.length >= 3) {
					addressText.setText(parts[2]);
					addressText.setVisibility(View.VISIBLE);
					String[] lngLat = parts[1].split(";");
					if (lngLat.length >= 2) {
						place = new Bundle();
						place.putDouble("longitude", NumberUtils.parseDouble(lngLat[0]));
						place.putDouble("latitude", NumberUtils.parseDouble(lngLat[1]));
						place.putString("address", parts[2]);
					}
				}
				break;
			default:
				// 客服消息 "标题&#&#&客服id"
				String text = msg.split("&#&#&")[0];
				contentText.setText(CLChatEmojiUtils.getSmiledText(getContext(), text));
				contentText.setVisibility(View.VISIBLE);
				break;
		}

		// Status is shown only on own messages: send 0 shows sending, 2 shows uploading, and any
		// other value hides it.
		if (own && model.getSend() == 0) {
			stateText.setText(R.string.chat_news_sending);
			stateText.setVisibility(View.VISIBLE);
		} else if (own && model.getSend() == 2) {
			stateText.setText(R.string.chat_news_uploading);
			stateText.setVisibility(View.VISIBLE);
		} else {
			stateText.setVisibility(View.GONE);
		}
	}

	private void showImage(String path) {
		imagePath = path;
		contentImage.setVisibility(View.VISIBLE);
		contentImage.resetLoadState();
		contentImage.setBitmapSource(path);
	}

	private static boolean isImageSource(String head) {
		return !TextUtils.isEmpty(head) && (head.startsWith("http") || head.startsWith("/"));
	}

	@Override
	public void onClick(View v) {
		if (v == voiceView) {
			if (voiceView.getIsPlayBack()) {
				voiceView.stopPlayback();
			} else {
				voiceView.play();
			}
		} else if (v == contentImage && place != null) {
			ActivityStack.startActivity(CLActivityNames.BAIDUMAPSACTIVITY, place);
		} else if (v == contentImage && !TextUtils.isEmpty(imagePath)) {
			List<String> paths = new ArrayList<String>();
			paths.add(imagePath);
			PictureSelector.getInstance().preview(paths);
		}
	}
}
