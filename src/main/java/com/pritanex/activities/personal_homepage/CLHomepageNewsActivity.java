/*
 * Shows the user's published homepage. loadData requests it with the session token, and the
 * response arrives as a CLHomepageNewsEvent in onReturnHandr. A status of 7 shows the empty layout
 * and hides the edit button; any other status puts a title item at index 0 of the notes and hands
 * them to HomePageNewsAdapter. The explain text opens the edit page with no data, while the edit
 * button passes releaseModel as JSON under "homepagenews". When the edit page finishes, its
 * "instant_refresh" result replaces the shown content in the same way.
 */
package com.pritanex.activities.personal_homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.personal_homepage.adapter.HomePageNewsAdapter;
import com.pritanex.activities.personal_homepage.event.CLHomepageNewsEvent;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.network.netdata.personal_homepage.CLHomePageNoteInfos;
import com.pritanex.network.netdata.personal_homepage.CLHomePageReleaseResponseModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.google.gson.Gson;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CLHomepageNewsActivity extends CLBaseActivity implements
		BaseEventProvider {

	private HomePageNewsAdapter newsAdapter = null;

	/**
	 * Empty-state layout, shown only when the server reports status 7.
	 */
	private LinearLayout emptyLayout = null;

	/**
	 * Last homepage received, either from the server or from the edit page; the edit button
	 * serializes it.
	 */
	private CLHomePageReleaseResponseModel releaseModel = null;

	/**
	 * Edit button, hidden until a non-empty homepage is shown.
	 */
	private TextView titleButton = null;

	@Override
	protected void initLayout(String title, Boolean hasBar, int layoutId,
			int titleLayoutId) {
		super.initLayout(getString(R.string.personal_homepage), true,
				R.layout.homepage_news_activity,
				R.layout.homepage_news_title);

		titleButton = (TextView) findViewById(R.id.id_homepage_news_title_button);
		titleButton.setOnClickListener(this);
		titleButton.setVisibility(View.GONE);

		ListView dataListView = (ListView) findViewById(R.id.id_homepage_news_activity_listview);

		emptyLayout = (LinearLayout) findViewById(R.id.id_homepage_news_activity_linearlayout);
		emptyLayout.setVisibility(View.GONE);

		TextView wordText = (TextView) findViewById(R.id.id_homepage_news_activity_textview);
		CLUserEntity userEntity = UserSessionManager.getInstance().getUser();
		if (userEntity != null) {
			wordText.setText(userEntity.getName() + "");
		}

		TextView explainText = (TextView) findViewById(R.id.id_homepage_news_activity_explain_textview);
		// The explanation string is rendered as HTML, and tapping it starts a new homepage.
		explainText.setText(Html.fromHtml(getString(R.string.marked_words186)));
		explainText.setOnClickListener(this);

		newsAdapter = new HomePageNewsAdapter(this);
		dataListView.setAdapter(newsAdapter);

	}

	@Override
	protected void loadData() {
		super.loadData();
		loadNews();
	}

	private void loadNews() {

		ResponseCallback callback = ResponseCallback
				.create(CLHomepageNewsActivity.this, false,
						CLHomePageReleaseResponseModel.class, getBaseEvent());

		RequestSender.getInstance().send(ApiRequest.withToken(
				GuideUrls.homeInfoUrl(), null), callback);

	}

	@Override
	public CLBaseEvent getBaseEvent() {
		return new CLHomepageNewsEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String apiString) {
		// No per-URL events are used on this page.
		return null;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.id_homepage_news_activity_explain_textview: {
			// Opens the edit page without a bundle, so that page starts in create mode from a
			// draft or from blank items.
			ActivityStack.startActivityForResult(CLActivityNames.PERSONAL_HOMEPAGE_ACTIVITY);
			break;
		}
		case R.id.id_homepage_news_title_button: {
			// 编辑
			// 需要保证的细节 title在页面外单独拎出来 在集合的零号位置
			Bundle bundle = new Bundle();
			bundle.putString("homepagenews",
					new Gson().toJson(releaseModel));
			ActivityStack.startActivityForResult(
					CLActivityNames.PERSONAL_HOMEPAGE_ACTIVITY, bundle);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any result code; only a non-null result bundle changes the page.
		Bundle bundle = getResultBundle(data);

		if (bundle != null) {
			String releaseJsonString = bundle.getString("instant_refresh");

			Gson gson = new Gson();
			releaseModel = gson.fromJson(releaseJsonString,
					CLHomePageReleaseResponseModel.class);

			emptyLayout.setVisibility(View.GONE);
			titleButton.setVisibility(View.VISIBLE);

			// 使第一项成为标题
			List<CLHomePageNoteInfos> notes = releaseModel
					.getHomeEnts();
			CLHomePageNoteInfos titleItem = new CLHomePageNoteInfos();
			titleItem.setContent(releaseModel.getMainTitle() + "");
			// Gives the adapter the same layout that onReturnHandr does, with the title as item 0.
			notes.add(0, titleItem);

			newsAdapter.setItems(notes);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe
	public void onReturnHandr(CLHomepageNewsEvent event) {
		releaseModel = (CLHomePageReleaseResponseModel) event.getTarget();
		if (releaseModel != null) {

			// Status 7 is treated as having no homepage to show.
			if (releaseModel.getStatus() == 7) {
				emptyLayout.setVisibility(View.VISIBLE);
				titleButton.setVisibility(View.GONE);
			} else {

				emptyLayout.setVisibility(View.GONE);
				titleButton.setVisibility(View.VISIBLE);

				// 使第一项成为标题
				List<CLHomePageNoteInfos> notes = releaseModel
						.getHomeEnts();
				CLHomePageNoteInfos titleItem = new CLHomePageNoteInfos();
				titleItem.setContent(releaseModel.getMainTitle()
						+ "");
				notes.add(0, titleItem);

				newsAdapter.setItems(notes);
			}

		}

	}

}
