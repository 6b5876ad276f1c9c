/*
 * Shows the signed-in user's guide card, using the user read once from UserSessionManager in
 * initLayout; no request is sent. getStatusText turns status codes 0, 1 and 2 into three strings,
 * and any other code gets the code-0 text. The identity and guide-licence statuses are wrapped in
 * red font HTML and placed after a plain label. In the code, the view bound as idText shows the
 * phone number and the one bound as telephoneText shows the user ID. With no current user, every
 * view keeps its layout defaults.
 */
package com.pritanex.activities.guide_card;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.guide_card.event.CLGuideCardEvent;
import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.skyours.cloudheart.R;

/**
 * 导游证页面
 */
public class CLGuideCardActivity extends CLBaseActivity implements BaseEventProvider {

	/**
	 * 头像
	 */
	private CLGlideImageView photoImage = null;
	/**
	 * 名字
	 */
	private TextView nameText = null;
	/**
	 * 状态
	 */
	private TextView examineText = null;
	/**
	 * ID
	 */
	private TextView idText = null;
	/**
	 * 电话
	 */
	private TextView telephoneText = null;
	/**
	 * 身份证状态
	 */
	private TextView identityText = null;
	/**
	 * 导游证状态
	 */
	private TextView guideText = null;

	/**
	 * 
	 * 获取当前状态
	 * @param curStatus 当前状态
	 * @return 返回状态对应的文字
	 */
	private String getStatusText(int curStatus) {
		String resultText = "";
		// A code outside 0 to 2, for example 5, shows the same text as 0.
		switch (curStatus) {
		case 0:
			resultText = this.getString(R.string.marked_words215);
			break;
		case 1:
			resultText = this.getString(R.string.marked_words216);
			break;
		case 2:
			resultText = this.getString(R.string.marked_words217);
			break;
		default:
			resultText = this.getString(R.string.marked_words215);
			break;
		}

		return resultText;
	}

	/**
	 * layoutId is also replaced, by guide_card_activity.
	 */
	@Override
	protected void initLayout(String title, Boolean showBack,
			int layoutId, int titleLayoutId) {

		// Title and title bar flag are fixed here, so the title and showBack arguments are
		// ignored.
		super.initLayout(this.getString(R.string.guide_card), true,
				R.layout.guide_card_activity, titleLayoutId);

		this.photoImage = (CLGlideImageView) this
				.findViewById(R.id.id_guide_card_activity_glideimageview);
		this.nameText = (TextView) this
				.findViewById(R.id.id_guide_card_activity_name_text);
		this.examineText = (TextView) this
				.findViewById(R.id.id_guide_card_activity_examine_text);
		this.idText = (TextView) this
				.findViewById(R.id.id_guide_card_activity_id_text);
		this.telephoneText = (TextView) this
				.findViewById(R.id.id_guide_card_activity_telephone_text);
		this.identityText = (TextView) this
				.findViewById(R.id.id_guide_card_activity_shenfeng_text);
		this.guideText = (TextView) this
				.findViewById(R.id.id_guide_card_activity_daoyou_text);

		// 获取当前的用户信息
		CLUserEntity curInfo = UserSessionManager.getInstance().getUser();
		// With no user in the session, no view is filled.
		if (curInfo != null) {
			// 获取头像
			this.photoImage.resetLoadState();
			// Appending "" turns the URL value into text before it is set as the bitmap source.
			this.photoImage.setBitmapSource(curInfo.getUrl() + "");
			// 名字

			this.nameText.setText(curInfo.getName() + "");
			// 导游证状态
			this.examineText.setText(getStatusText(curInfo.getLicenSta()));
			// 电话
			this.idText.setText(this.getString(R.string.marked_words218) + ":" + curInfo.getPhone());
			// 用户ID
			this.telephoneText.setText(this.getString(R.string.marked_words219) + ":" + curInfo.getId());
			// 身份验证状态
			String statusColor = "<font color='#f14444'>"
					+ getStatusText(curInfo.getCardStatus()) + "</font>";
			// Html.fromHtml turns only the status part into styled text, and TextUtils.concat
			// joins it to the plain label, so only the status shows in red.
			this.identityText.setText(TextUtils.concat(
					this.getString(R.string.identity_card) + ":",
					Html.fromHtml(statusColor)));
			// 导游证状态
			statusColor = "<font color='#f14444'>"
					+ getStatusText(curInfo.getGuideStatus()) + "</font>";
			// The same label-plus-red-status pattern is used for the guide licence, with the
			// status code taken from getGuideStatus.
			this.guideText.setText(TextUtils.concat(
					this.getString(R.string.guide_card) + ":",
					Html.fromHtml(statusColor)));
		}
	}

	@Override
	protected void loadData() {
		// No request is sent here. The page shows only the user read from UserSessionManager in
		// initLayout.
		super.loadData();
	}

	@Override
	public CLBaseEvent getBaseEvent() {
		// A fresh event instance on each call; this activity has no subscriber for it.
		return new CLGuideCardEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String eventKey) {
		// No keyed events are provided.
		return null;
	}

}
