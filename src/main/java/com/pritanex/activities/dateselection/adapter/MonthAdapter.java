/*
 * Supplies twelve month pages and hands each one to a CLMonthControl for drawing. setBaseDate sets
 * the starting month and replaces the shared record list. setData replaces only the records. Both
 * ask for a redraw. For each page, getView asks CLDateUtil for a "yyyy-MM" string from baseDate
 * and the position, then passes it to the control with the limitMillis fixed at construction and
 * the whole record list. Every page therefore sees all records, and baseDate must be set before a
 * page is drawn.
 */
package com.pritanex.activities.dateselection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritanex.activities.dateselection.CLMonthControl;
import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.date.CLCalendarData;
import com.pritanex.utils.CLDateUtil;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonthAdapter extends BaseListAdapter {

	/**
	 * 基准月份数据
	 */
	private Date baseDate = null;
	/**
	 * 可售票的日期数据源
	 */
	private List<CLCalendarData> calendarDataList = null;
	/**
	 * 最小日期
	 */
	private long limitMillis = 0L;

	/**
	 * 
	 * @param context
	 *            activity
	 * @param minMillis
	 *            最小日期
	 */
	public MonthAdapter(Context context, long minMillis) {
		super(context);
		// The minimum bound is set only here and goes unchanged to every month page.
		this.limitMillis = minMillis;
		this.calendarDataList = new ArrayList<CLCalendarData>();
	}

	/**
	 * 设置基准月份数据
	 * 
	 * @param baseDate
	 * @param dataList
	 */
	public void setBaseDate(Date baseDate, List<CLCalendarData> dataList) {
		this.baseDate = baseDate;

		// The list is emptied and refilled in place, so the pages keep referring to the same list
		// object.
		if (this.calendarDataList != null) {

			this.calendarDataList.clear();
		}

		this.calendarDataList.addAll(dataList);

		super.notifyDataSetChanged();
	}

	public void setData(List<CLCalendarData> dataList) {
		if (this.calendarDataList != null) {

			this.calendarDataList.clear();
		}

		this.calendarDataList.addAll(dataList);

		super.notifyDataSetChanged();
	}

	/**
	 * 釋放重置
	 */
	@Override
	public void clear() {
		// Only the superclass state is reset; baseDate and the record list are kept.
		super.clear();
	}

	/**
	 * 
	 * @see com.pritanex.baseclass.BaseListAdapter#getCount()
	 * @return 12
	 */
	@Override
	public int getCount() {
		// There are always twelve pages, whatever data has been set.
		return 12;
	}

	/**
	 * 
	 * @see com.pritanex.baseclass.BaseListAdapter#getItem(int)
	 * @param position
	 *            对应的月份
	 * @return 获取月份数
	 */
	@Override
	public Object getItem(int position) {
		// Gives 12 for every position; getView does not use this value.
		return (12);
	}

	/**
	 * 
	 * @see com.pritanex.baseclass.BaseListAdapter#getItemId(int)
	 * @param position
	 *            月份
	 * @return 月份
	 */
	@Override
	public long getItemId(int position) {
		return (12);
	}

	/**
	 * 
	 * @see com.pritanex.baseclass.BaseListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 * @param position
	 *            选中位置
	 * @param convertView
	 *            获取View
	 * @param parent
	 * @return 返回当前View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MonthViewHolder viewHolder = null;

		// A holder pattern: the layout is inflated and the month control is looked up once per new
		// page, then taken from the tag when the page is recycled.
		if (convertView == null) {
			viewHolder = new MonthViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.month_layout, null, false);

			viewHolder.monthControl = (CLMonthControl) convertView
					.findViewById(R.id.id_month_layout_monthcontrol);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (MonthViewHolder) convertView.getTag();
		}

		// The month string depends only on baseDate and the position, so a recycled page is
		// re-bound to the month for its new position.
		String month = CLDateUtil.getFormatMonthAdd(this.baseDate, position,
				"yyyy-MM");

		viewHolder.monthControl.bindMonth(month, this.limitMillis,
				this.calendarDataList);

		return convertView;
	}

	/**
	 * 记录月份的控制器
	 */
	class MonthViewHolder {
		public CLMonthControl monthControl = null;
	}
}
