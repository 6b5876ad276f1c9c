/*
 * Fills a grid of day cells for one month and marks which days have bookable records. setData
 * clears the old state, stores the year-month prefix, the minimum millisecond bound, the day
 * strings and the record list, loads the colors and asks for a redraw. getView reads those fields
 * for each cell. It pads each day to two digits and joins it to yearMonth, which builds the key
 * for finding a record by play date and the text that CLDateUtil turns into the day's midnight
 * time. That midnight time is compared with limitMillis, so yearMonth must use the same text
 * format as the records' play dates.
 */
package com.pritanex.activities.dateselection.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.date.CLCalendarData;
import com.pritanex.utils.CLDateUtil;
import com.pritanex.utils.NumberUtils;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

public class DayGridAdapter extends BaseListAdapter {

	/**
	 * 初始化日期数据
	 */
	private String[] daysData = null;
	/**
	 * 可售票的日期数据源
	 */
	private List<CLCalendarData> calendarDataList = null;

	/**
	 * 年月标记
	 */
	private String yearMonth = "";

	/**
	 * 选中时候的颜色
	 */
	private int selectedColor;
	/**
	 * 纯白颜色
	 */
	private int whiteColor;
	/**
	 * 深灰色颜色
	 */
	private int darkTextColor;
	/**
	 * 禁用颜色
	 */
	private int disabledColor;
	/**
	 * 资源
	 */
	private Resources resources = null;
	/**
	 * 灰色
	 */
	private int grayColor;
	/**
	 * the enable color when selector is not touch
	 */
	private ColorStateList textColorStateList = null;
	/**
	 * 最小时间的毫秒数
	 */
	private long limitMillis = 0L;

	/**
	 * 
	 * @param context
	 *            activity
	 */
	public DayGridAdapter(Context context) {
		super(context);

		// 实例化
		this.calendarDataList = new ArrayList<CLCalendarData>();
		// Resources are kept so that every setData call can resolve the cell colors again.
		this.resources = context.getResources();
		// Cells with no matching record use this state list for their text, so their text color
		// follows the states defined in that selector.
		this.textColorStateList = this.resources
				.getColorStateList(R.drawable.button_text_style);

	}

	/**
	 * 
	 * @param date
	 *            日期
	 * @return 根据查询时间，匹配到正确的数据
	 */
	protected CLCalendarData findDataByDate(String date) {
		// A linear scan that returns the first record whose play date equals the key exactly. It
		// returns null when nothing matches, including when the list is empty.
		CLCalendarData result = null;

		for (CLCalendarData current : this.calendarDataList) {
			if (current.getPlayDate().equals(date)) {
				result = current;
				break;
			}
		}

		return result;
	}

	/**
	 * 设置Adapter的数据
	 * 
	 * @param yearMonth
	 *            时间
	 * @param limitMillis
	 *            最小时间
	 * @param daysData
	 *            对应的数据
	 * @param dataList
	 *            可售票的日期数据
	 * 
	 */
	public void setData(String yearMonth, long limitMillis, String[] daysData,
			List<CLCalendarData> dataList) {

		// 重置数据
		this.clear();

		this.yearMonth = yearMonth;
		this.limitMillis = limitMillis;
		this.daysData = daysData;
		// clear() above has already emptied the list, so addAll replaces the previous month's
		// records instead of adding to them.
		this.calendarDataList.addAll(dataList);
		// 初始化颜色
		this.selectedColor = resources.getColor(R.color.pure_70cfc6);
		this.whiteColor = resources.getColor(R.color.white_ffffff);
		this.darkTextColor = resources.getColor(R.color.pure_333333);
		this.disabledColor = resources.getColor(R.color.pure_cccccc);
		this.grayColor = resources.getColor(R.color.pure_999999);

		super.notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	@Override
	public void clear() {
		super.clear();

		this.daysData = null;
		if (this.calendarDataList != null) {

			this.calendarDataList.clear();
		}
	}

	/**
	 * @see com.pritanex.baseclass.BaseListAdapter#getCount()
	 * @return 数据的长度
	 */
	@Override
	public int getCount() {
		// Gives zero cells before the first setData and after clear.
		return (this.daysData == null) ? 0 : this.daysData.length;
	}

	/**
	 * @see com.pritanex.baseclass.BaseListAdapter#getItem(int) 获取当前项
	 * @param position
	 *            选中项
	 * @return 当前项目的数据
	 */
	@Override
	public Object getItem(int position) {
		// The raw day string is returned as it is, including the "-1" placeholder and with no
		// padding.
		return (this.daysData == null) ? null : this.daysData[position];
	}

	/**
	 * @see com.pritanex.baseclass.BaseListAdapter#getItemId(int)
	 * @param position
	 *            选中位置
	 * @return 当前项
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回视图
	 * 
	 * @see com.pritanex.baseclass.BaseListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 * @param position
	 *            选中位置
	 * @param convertView
	 * @param parent
	 * @return view
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DayViewHolder viewHolder = null;

		// A holder pattern: the views are inflated and looked up once per new cell, then read back
		// from the tag when a cell is recycled.
		if (convertView == null) {
			viewHolder = new DayViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.day_control,
					null, false);

			viewHolder.dayLayout = (RelativeLayout) convertView
					.findViewById(R.id.id_day_control_relativelayout);
			viewHolder.dayText = (TextView) convertView
					.findViewById(R.id.id_day_control_textview);
			viewHolder.markText = (TextView) convertView
					.findViewById(R.id.id_day_control_charact);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DayViewHolder) convertView.getTag();
		}

		String day = this.daysData[position];

		// A null or empty day string skips all styling, so a recycled view keeps its earlier
		// visibility, colors and text.
		if (TextUtils.isEmpty(day) == false) {
			// Visibility is reset first because a recycled view may have been hidden as a
			// placeholder.
			convertView.setVisibility(View.VISIBLE);
			// "-1" 为占位日期，不显示
			if (day.equals("-1")) {
				convertView.setVisibility(View.INVISIBLE);
			} else {

				String realDay = day;
				// 日期合法化(2-->02)
				if (NumberUtils.parseInt(realDay) < 10) {
					realDay = "0" + realDay;
				}
				// 判断是否可售票
				CLCalendarData info = this.findDataByDate(this.yearMonth + "-"
						+ realDay);
				// When a record exists, the marker is shown. A useStatus of 0 gives a gray
				// background with dark text; any other value gives the accent background with
				// white text.
				if (info != null) {

					viewHolder.markText.setVisibility(View.VISIBLE);
					// 判断是否售罄
					if (info.getUseStatus() == 0) {
						// 售票状态为售罄
						viewHolder.dayLayout
								.setBackgroundColor(this.grayColor);
						viewHolder.markText.setTextColor(darkTextColor);
						viewHolder.dayText.setTextColor(darkTextColor);
					} else {
						// 售票状态为正常售票状态
						viewHolder.dayLayout
								.setBackgroundColor(this.selectedColor);
						viewHolder.markText.setTextColor(whiteColor);
						viewHolder.dayText.setTextColor(whiteColor);
					}

				} else {
					// With no record, the cell gets the selector background and state-driven text
					// colors, and the marker is hidden.
					viewHolder.dayLayout
							.setBackgroundResource(R.drawable.button_style7);
					viewHolder.markText.setTextColor(textColorStateList);
					viewHolder.dayText.setTextColor(textColorStateList);
					viewHolder.markText.setVisibility(View.GONE);
				}

				// This check runs after the sale styling, so a day before limitMillis gets the
				// disabled look even if it has a record. The comparison is strict. If limitMillis
				// is the midnight of day 10, day 10 stays enabled and day 9 is disabled.
				if (CLDateUtil.getDesignatedDateInMillis(this.yearMonth + "-"
						+ realDay + " " + "00:00:00") < this.limitMillis) {

					viewHolder.dayLayout
							.setBackgroundColor(this.disabledColor);
					viewHolder.markText.setTextColor(darkTextColor);
					viewHolder.dayText.setTextColor(darkTextColor);
					viewHolder.markText.setVisibility(View.GONE);
				}

				// The cell shows the unpadded day, for example "7", not "07".
				viewHolder.dayText.setText(day);
			}
		}

		return convertView;
	}

	/**
	 * 内部类
	 */
	class DayViewHolder {
		public RelativeLayout dayLayout = null;
		public TextView dayText = null;
		public TextView markText = null;
	}

}
