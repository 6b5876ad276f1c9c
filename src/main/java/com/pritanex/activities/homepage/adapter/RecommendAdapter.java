/*
 * List adapter for recommendations that collects pages in one list and binds each row's image,
 * name, address and reason. setItems appends rather than replaces, so replacing the content takes
 * clear followed by setItems.
 */
package com.pritanex.activities.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.recommend.CLRecommendItemEntity;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表：图片、名称、地址和推荐理由。
 */
public class RecommendAdapter extends BaseListAdapter {

	private final List<CLRecommendItemEntity> items = new ArrayList<CLRecommendItemEntity>();

	public RecommendAdapter(Context context) {
		super(context);
	}

	/**
	 * 在末尾加入一页数据(null不变)
	 */
	public void setItems(List<CLRecommendItemEntity> list) {
		if (list != null) {
			items.addAll(list);
		}
		// Notifies even when the list is null, so the view redraws either way.
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		super.clear();
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null rather than throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item, parent, false);
		}
		CLRecommendItemEntity item = items.get(position);
		CLGlideImageView imageView = (CLGlideImageView) convertView.findViewById(R.id.id_recommend_item_image);
		// The load state is reset before the new source is set, since a recycled row may still
		// show the previous item's image.
		imageView.resetLoadState();
		imageView.setBitmapSource(item.getImg());
		((TextView) convertView.findViewById(R.id.id_recommend_item_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.id_recommend_item_address)).setText(item.getAddre());
		((TextView) convertView.findViewById(R.id.id_recommend_item_reason)).setText(item.getRecReason());
		return convertView;
	}
}
