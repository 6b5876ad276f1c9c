/*
 * Hosts four recommendation tabs (food, scenery, fun, accommodation) in a view pager with sliding
 * tab titles, plus a title-bar add button. onCreateView only binds the views. ensureTabs builds
 * the tab fragments and adapter once, so it needs the views from onCreateView. The add button and
 * refreshCurrent both find the tab whose fragment reports itself visible, then act on that tab:
 * they open a write page with a local HTML form, or reload the tab's content.
 */
package com.pritanex.activities.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.local.CLAccommodationFragment;
import com.pritanex.activities.local.CLDeliciousFoodFragment;
import com.pritanex.activities.local.CLFunFragmnent;
import com.pritanex.activities.local.CLSceneryFragment;
import com.pritanex.base.CLViewPager;
import com.pritanex.base.taps.CLEasySlidingTabs;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

public class CLRecommandFragment extends CLBaseFragment implements
		View.OnClickListener {
	public CLViewPager viewPager = null;
	public CLEasySlidingTabs slidingTabs = null;

	public TextView titleText;
	/**
	 * Pager order is fixed at food, scenery, fun, accommodation. openGroomPage uses the same order
	 * for its index.
	 */
	private ArrayList<Fragment> fragments = null;
	private CLDeliciousFoodFragment foodFragment = null;
	private CLAccommodationFragment accommodationFragment = null;
	private CLSceneryFragment sceneryFragment = null;
	private CLFunFragmnent funFragment = null;

	/**
	 * Maps a tab index to its write activity and the bundled asset page. For example, index 1
	 * opens the scenery form with the scenery title. An index outside 0 to 3 starts nothing.
	 */
	private void openGroomPage(int index) {
		Bundle bundle = new Bundle();
		switch (index) {
		case 0:
			bundle.putString("title", this.getString(R.string.groom_1));
			bundle.putString("webUrl",
                    "file:///android_asset/html/recommend_food.html");
			ActivityStack.startActivityForResult(
					CLActivityNames.WRITE_CATE_GROOM_ACTIVITY, bundle);
			break;

		case 1:
			bundle.putString("title", this.getString(R.string.groom_3));
			bundle.putString("webUrl",
					"file:///android_asset/html/recommend_scenery.html");
			ActivityStack.startActivityForResult(
					CLActivityNames.WRITE_BEAUTY_GROOM_ACTIVITY, bundle);
			break;

		case 2:
			bundle.putString("title", this.getString(R.string.groom_4));
			bundle.putString("webUrl",
					"file:///android_asset/html/recommend_fun.html");
			ActivityStack.startActivityForResult(
					CLActivityNames.WRITE_PLOY_GROOM_ACTIVITY, bundle);
			break;

		case 3:
			bundle.putString("title", this.getString(R.string.groom_2));
			bundle.putString("webUrl",
					"file:///android_asset/html/recommend_accommodation.html");
			ActivityStack.startActivityForResult(
					CLActivityNames.WRITE_LIVE_GROOM_ACTIVITY, bundle);
			break;

		}
	}

	private void initTabs() {
		// The tabs are built only when the list is null or empty, so repeated calls through
		// ensureTabs reuse the same fragments and adapter.
		if (this.fragments == null || this.fragments.size() <= 0) {
			this.fragments = new ArrayList<Fragment>();
			this.foodFragment = new CLDeliciousFoodFragment();
			this.sceneryFragment = new CLSceneryFragment();
			this.funFragment = new CLFunFragmnent();
			this.accommodationFragment = new CLAccommodationFragment();
			this.fragments.add(this.foodFragment);
			this.fragments.add(this.sceneryFragment);
			this.fragments.add(this.funFragment);
			this.fragments.add(this.accommodationFragment);
			String[] titles = { this.getString(R.string.food),
					this.getString(R.string.scenery),
					this.getString(R.string.fun),
					this.getString(R.string.accommodation) };
			LocalPagerAdapter adapter = new LocalPagerAdapter(
					this.getChildFragmentManager(), titles, this.fragments);
			this.viewPager.setAdapter(adapter);
			this.slidingTabs.setViewPager(viewPager);
		}
	}

	/**
	 * Public entry that builds the tabs on demand. It relies on onCreateView having already set
	 * viewPager and slidingTabs.
	 */
	public void ensureTabs() {
		this.initTabs();
	}

	/**
	 * Reloads whichever tab fragment reports itself visible, checking food, accommodation, scenery
	 * and fun in that order. Scenery is refreshed through refresh() instead of reload(). If no tab
	 * is visible or the tabs are not built, nothing happens.
	 */
	public void refreshCurrent() {
		if (this.foodFragment != null && this.foodFragment.isFragmentVisible()) {
			this.foodFragment.reload();
		} else if (this.accommodationFragment != null
				&& this.accommodationFragment.isFragmentVisible()) {
			this.accommodationFragment.reload();
		} else if (this.sceneryFragment != null && this.sceneryFragment.isFragmentVisible()) {
			this.sceneryFragment.refresh();
		} else if (this.funFragment != null && this.funFragment.isFragmentVisible()) {
			this.funFragment.reload();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.home_local_fragment, null, false);
		titleText = (TextView) v.findViewById(R.id.id_TitleTextView);
		titleText.setText(this.getString(R.string.my_recommend));
		this.viewPager = (CLViewPager) v
				.findViewById(R.id.id_home_local_fragment2_my_order_viewpager);
		this.slidingTabs = (CLEasySlidingTabs) v
				.findViewById(R.id.id_home_local_fragment2_easy_sliding_tabs);
		((TextView) v.findViewById(R.id.id_home_local_title_add_button))
				.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_home_local_title_add_button:
			// When requireLogin returns true, the tap goes no further.
			if (UserSessionManager.getInstance().requireLogin()) {
				return;
			}
			// The visible tab decides which write page opens, using the same index mapping as
			// openGroomPage. If no tab is visible, the tap does nothing.
			if (this.foodFragment != null && this.foodFragment.isFragmentVisible()) {
				this.openGroomPage(0);
			} else if (this.accommodationFragment != null
					&& this.accommodationFragment.isFragmentVisible()) {
				this.openGroomPage(3);
			} else if (this.sceneryFragment != null
					&& this.sceneryFragment.isFragmentVisible()) {
				this.openGroomPage(1);
			} else if (this.funFragment != null && this.funFragment.isFragmentVisible()) {
				this.openGroomPage(2);
			}
			break;
		}
	}

	/**
	 * Serves the prepared fragment list and titles to the pager.
	 */
	class LocalPagerAdapter extends FragmentPagerAdapter {

		public LocalPagerAdapter(FragmentManager fm, String[] ts, List<Fragment> flist) {
			super(fm);
			fragmentList = flist;
			titles = ts;
		}

		private List<Fragment> fragmentList = null;
		private String[] titles = null;

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions past the titles array get an empty title instead of an index error.
			String title = "";
			if (position < this.titles.length)
				title = this.titles[position];
			return title;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		/**
		 * The body is empty and does not call the superclass, so pages that scroll out of range
		 * are never detached from the fragment manager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}
