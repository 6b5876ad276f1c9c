/*
 * Backs a list view that shows one head row built from a CLSpaceUserDataInfo and post rows built
 * from CLGuideTopics, all taken from one mixed list supplied by the caller. setItems stores that
 * list by reference, so removeTopic and clear change the caller's list object too, and each change
 * refreshes the view through notifyDataSetChanged. getItemViewType maps each item's class to type
 * 0 or 1. getView uses that type to inflate the matching layout, caches the child views in a
 * holder stored as the row's tag, and reuses that holder when the list view hands back a recycled
 * row.
 */
package com.pritanex.activities.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanex.base.CLPostControl;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.post.CLGuideTopics;
import com.pritanex.network.netdata.post.CLSpaceUserDataInfo;
import com.skyours.cloudheart.R;

import java.util.List;

public class SpaceAdapter extends BaseListAdapter {
	
	/**
	 * Mixed list where CLSpaceUserDataInfo items become head rows and CLGuideTopics items become
	 * post rows; it stays null until setItems, and getCount then reports 0.
	 */
	private List<Object> items = null;
	
	public SpaceAdapter(Context activity){
		super(activity);
	}
	
	public List<Object> getItems(){
		return items;
	}
	
	/**
	 * The first CLGuideTopics with a matching id is recorded during the loop and removed only
	 * afterwards, so the list is not changed while it is iterated; with no match the list is
	 * untouched and no refresh is sent.
	 */
	public void removeTopic(int topicId){
		if(items == null){
			return;
		}
		Object data = null;
		for (Object item : items) {
			if(item instanceof CLGuideTopics){
				CLGuideTopics topic = (CLGuideTopics)item;
				if(topic.getId() == topicId){
					data = topic;
					break;
				}
			}
		}
		
		if(data == null){
			return;
		}
		
		items.remove(data);
		
		notifyDataSetChanged();
	}
	
	public void setItems(List<Object> newItems){
		items = newItems;
		
		notifyDataSetChanged();
	}
	
	@Override
	public void clear() {
		super.clear();
		
		// Empties the shared list in place, so the object the caller passed to setItems is emptied
		// as well.
		if(items != null){
			items.clear();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so the ids of later rows shift down by one after
		// removeTopic.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns type 0 for the head data and 1 for a topic; any other class falls back to the
		// base adapter's type.
		Object data = items.get(position);
		if(data instanceof CLSpaceUserDataInfo){
			return 0;
		}else if(data instanceof CLGuideTopics){
			return 1;
		}
		return super.getItemViewType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct types getItemViewType returns (0 and 1), so the list
		// view keeps a separate recycle pool for each layout.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		PostHolder postHolder = null;
		HeadHolder headHolder = null;
		
		// With no recycled row, the layout for this type is inflated and its children are looked
		// up once and kept in a holder set as the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			switch (type) {
			case 0:
				headHolder = new HeadHolder();
				convertView = inflater.inflate(R.layout.space_head_item, null,
						false);
				headHolder.bannerImage = (CLGlideImageView) convertView
						.findViewById(R.id.id_space_head_item_banner_iamgeView);
				headHolder.headImage = (CLGlideHeadImageView) convertView
						.findViewById(R.id.id_space_head_item_headImage);
				headHolder.nameView = (TextView) convertView
						.findViewById(R.id.id_space_head_space_name);
				headHolder.idView = (TextView) convertView
						.findViewById(R.id.id_space_head_space_id);
				convertView.setTag(headHolder);
				break;
			case 1:
				postHolder = new PostHolder();
				convertView = inflater.inflate(R.layout.space_body_item, null,
						false);

				postHolder.postControl = (CLPostControl) convertView
						.findViewById(R.id.id_space_body_item_postcontrol);
				convertView.setTag(postHolder);
				break;
			}
		} else {
			// A recycled row comes from the pool for this same type, so its tag holds the matching
			// holder class.
			switch (type) {
			case 0:
				headHolder = (HeadHolder) convertView.getTag();
				break;
			case 1:
				postHolder = (PostHolder) convertView.getTag();
				break;
			}
		}

		Object itemObj = items.get(position);
		if (itemObj != null) {
			if(itemObj instanceof CLSpaceUserDataInfo){
				CLSpaceUserDataInfo spaceUserDataInfo = (CLSpaceUserDataInfo)itemObj;
				// The load state is reset before each new source because the row may be recycled
				// from another position.
				headHolder.headImage.resetLoadState();
				// Appending "" turns a null value into the text "null" rather than passing null
				// on.
				headHolder.headImage.setBitmapSource(spaceUserDataInfo.getUrl()+"");
				
				headHolder.bannerImage.resetLoadState();
				headHolder.bannerImage.setBitmapSource(spaceUserDataInfo.getBaImg()+"");
			
				headHolder.nameView.setText(spaceUserDataInfo.getName()+"");
				headHolder.idView.setText(spaceUserDataInfo.getId()+"");
			}else{
				// Any non-null item that is not head data is treated and cast as a topic.
				postHolder.postControl.setTopicData((CLGuideTopics)itemObj, true);
			}
		}
		return convertView;
	}
	
	
	/**
	 * Cached child views of one inflated head row.
	 */
	class HeadHolder{
		public CLGlideImageView bannerImage = null;
		public CLGlideHeadImageView headImage = null;
		public TextView nameView = null;
		public TextView idView = null;
	}
	
	class PostHolder{
		public CLPostControl postControl = null;
	}
}
