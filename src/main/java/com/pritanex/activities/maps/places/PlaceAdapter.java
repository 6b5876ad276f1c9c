/*
 * Backs a list of map search results (PoiInfo), one row per place showing its name and address,
 * plus a choice icon on the selected row. Callers append results with addPois, mark a choice with
 * setSelectedPoi and reset with clear. addPois and setSelectedPoi trigger a redraw, and getCount,
 * getItem and getView all read the shared pois list.
 */
package com.pritanex.activities.maps.places;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.pritanex.baseclass.BaseListAdapter;
import com.skyours.cloudheart.R;

import java.util.List;

public class PlaceAdapter extends BaseListAdapter {
	/**
	 * Null until the first addPois call and again after clear, and getCount then reports 0.
	 */
	private List<PoiInfo> pois = null;
	/**
	 * Null means nothing has been chosen yet, and in that case getView marks the first row as
	 * chosen.
	 */
	private PoiInfo selectedPoi = null;

	class PlaceViewHolder {
		public TextView nameText = null;
		public TextView addressText = null;
		public ImageView choiceIcon = null;
	}

	public PlaceAdapter(Context context) {
		super(context);
	}

	/**
	 * 设置选中的地址
	 */
	public void setSelectedPoi(PoiInfo poi) {
		this.selectedPoi = poi;
		notifyDataSetChanged();
	}

	/**
	 * The first list passed in is kept by reference and later lists are appended to it, so the
	 * caller's first list grows and is emptied by clear.
	 */
	public void addPois(List<PoiInfo> newPois) {
		if (pois == null) {
			pois = newPois;
		} else {
			pois.addAll(newPois);
		}
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		super.clear();
		if (pois != null)
			pois.clear();
		pois = null;
	}

	@Override
	public int getCount() {
		return pois == null ? 0 : pois.size();
	}

	@Override
	public Object getItem(int index) {
		return pois == null ? null : pois.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		PlaceViewHolder itemHolder = null;
		if (view == null) {
			itemHolder = new PlaceViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.place_item, null,
					false);
			itemHolder.nameText = (TextView) view
					.findViewById(R.id.id_place_item_place_name);
			itemHolder.addressText = (TextView) view
					.findViewById(R.id.id_place_item_address);
			itemHolder.choiceIcon = (ImageView) view
					.findViewById(R.id.id_place_item_place_choice_icon);
			view.setTag(itemHolder);
		} else {
			itemHolder = (PlaceViewHolder) view.getTag();
		}

		PoiInfo poi = pois.get(position);
		if (poi != null) {
			// Appending an empty string turns a null name or address into the text "null" rather
			// than passing null to setText.
			itemHolder.nameText.setText(poi.name + "");
			itemHolder.addressText.setText(poi.address + "");
			// Rows are recycled, so both branches set visibility explicitly; otherwise a reused
			// row would keep the previous row's state. Row 0 never shows an address.
			if (position == 0)
				itemHolder.addressText.setVisibility(View.GONE);
			else {
				itemHolder.addressText.setVisibility(View.VISIBLE);
			}
			itemHolder.choiceIcon.setVisibility(View.INVISIBLE);
			// Matching is by name only, so every row whose name equals the selected place's name
			// shows the icon.
			if ((selectedPoi == null && position == 0)
					|| (selectedPoi != null && selectedPoi.name
							.equals(poi.name))) {
				itemHolder.choiceIcon.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
}
