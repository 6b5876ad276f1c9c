/*
 * A screen where the user picks days from a list of months and sends the chosen days to the
 * server. loadData hands the adapter a base date and the calendarData list, then asks the server
 * for its current entries. The reply comes back as a CLSeleterDateEvent on the bus, and
 * returnDataHandle swaps in the server's list. Taps in CLMonthControl cells call toggleDate, which
 * adds or removes entries in that same list. The finish button posts every entry with use status 1
 * and then leaves. Entries with status 0 cannot be toggled.
 */
package com.pritanex.activities.dateselection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritanex.activities.dateselection.adapter.MonthAdapter;
import com.pritanex.activities.dateselection.event.CLSeleterDateEvent;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.date.CLCalendarData;
import com.pritanex.network.netdata.date.CLInstallSelectDateRequestModel;
import com.pritanex.network.netdata.date.CLSelectDateResponse;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.utils.CLDateUtil;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CLDateSelectionActivity extends CLBaseActivity implements
		BaseEventProvider {

	
	private ListView listView = null;
	private MonthAdapter adapter = null;

	private List<String> selectedDates = null;
	private List<CLCalendarData> calendarData = null;

	private final int requestCode = 0x65;

	/**
	 * Set once in initLayout. A tapped day whose midnight falls before this value is ignored.
	 */
	private long todayMillis = 0;
	
	private ImageButton returnButton;
	
	private TextView nameText;
	
	private CLGlideHeadImageView headImage;
	
	private LinearLayout dateLayout;
	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {

		// Created before super.onCreate so that they are non-null before any base-class code runs.
		selectedDates = new ArrayList<String>();

		calendarData = new ArrayList<CLCalendarData>();

		super.onCreate(savedInstanceState);
	}

	/**
	 * The arguments are ignored; the title and both layouts are always fixed here.
	 */
	@Override
	protected void initLayout(String title, 
			Boolean showTitle, 
			int layoutResId,
			int titleLayoutResId) {
		
		super.initLayout(getString(R.string.schedule), Boolean.valueOf(true), 
				R.layout.date_selection_activity,
				R.layout.date_selection_title);
		listView = (ListView) findViewById(R.id.id_date_selection_activity_listview);
		returnButton = (ImageButton)findViewById(R.id.title_return_btn);
		
		nameText = (TextView)findViewById(R.id.id_date_select_name);
		headImage = (CLGlideHeadImageView)findViewById(R.id.id_date_select_headimage);
		
		dateLayout = (LinearLayout)findViewById(R.id.id_date_select_lineayout);
		
		returnButton.setOnClickListener(this);
		TextView finishedTextView = (TextView)findViewById(R.id.id_date_selection_title_state_button);
		finishedTextView.setOnClickListener(this);
        
        // Read before the adapter is built because the adapter takes it in its constructor.
        todayMillis = CLDateUtil.getTimeInMillis();

		adapter = new MonthAdapter(this, todayMillis);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		
		case R.id.title_return_btn:
			this.goBack();
			break;
		case R.id.id_date_selection_title_state_button: {
			// The submit request has no callback, so the screen closes without waiting for the
			// server's reply.
			this.submitSelectedDates();
			this.goBack();
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void goBack() {
		super.goBack();
	}

	@Override
	protected void loadData() {
		super.loadData();

		Date baseDate = CLDateUtil.getDateObj();

		this.adapter.setBaseDate(baseDate, this.calendarData);

		this.requestSelectDates();
	}

	/*
	 * 请求安装日期
	 */
	private void requestSelectDates() {

		// The callback is given a new CLSeleterDateEvent, the event type that returnDataHandle
		// subscribes to.
		ResponseCallback responseCallback = ResponseCallback.create(this, false,
				CLSelectDateResponse.class, this.getBaseEvent());

		RequestSender.getInstance().send(
				ApiRequest.withEncryption(GuideUrls.guideCalendarUrl(), null),
				responseCallback);
	}

	/*
	 * 添加单个日期
	 */
	public void toggleDate(String date) {

		// Appending midnight makes the comparison use the start of the tapped day, so today itself
		// still passes.
		long millis = CLDateUtil.getDesignatedDateInMillis(date + " "
				+ "00:00:00");
		if (millis >= todayMillis) {

			// 是否保护
			// 是否可选
			// 被选中后，再次点击，取消选中
			CLCalendarData findData = this.findCalendarData(date);
			// An entry with status 0 is locked, and taps on it do nothing.
			if (findData != null && findData.getUseStatus() == 0) {
				return;
			}

			this.calendarData.indexOf(findData);
			// A missing date is added with status 1, and a present date with a non-zero status is
			// removed, so tapping a day once selects it and tapping it again clears it.
			if (findData == null) {

				findData = new CLCalendarData();
				findData.setPlayDate(date);
				findData.setUseStatus(1);
				this.calendarData.add(findData);
			} else if (findData.getUseStatus() != 0) {
				this.calendarData.remove(findData);
			}

			if (this.adapter != null) {

				// The adapter gets the same list instance again, and notifyDataSetChanged redraws
				// the grid from it.
				this.adapter.setData(this.calendarData);
			}

			adapter.notifyDataSetChanged();
		}
	}

	protected CLCalendarData findCalendarData(String date) {

		// Linear scan on exact string equality, so a server entry is found only if the tapped
		// string matches its playDate text exactly.
		for (CLCalendarData calendarData : this.calendarData) {

			if (calendarData.getPlayDate().equals(date)) {
				return calendarData;
			}
		}
		return null;
	}

	/*
	 * 保存选中的日期
	 */
	private void submitSelectedDates() {

		List<String> dates = new ArrayList<String>();
		for (CLCalendarData calendarData : this.calendarData) {

			// Only status 1 entries are sent; locked status 0 entries and any other status are
			// left out.
			if (calendarData.getUseStatus() == 1) {
				dates.add(calendarData.getPlayDate());
			}
		}

		CLInstallSelectDateRequestModel requestModel = new CLInstallSelectDateRequestModel();
		requestModel.setSetList(dates);

		RequestSender.getInstance().send(
				ApiRequest.withEncryption(GuideUrls.settingCalendarUrl(),
						requestModel), null);
	}

	@Subscribe
	public void returnDataHandle(CLSeleterDateEvent responseEvent) {

		// A null target leaves the current list and adapter as they are.
		Object calendarDataObject = responseEvent.getTarget();
		if (calendarDataObject != null) {

			CLSelectDateResponse dateResponse = (CLSelectDateResponse) calendarDataObject;
			
			if (this.calendarData != null) {
				// The old list is emptied in place before it is replaced, so any other holder of
				// that same instance also sees it empty.
				this.calendarData.clear();
			}
			this.calendarData = null;
			// From here on, toggleDate and submitSelectedDates work on the server's list instance.
			this.calendarData = dateResponse.getCalendarEnt();

			if (this.adapter != null) {
				this.adapter.setData(this.calendarData);
			}
		}
	}

	@Override
	public CLBaseEvent getBaseEvent() {
		return new CLSeleterDateEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String tag) {
		// The tagged variant supplies no event.
		return null;
	}
}
