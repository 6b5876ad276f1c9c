/*
 * Feeds a list view with order rows from a list of order entities that can grow page by page.
 * setOrders adopts the first list it is given and appends later ones into it, clear drops it, and
 * getCount and getItem read it, treating a missing list as empty. getView inflates a row or
 * recycles one through a ViewHolder, then fills its labels, status badge and image from the order
 * at that position.
 */
package com.pritanex.activities.orders.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.order.CLOrderEnts;
import com.skyours.cloudheart.R;

import java.util.List;

/**
 * 类名：OrderListAdapter
 * 描述：订单列表适配器
 */
public class OrderListAdapter extends BaseListAdapter {

	/**
	 * Caches a row's child views so recycled rows skip findViewById; it is stored as the row's
	 * tag.
	 */
	class ViewHolder {

		public TextView titleText = null;
		public TextView numberText = null;
		public TextView dayText = null;
		public CLGlideImageView imageView = null;
		public TextView singleTimeText = null;
		public TextView modifyText = null;
		public TextView travelText = null;
		public TextView stateText = null;
	}

	private List<CLOrderEnts> orders = null;
	private Context context = null;

	public List<CLOrderEnts> getOrders() {
		return orders;
	}

	/**
	 * The first call stores the caller's list object itself, so later calls add into that same
	 * list. clear must be called before loading a fresh set, otherwise the rows pile up.
	 */
	public void setOrders(List<CLOrderEnts> orders) {
		if (this.orders == null) {
			this.orders = orders;
		} else {
			this.orders.addAll(orders);
		}
		notifyDataSetChanged();
	}

	public OrderListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void clear() {
		super.clear();
		if (orders != null) {
			orders.clear();
		}

		// Setting the field to null makes the next setOrders start with a new list instead of
		// appending.
		orders = null;
	}

	@Override
	public int getCount() {

		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null when no list is set, and getView then skips binding.
		return orders == null ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are just positions and say nothing about which order sits at that row.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means no recycled row is available, so one is inflated and given a
		// holder; otherwise the holder comes from the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			// Inflated with a null root, so the item root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.all_adapter_item, null, false);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.id_all_adapter_item_title);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.id_all_adapter_item_number);
			holder.dayText = (TextView) convertView
					.findViewById(R.id.id_all_adapter_item_day);
			holder.modifyText = (TextView) convertView
					.findViewById(R.id.id_all_adapter_item_modify_text);
			holder.imageView = (CLGlideImageView) convertView
					.findViewById(R.id.id_all_adapter_item_imageview);
			holder.singleTimeText = (TextView) convertView
					.findViewById(R.id.id_all_adapter_item_single_time_text);
			holder.modifyText = (TextView) convertView
					.findViewById(R.id.id_all_adapter_item_modify_text);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.id_all_adapter_item_state_text);
			holder.travelText = (TextView) convertView
					.findViewById(R.id.id_all_adapter_item_travel_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CLOrderEnts order = (CLOrderEnts) getItem(position);

		if (order != null) {

			holder.titleText
					.setText(String.valueOf(order.getRoadName()));

			// Each label is the string resource, a full-width colon, then the value wrapped in a
			// #333333 font tag that Html.fromHtml renders; a five-day trip shows the days label,
			// the colon and 5 in that colour.
			holder.dayText
					.setText(Html
							.fromHtml(new StringBuilder(String.valueOf(context
									.getString(R.string.travel_days)))
									.append("：<font color='#333333'>")
									.append(order.getDayNum()).append("</font>")
									.toString()));

			// Headcount is children, men, old and women, as the detail screen counts them.
			int totalNum = order.getChiNum() + order.getMenNum()
					+ order.getOldNum() + order.getWomNum();

			holder.numberText
					.setText(Html
							.fromHtml(new StringBuilder(String.valueOf(context
									.getString(R.string.headcoun)))
									.append("：<font color='#333333'>")
									.append(totalNum).append("</font>")
									.toString()));

			holder.singleTimeText
					.setText(Html
							.fromHtml(new StringBuilder(String.valueOf(context
									.getString(R.string.single_time)))
									.append("：<font color='#333333'>")
									.append(order.getCreateTime())
									.append("</font>").toString()));

			holder.travelText
					.setText(Html.fromHtml(new StringBuilder(
							String.valueOf(context
									.getString(R.string.travel_time)))
							.append("：<font color='#333333'>")
							.append(order.getDayStr()).append("</font>")
							.toString()));

			// The modify label is hidden on every row, including recycled ones. Statuses 1 to 3 set
			// the state label and background, and any other status keeps the label of the row this
			// view showed before.
			holder.modifyText.setVisibility(View.INVISIBLE);
			holder.stateText.setVisibility(View.VISIBLE);

			switch (order.getOrderStatus()) {

			case 1:
				holder.stateText.setText(context
						.getString(R.string.cancel_order5));
				holder.stateText
						.setBackgroundResource(R.drawable.light_gray_rectangle);
				break;

			case 2:
				holder.stateText.setText(context
						.getString(R.string.journey));
				holder.stateText
						.setBackgroundResource(R.drawable.light_gray_rectangle);
				break;

			case 3:
				holder.stateText.setText(context
						.getString(R.string.already_end));
				holder.stateText
						.setBackgroundResource(R.drawable.light_green_rectangle);
				break;

			default:
				break;
			}

			// Runs on every bind, recycled or not, before this row's image source is set.
			holder.imageView.resetLoadState();
			holder.imageView.setBitmapSource(String.valueOf(order.getDetImg()));
		}

		return convertView;
	}

}
