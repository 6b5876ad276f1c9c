/*
 * One month block with a title and a day grid, used as a row of the date-selection list. bindMonth
 * builds the cell labels, using "-1" for blank cells before day 1, and hands them to
 * DayGridAdapter with the calendar entries. Tapping a cell with a real day rebuilds the date as
 * "<month>-<dd>" and passes it to the hosting CLDateSelectionActivity's toggleDate. If the
 * control's context is not that activity, taps do nothing.
 */
package com.pritanex.activities.dateselection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.activities.dateselection.adapter.DayGridAdapter;
import com.pritanex.base.CLOtherGridView;
import com.pritanex.network.netdata.date.CLCalendarData;
import com.pritanex.utils.CLDateUtil;
import com.pritanex.utils.NumberUtils;
import com.skyours.cloudheart.R;

import java.util.List;

public class CLMonthControl extends LinearLayout implements OnItemClickListener {

	private Context context = null;
	private TextView monthTitle = null;
	private CLOtherGridView gridView = null;

	private DayGridAdapter adapter = null;
	/**
	 * Kept from the last bindMonth so onItemClick can build the full date string.
	 */
	private String currentMonth = "";
	
	private int spareCount = 0;
	private int spareIndex = 0;
	
	public CLMonthControl(Context context) {
		super(context);
		initView(context);
	}

	public CLMonthControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CLMonthControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		this.context = context;

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.month_control, null, false);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		monthTitle = (TextView) rootView
				.findViewById(R.id.id_month_control_textview);
		gridView = (CLOtherGridView) rootView
				.findViewById(R.id.id_month_control_gridview);

		adapter = new DayGridAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// The lookups above search rootView directly, so they work before it is added here.
		this.addView(rootView, params);
	}

	
	/*
	 * 绑定数据
	 */
	public void bindMonth(String month, long todayMillis, List<CLCalendarData> calendarData) {

		this.currentMonth = month;
		
		// Requires a hyphen after the first character; the part before it is shown followed by 年
		// and the rest by 月, and otherwise the title is left unchanged.
		if (month.indexOf("-") > 0) {

			String[] values = month.split("-", 2);
			monthTitle.setText(values[0] + "年" + values[1] + "月");
		}

		int monthDaysCount = CLDateUtil.getDaysOfCurMonth(month);
		// leading blank cells before the first day of the month
		int dayIndex = CLDateUtil.getDayOfWeek(month + "-1") - 1;
		int countTotal = dayIndex + monthDaysCount;
		
		String[] days = new String[countTotal];

		int day = 1;
		for (int index = 0; index < countTotal; index++) {
			
			if (index < dayIndex) {
				days[index] = -1 + "";
			} else {
				
				days[index] = day + "";
				day++;
			}
		}
		
		adapter.setData(month, todayMillis, days, calendarData);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The row id, not the position, is used as the adapter index, and id -1 is skipped.
		if (id != -1) {
		
			if (adapter != null) {
				Object object = adapter.getItem((int)id);
				String day = object + "";
				if (!day.equals("-1")) {
					
					if (this.context != null && this.context instanceof CLDateSelectionActivity) {
						
						// Single-digit days are zero-padded, so 5 becomes "05" and the date reads
						// "<month>-05".
						if (NumberUtils.parseInt(day) < 10) {
							day = "0" + day;
						}
						
						((CLDateSelectionActivity)this.context).toggleDate(this.currentMonth + "-" + day);
					}
				}
			}
		}
	}
}
