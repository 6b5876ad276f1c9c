/*
 * Shows one order's details in a header (photo, city, party size, dates, services) above a
 * two-page pager, lets the user move the order's status forward through a drop-down menu, and lets
 * vertical drags collapse or reveal the header. initActivity reads the order id and requests the
 * details; the reply arrives as a CLOrderDetailEvent in returnDataHandle, which stores orderDetail
 * and fills the views. Status changes go out through changeOrderStatus and return as a
 * CLOrderStateEvent in onOrderStatusHander. dispatchTouchEvent turns drags into
 * HeaderOffsetRunnable posts that shift the header and body paddings, sharing headerHeight,
 * minOffset and deltaY.
 */
package com.pritanex.activities.orders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.orders.detail.CLOrdderServiceFragment;
import com.pritanex.activities.orders.detail.CLOrderRouteFragment;
import com.pritanex.activities.orders.event.CLOrderDetailEvent;
import com.pritanex.activities.orders.event.CLOrderStateEvent;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.base.taps.CLEasySlidingTabs;
import com.pritanex.baseclass.CLBaseFragmentActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.order.CLOrderDetailReqEnt;
import com.pritanex.network.netdata.order.CLOrderDetailRequestModel;
import com.pritanex.network.netdata.order.CLOrderDetailResponseModel;
import com.pritanex.network.netdata.order.CLOrderStatusRequestModel;
import com.pritanex.network.netdata.order.CLOrderStatusResponseModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CLOrderDetailActivity extends CLBaseFragmentActivity implements BaseEventProvider {
	private CLOrdderServiceFragment serviceFragment;
	private CLOrderRouteFragment routeFragment;
	private ArrayList<Fragment> fragments;
	private CLGlideHeadImageView headImage;
	private TextView cityText;
	private TextView nameText;
	private TextView menText = null;
	private TextView timerText = null;
	private TextView dayText = null;
	private TextView servicesText = null;
	private TextView stateButton = null;
	private TextView contactView;
	private LinearLayout headLayout = null;
	private LinearLayout bodyLayout = null;
	private ViewPager viewPager;
	private CLEasySlidingTabs slidingTabs;
	/**
	 * Last touch position seen; it is moved to the current point after every processed move, so
	 * each move contributes only its own step.
	 */
	private float touchStartY = 0;
	private float touchStartX = 0;
	/**
	 * Left at 0 in this class, so the body can rise to the top edge and the header top padding can
	 * go down to -headerHeight.
	 */
	private float minOffset = 0;
	/**
	 * Measured on the first ACTION_DOWN, because the header has no height before layout; it stays
	 * 0 until then.
	 */
	private float headerHeight = 0;
	/**
	 * Vertical step of the latest move in pixels; its sign on ACTION_UP decides which way the
	 * header snaps.
	 */
	private int deltaY = 0;
	private int deltaX = 0;
	/**
	 * Taken on each ACTION_DOWN from the visible page's getScrollEnabled; a downward drag moves
	 * the header only when it is true.
	 */
	private Boolean atTop = false;
	protected final int initialValue = 0;
	private FrameLayout dropDownLayout = null;
	/**
	 * Changes as soon as a show or hide animation starts, not when it ends; while true, every
	 * touch goes straight to the normal dispatch.
	 */
	private Boolean dropDownOpen = false;
	/**
	 * Null until the details reply arrives; the click handlers and goBack check it before use.
	 */
	private CLOrderDetailReqEnt orderDetail = null;
	private TextView dropDownText1 = null;
	private TextView dropDownText2 = null;
	private TextView dropDownText3 = null;
	/**
	 * Becomes true once the body has been pushed up to minOffset and false once it is back down at
	 * headerHeight.
	 */
	private Boolean bodyAtTop = false;
	/**
	 * Guards onPostLayout so that the initial body padding is applied once.
	 */
	private Boolean paddingApplied = false;
	private int orderId = 0;
	/**
	 * Kept so that a running animation of the same kind can be cancelled before a new one starts.
	 */
	private ScaleAnimation hideAnimation = null;
	private ScaleAnimation showAnimation = null;

	/**
	 * Supplies the route page at index 0 and the service page at index 1. The page count follows
	 * the fragment list, not the titles, and getPageTitle returns an empty title for any index
	 * past the title array.
	 */
	class OrderPagerAdapter extends FragmentPagerAdapter {
		private String[] titles;
		private ArrayList<Fragment> fragments;

		public OrderPagerAdapter(FragmentManager fm, String[] titles,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// pages are kept alive instead of being destroyed
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Arguments are attached when the pager asks for a page, so orderId must already be
			// read; initActivity reads it before initViews builds this adapter. Both pages get the
			// order id under the key roadId.
			Bundle bd = new Bundle();
			switch (position) {
			case 0:
				bd.putInt("roadId", orderId);
				routeFragment.setArguments(bd);
				break;
			case 1:
				bd.putInt("roadId", orderId);
				serviceFragment.setArguments(bd);
				break;
			}
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position < titles.length ? titles[position] : "";
		}
	}

	/**
	 * Applies one relative vertical step to the header and the body together, clamping the header
	 * top padding to [minOffset - headerHeight, 0] and the body top padding to [minOffset,
	 * headerHeight]. Example with headerHeight 300 and minOffset 0: header at -100 and body at 200
	 * with an offset of -250 give -350 and -50, which clamp to -300 and 0, so bodyAtTop becomes
	 * true.
	 */
	private class HeaderOffsetRunnable implements Runnable {
		Boolean animating = false;
		int offset = 0;

		public HeaderOffsetRunnable(int offset, Boolean animating) {
			this.offset = offset;
			this.animating = animating;
		}

		@Override
		public void run() {
			// Both targets come from the current paddings before either is set, so they move by
			// the same step until one of them hits its limit.
			int offsetTop = headLayout.getPaddingTop() + offset;
			int offsetBody = bodyLayout.getPaddingTop() + offset;
			if (offsetTop <= minOffset - headerHeight) {
				offsetTop = (int) (minOffset - headerHeight);
				animating = false;
			} else if (offsetTop >= 0) {
				offsetTop = 0;
				animating = false;
			}
			if (offsetBody <= minOffset) {
				offsetBody = (int) minOffset;
				bodyAtTop = true;
			} else if (offsetBody >= headerHeight) {
				offsetBody = (int) headerHeight;
				bodyAtTop = false;
			}
			bodyLayout.setPadding(0, offsetBody, 0, 0);
			headLayout.setPadding(0, offsetTop, 0, -offsetTop);
			headLayout.postInvalidate();
		}
	}

	/**
	 * Sends the requested status to the server in an encrypted request whose reply comes back as a
	 * CLOrderStateEvent, from getBaseEvent(String). The local status holds the new value only
	 * while the request is built and is then restored, so orderDetail and the menu change only
	 * when onOrderStatusHander gets the server's answer. Callers check that orderDetail is not
	 * null first.
	 */
	private void changeOrderStatus(int status) {
		int oldStatus = orderDetail.getOrderStatus();
		orderDetail.setOrderStatus(status);
		CLOrderStatusRequestModel requestModel = new CLOrderStatusRequestModel();
		requestModel.setOrderId(orderId);
		requestModel.setOrderStatus(status);
		ResponseCallback responseCallback = ResponseCallback.create(this,
				false, CLOrderStatusResponseModel.class,
				getBaseEvent(""));
		ApiRequest apiRequest = ApiRequest.withEncryption(
				GuideUrls.guideOrderSettingUrl(), requestModel);
		RequestSender.getInstance().send(apiRequest, responseCallback);
		orderDetail.setOrderStatus(oldStatus);
	}

	/**
	 * Shrinks the view vertically from full height to zero over time ms and sets it to GONE when
	 * the animation ends; a null view or a negative time does nothing. dropDownOpen turns false at
	 * once, so touches and clicks treat the menu as closed while it is still animating.
	 */
	private void collapseView(View view, int time) {
		if (view != null) {
			if (time >= 0) {
				if (hideAnimation != null)
					hideAnimation.cancel();
				hideAnimation = new ScaleAnimation(1, 1, 1, 0);
				hideAnimation.setDuration(time);
				hideAnimation.setRepeatCount(0);
				hideAnimation.setFillAfter(true);
				hideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dropDownLayout.clearAnimation();
						dropDownLayout.setVisibility(View.GONE);
					}
				});
				view.startAnimation(hideAnimation);
				dropDownOpen = false;
			}
		}
	}

	/**
	 * Grows the view's height from zero to full and marks the menu open at once. It leaves
	 * visibility alone, so callers make the view VISIBLE first, as the state button handler does.
	 */
	private void expandView(View view, int time) {
		if (view != null) {
			if (time >= 0) {
				if (showAnimation != null)
					showAnimation.cancel();

				showAnimation = new ScaleAnimation(1, 1, 0, 1);
				showAnimation.setDuration(time);
				showAnimation.setFillAfter(true);
				showAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dropDownLayout.clearAnimation();
					}
				});
				view.startAnimation(showAnimation);
				dropDownOpen = true;
			}
		}
	}

	/**
	 * Asks the visible page, checking the route page first, whether it allows scrolling, and
	 * returns false when neither page reports itself visible. The result becomes atTop on each
	 * ACTION_DOWN.
	 */
	private Boolean canChildScrollUp() {
		if (routeFragment != null && routeFragment.isFragmentVisible().booleanValue()) {
			return routeFragment.getScrollEnabled();
		} else if (serviceFragment != null && serviceFragment.isFragmentVisible().booleanValue()) {
			return serviceFragment.getScrollEnabled();
		}
		return false;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		initPagerTabs();
		initContactView();
	}

	private void initContactView() {
		contactView = (TextView) findViewById(R.id.order_linealayout_contact);
		contactView.setOnClickListener(this);
	}

	private void initPagerTabs() {
		fragments = new ArrayList<Fragment>();
		serviceFragment = new CLOrdderServiceFragment();
		routeFragment = new CLOrderRouteFragment();
		// The route page goes first to match case 0 in OrderPagerAdapter.getItem, and the service
		// page second to match case 1.
		fragments.add(routeFragment);
		fragments.add(serviceFragment);
		String[] tagNames = { getString(R.string.route_shuoming), getString(R.string.butler_service),getString(R.string.feiyong_shuoming)};
		viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(),
				tagNames, fragments));
		slidingTabs.setViewPager(viewPager);
	}

	/**
	 * Fetches the order's details with a token-authenticated request; the reply arrives as a
	 * CLOrderDetailEvent, from getBaseEvent(), and returnDataHandle handles it.
	 */
	private void requestOrderDetail() {
		CLOrderDetailRequestModel requestModel = new CLOrderDetailRequestModel();
		requestModel.setOrderId(orderId);
		ResponseCallback responseCallback = ResponseCallback.create(this,
				false, CLOrderDetailResponseModel.class,
				getBaseEvent());
		ApiRequest apiRequest = ApiRequest.withToken(
				GuideUrls.guideOrderInfoUrl(), requestModel);
		RequestSender.getInstance().send(apiRequest, responseCallback);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initActivity(String title, Boolean showBack, int layoutId,
			int titleLayoutId) {
		// Title, back button and both layouts are fixed here whatever arguments are passed in.
		super.initActivity(getString(R.string.order_detail), true,
				R.layout.order_dateil_activity, R.layout.order_detail_title);

		// The order id is read before the request and before initViews, because both use it; if
		// the bundle lacks it, it stays 0.
		Bundle bd = getIntentBundle();
		if (bd != null && bd.containsKey("orderId"))
			orderId = bd.getInt("orderId");
		requestOrderDetail();
		headLayout = (LinearLayout) findViewById(R.id.id_order_dateil_activity_head_layout);
		bodyLayout = (LinearLayout) findViewById(R.id.id_order_dateil_activity_body_layout);
		headImage = (CLGlideHeadImageView) findViewById(R.id.id_order_dateil_activity_headimage);
		viewPager = (ViewPager) findViewById(R.id.my_butler_service);
		slidingTabs = (CLEasySlidingTabs) findViewById(R.id.id_order_dateil_activity_easy_sliding_tabs);
		cityText = (TextView) findViewById(R.id.id_order_dateil_activity_splace_man);
		nameText = (TextView) findViewById(R.id.id_order_dateil_activity_name_text);
		menText = (TextView) findViewById(R.id.id_order_dateil_activity_men_text);
		timerText = (TextView) findViewById(R.id.id_order_dateil_activity_timer_text);
		dayText = (TextView) findViewById(R.id.id_order_dateil_activity_day_text);
		servicesText = (TextView) findViewById(R.id.id_order_dateil_activity_check_button);
		stateButton = (TextView) findViewById(R.id.id_order_detail_title_state_button);
		stateButton.setOnClickListener(this);
		dropDownLayout = (FrameLayout) findViewById(R.id.id_order_dateil_activity_frameLayout);
		dropDownLayout.setOnClickListener(this);
		dropDownText1 = (TextView) findViewById(R.id.id_drop_down_control_textview_1);
		dropDownText1.setOnClickListener(this);
		dropDownText2 = (TextView) findViewById(R.id.id_drop_down_control_textview_2);
		dropDownText2.setOnClickListener(this);
		dropDownText3 = (TextView) findViewById(R.id.id_drop_down_control_textview_3);
		dropDownText3.setOnClickListener(this);
		dropDownText1.setSelected(true);
		// A 1 ms collapse together with the explicit GONE leaves the menu hidden and dropDownOpen
		// false from the start.
		collapseView(dropDownLayout, 1);
		dropDownLayout.setVisibility(View.GONE);
		slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Every page change resets the pager to fill its parent.
				ViewGroup.LayoutParams vp = viewPager.getLayoutParams();
				vp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				viewPager.setLayoutParams(vp);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		initViews();
	}

	@Override
	protected void onPostLayout() {
		super.onPostLayout();
		// Runs once. After layout, the body is pushed down by the header's measured height so that
		// it starts just below the header, and posting defers the read until the header has a
		// height.
		if (!paddingApplied) {
			paddingApplied = true;
			bodyLayout.post(new Runnable() {
				@Override
				public void run() {
					bodyLayout.setPadding(0, headLayout.getHeight(), 0, 0);
				}
			});
		}
	}

	@Override
	public void goBack() {
		// Once the details have loaded, the activity finishes with the order id and current status
		// as its result; otherwise it goes back in the normal way.
		if (orderDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("orderId", orderId);
			bundle.putInt("orderStatus", orderDetail.getOrderStatus());
			ActivityStack.setResultAndFinish(bundle);
		} else {
			super.goBack();
		}
	}

	/**
	 * Intercepts touches at activity level so that vertical drags move the header before the pages
	 * scroll. Every path ends in the normal dispatch except a downward drag that moved the header
	 * while atTop is true, which is consumed. While the drop-down is open, every touch passes
	 * straight through.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int actionType = ev.getAction();
		switch (actionType) {
		case MotionEvent.ACTION_UP:
			if (dropDownOpen)
				return super.dispatchTouchEvent(ev);
			int paddingTop = headLayout.getPaddingTop();
			// When the header rests fully open (0) or fully collapsed (minOffset - headerHeight),
			// nothing moves. Otherwise it snaps all the way in the direction of the last move
			// through a full headerHeight step that the runnable clamps. Example: padding -120 of
			// a 300 header after an upward move (deltaY -5) posts -300 and ends at -300.
			if (paddingTop == minOffset - headerHeight || paddingTop == 0) {
			}else{
			if (deltaY < 0) {
				headLayout.post(new HeaderOffsetRunnable(
									(int) - headerHeight, false));
			} else {
				headLayout.post(new HeaderOffsetRunnable(
									(int) headerHeight, false));
			}
		}
		touchStartY = 0;
		touchStartX = 0;
		break;
	case MotionEvent.ACTION_DOWN:
		if (dropDownOpen)
			return super.dispatchTouchEvent(ev);
		atTop = canChildScrollUp();
		touchStartY = ev.getY();
		touchStartX = ev.getX();
		// The header height is read once it is non-zero, because it is needed before the first
		// move and is known only after layout.
		if (headerHeight == 0)
			headerHeight = headLayout.getHeight();
		break;
	case MotionEvent.ACTION_MOVE:
		if (dropDownOpen)
			return super.dispatchTouchEvent(ev);
		float currentY = ev.getY();
		float currentX = ev.getX();
		float subY = currentY - touchStartY;
		float subX = currentX - touchStartX;
		deltaY = (int) subY;
		deltaX = (int) subX;
		// Moves that are not clearly vertical only advance the start point. Example: dy 10 and dx
		// 8 give 10 <= 12, so the move counts as horizontal; dy 20 and dx 8 move the header.
		if (Math.abs(subY) <= 1.5 * Math.abs(subX)) {
			touchStartY = currentY;
			touchStartX = currentX;
			break;
		} else if (subY > 0.0f && !atTop) {
			touchStartY = currentY;
			touchStartX = currentX;
			break;
		}
		headLayout.post(new HeaderOffsetRunnable(deltaY, false));
		touchStartY = currentY;
		touchStartX = currentX;
		// Consuming the event stops the page from also scrolling with the same downward drag.
		if (subY > 0.0f && atTop) {
			return true;
		}
		break;
	}
	return super.dispatchTouchEvent(ev);
}

@Override
public CLBaseEvent getBaseEvent(String url) {
	return new CLOrderStateEvent();
}

@Override
public CLBaseEvent getBaseEvent() {
	return new CLOrderDetailEvent();
}

@Override
public void onClick(View v) {
	Bundle bd = new Bundle();
	super.onClick(v);
	switch (v.getId()) {
	// Tapping the menu's backdrop closes it when it is open.
	case R.id.id_order_dateil_activity_frameLayout: {
		if (dropDownOpen) {
			collapseView(dropDownLayout, 200);
		}
	}
		break;
	case R.id.id_drop_down_control_textview_1: {
		// Menu items only move the status forward: each acts when the current status is below its
		// own value and otherwise shows a toast, and the first item never sends a change. Example:
		// at status 2, item 2 shows the toast and item 3 requests status 3.
		if (orderDetail != null && orderDetail.getOrderStatus() < 1) {
		} else {
			ToastUtil.showToast(R.string.marked_words182);
		}
	}
		break;
	case R.id.id_drop_down_control_textview_2: {
		if (orderDetail != null && orderDetail.getOrderStatus() < 2) {
			changeOrderStatus(2);
			// The menu closes at once, before the server answers.
			collapseView(dropDownLayout, 200);
		} else {
			ToastUtil.showToast(R.string.marked_words182);
		}
	}
		break;
	case R.id.id_drop_down_control_textview_3: {
		if (orderDetail != null && orderDetail.getOrderStatus() < 3) {
			changeOrderStatus(3);
			collapseView(dropDownLayout, 200);
		} else {
			ToastUtil.showToast(R.string.marked_words182);
		}
	}
		break;
	case R.id.id_order_detail_title_state_button: {
		// The state button toggles the menu. The layout is made visible before it expands, and
		// collapsing hides it again when the animation ends.
		if (!dropDownOpen) {
			dropDownLayout.setVisibility(View.VISIBLE);
			expandView(dropDownLayout, 200);
		} else {
			collapseView(dropDownLayout, 200);
		}
	}
		break;
	case R.id.order_linealayout_contact: {
		// When requireLogin returns true, nothing else happens here. Otherwise the chat screen
		// opens with the order's name, photo and ordUid as strings, where a null value becomes the
		// text "null".
		if(UserSessionManager.getInstance().requireLogin()){
		}
		else if (orderDetail != null) {
			bd.putString("fromname", orderDetail.getName()+"");
			bd.putString("fromhead", orderDetail.getPhoto()+"");
			bd.putString("fromid", orderDetail.getOrdUid()+"");
			ActivityStack.startActivity(CLActivityNames.CHAT_ACTIVITY,bd);
		}
	}
		break;
	}
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
}

@Subscribe
public void onOrderStatusHander(CLOrderStateEvent event) {
	CLOrderStatusResponseModel statusResponseModel = (CLOrderStatusResponseModel) event.getTarget();
	// Applies the server's status to orderDetail and the menu. It clears all three selections
	// first and sets the button to the ended label as the default. Statuses 1, 2 and 3 each select
	// their own item, and status 3 also opens the journey end screen for this order.
	if (statusResponseModel != null) {
		orderDetail.setOrderStatus(statusResponseModel.getOrderStatus());
		dropDownText1.setSelected(false);
		dropDownText2.setSelected(false);
		dropDownText3.setSelected(false);
		stateButton.setText(getString(R.string.already_end));
		switch (statusResponseModel.getOrderStatus()) {
		case 1: {
			dropDownText1.setSelected(true);
			stateButton.setText(getString(R.string.cancel_order5));
		}
			break;
		case 2: {
			dropDownText2.setSelected(true);
			stateButton.setText(getString(R.string.journey));
		}
			break;
		case 3: {
			dropDownText3.setSelected(true);
			stateButton.setText(getString(R.string.already_end));
			Bundle bd = new Bundle();
			bd.putInt("orderId", this.orderId);
			ActivityStack.startActivity(CLActivityNames.JOURNEY_END_ACTIVITY,
					bd);
		}
			break;
		}
	}
}

@Subscribe
public void returnDataHandle(CLOrderDetailEvent event) {
	CLOrderDetailResponseModel responseModel = (CLOrderDetailResponseModel) event.getTarget();
	if (responseModel != null) {
		// Stores the loaded order and fills the header; resetLoadState is called before the new
		// photo source is set on the head image.
		orderDetail = responseModel.getInfoReqEnt();
		if (orderDetail != null) {
			headImage.resetLoadState();
			headImage.setBitmapSource(orderDetail.getPhoto());
			cityText.setText(orderDetail.getCityName());
			nameText.setText(orderDetail.getName());
			// Party size adds up all four groups, and the bracket splits it into adults (men, old,
			// women) and children. Example: men 2, old 1, women 1 and children 1 give a total of
			// 5, with 4 and 1 in the bracket.
			int peopleCount = orderDetail.getChiNum() + orderDetail.getMenNum()
						+ orderDetail.getOldNum() + orderDetail.getWomNum();
				String peopleText = getString(R.string.common)
						+ peopleCount
						+ getString(R.string.headcoun_2)
						+ "("
						+ (orderDetail.getMenNum() + orderDetail.getOldNum() + orderDetail
								.getWomNum())
						+ getString(R.string.headcoun_3)
								+ orderDetail.getChiNum()
								+ getString(R.string.headcoun_4) + ")";
				menText.setText(peopleText);
				timerText.setText(orderDetail.getDayStr() + "");
				dayText.setText(orderDetail.getDayNum() + ""+getString(R.string.day));
				List<String> services = orderDetail.getServiceEnt();
				int serviceCount = services.size();
				String service = "";
				// Joins the service names with the separator only between items; an empty list
				// leaves the string empty, and the nothing text is shown instead.
				for (int i = 0; i < serviceCount; i++) {
					if (i == serviceCount - 1) {
						service += services.get(i);
					} else {
						service += services.get(i) + "、";
					}
				}
				if (!TextUtils.isEmpty(service)) {
					servicesText.setText(service);
				} else {
					servicesText.setText(R.string.nothing);
				}
				// Selections are cleared first so that only the item for the loaded status stays
				// selected; a status outside 1 to 3 selects none and leaves the button text as it
				// was.
				dropDownText1.setSelected(false);
				dropDownText2.setSelected(false);
				dropDownText3.setSelected(false);
				switch (orderDetail.getOrderStatus()) {
				case 1:
					dropDownText1.setSelected(true);
					stateButton.setText(getString(R.string.cancel_order5));
					break;
				case 2:
					dropDownText2.setSelected(true);
					stateButton.setText(getString(R.string.journey));
					break;
				case 3:
					dropDownText3.setSelected(true);
					stateButton.setText(getString(R.string.already_end));
					break;
				}
		}
	}
}
}
