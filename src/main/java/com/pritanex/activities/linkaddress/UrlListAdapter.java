/*
 * Adapter for the server address list; each row shows a record's socket server value. setUrls
 * replaces the list reference and redraws the rows. clear empties the list in place and then drops
 * it, so getCount falls back to zero. Item ids equal positions, which the activity relies on when
 * it looks up a tapped row.
 */
package com.pritanex.activities.linkaddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ebo800.website.CLWebSiteDataInfo;
import com.pritanex.baseclass.BaseListAdapter;
import com.skyours.cloudheart.R;

import java.util.List;

/**
 * URL列表适配器
 * 
 *
 */
public class UrlListAdapter extends BaseListAdapter {

	//URL列表
	private List<CLWebSiteDataInfo> urls = null;
	//构造方法
	public UrlListAdapter(Context context) {
		super(context);
	}

	//URL列表赋值
	public void setUrls(List<CLWebSiteDataInfo> urlData) {

		// Keeps the caller's list object itself, not a copy, so a later clear empties that same
		// list.
		urls = urlData;
		
		notifyDataSetChanged();
	}
	
	//界面清理
	@Override
	public void clear() {
		super.clear();
 
		if(urls != null) {
			// This empties the list passed to setUrls, which the caller may still hold.
			urls.clear();
		}
		urls = null;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls == null ? null : urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so a caller can pass it straight back to getItem.
		return position;
	}

	//获取界面
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UrlViewHolder urlViewHolder = null;
		
		if(convertView == null) {
			
			urlViewHolder = new UrlViewHolder();
			
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			
			convertView = layoutInflater.inflate(R.layout.modify_url_item, null, false);
			
			urlViewHolder.nameView = (TextView)convertView.findViewById(R.id.id_modify_url_item_textview);

			convertView.setTag(urlViewHolder);
		}else {
			// A reused row carries the holder stored as its tag when it was first inflated, so no
			// second lookup is needed.
			urlViewHolder = (UrlViewHolder)convertView.getTag();
		}
		 
		//获取数据
		CLWebSiteDataInfo urlData = urls.get(position);
		
		if(urlData != null) { 
			// A null socket server value is shown as the text "null".
			urlViewHolder.nameView.setText(urlData.getSOCKET_SERVER()+"");
		}
		
		return convertView;
	}

	
	/**
	 * URL列表项的ViewHolder
	 * 
	 *
	 */
	class UrlViewHolder {
		
		public TextView nameView = null;
	}
}
