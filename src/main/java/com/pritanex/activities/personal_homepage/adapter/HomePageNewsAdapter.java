/*
 * Shows note records in a read-only list: position 0 as a text-only row and each later position as
 * an image with a caption. setItems replaces the list and refreshes it at once. The image field is
 * read as a source, optionally followed by "!##!" and "width;height". When the size is given, the
 * image is scaled so its width matches a target width from resources, and its height is scaled by
 * the same factor to keep the aspect ratio.
 */
package com.pritanex.activities.personal_homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.personal_homepage.CLHomePageNoteInfos;
import com.pritanex.utils.NumberUtils;
import com.skyours.cloudheart.R;

import java.util.List;

/**
 * 个人主页列表适配器
 */
public class HomePageNewsAdapter extends BaseListAdapter {
	/** 数据源 */
	private List<CLHomePageNoteInfos> items = null;
	/** 分辨率比例 */
	private float dimenRatio = 0;

	/**
	 * 构造函数
	 * @param context 上下文参数
	 */
	public HomePageNewsAdapter(Context context) {
		super(context);
		// This dimension, in pixels, is the target display width for images in getView.
		dimenRatio = context.getResources().getDimension(R.dimen.ratio_720px);
	}

	/**
	 * 设置Item列表
	 * @param newItems
	 */
	public void setItems(List<CLHomePageNoteInfos> newItems) {
		items = newItems;
		// The list is held by reference and the view is refreshed right away.
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		super.clear();
	}

	/**
	 * 获取数据条目
	 * @return 数据条目数量
	 */
	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	/**
	 * 获取当前数据
	 * @param position 位置
	 * @return 当前数据
	 */
	@Override
	public Object getItem(int position) {
		return (items == null ? null : items.get(position));
	}

	/**
	 * 获取项ID
	 * @param position 位置
	 * @return 项ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 获取某一位置的条目类型
	 * @param position 位置
	 * @return 条目类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Row 0 uses the text-only layout and every later row uses the image layout; this must
		// agree with getViewTypeCount, which returns 2.
		if (position > 0) {
			return 1;
		}

		return 0;
	}

	/**
	 * 条目类型的数量
	 * @return 条目数量
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * 获取视图
	 * @param position 位置
	 * @param convertView 原始视图
	 * @param parent 父窗体
	 * @return 显示的内部
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsTextHolder textHolder = null;
		NewsImageHolder imageHolder = null;
		int itemType = getItemViewType(position);
		View contentView = convertView;
		// A new view stores its holder in the tag, and a recycled view gets its holder back from
		// the tag, chosen by row type.
		if (contentView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			switch (itemType) {
			case 0:
				textHolder = new NewsTextHolder();
				contentView = inflater.inflate(R.layout.homepage_news_item_1, null, false);
				textHolder.textView = (TextView) contentView.findViewById(R.id.id_homepage_news_item_1_textview);
				contentView.setTag(textHolder);
				break;
			case 1:
				imageHolder = new NewsImageHolder();
				contentView = inflater.inflate(R.layout.homepage_news_item_2, null, false);
				imageHolder.imageView = (CLGlideImageView) contentView.findViewById(R.id.id_homepage_news_item_2_glideimageview);
				imageHolder.textView = (TextView) contentView.findViewById(R.id.id_homepage_news_item_2_textview);
				contentView.setTag(imageHolder);
				break;
			}
		}
		else {
			switch (itemType) {
			case 0:
				textHolder = (NewsTextHolder) contentView.getTag();
				break;
			case 1:
				imageHolder = (NewsImageHolder) contentView.getTag();
				break;
			}
		}
		
		CLHomePageNoteInfos item = items.get(position);
		if (item != null) {
			if (textHolder != null) {
				// Appending "" turns the content into a String for setText.
				textHolder.textView.setText(item.getContent() + "");
			}
			else {
				// 图片数据格式：地址!##!宽;高
				String bitmapSourceString = item.getContImg();
				// A limit of 2 splits at the first "!##!" only, so the source is everything before
				// it and the size text is everything after it.
				String[] imgData = bitmapSourceString.split("!##!", 2);
				// The image view's load state is reset before each new source is given to this
				// recycled row.
				imageHolder.imageView.resetLoadState();
				if (imgData.length >= 2) {
					String[] details = imgData[1].split(";", 2);
					// Width and height are parsed as doubles and truncated to int.
					int currentWidth = (int) NumberUtils.parseDouble(details[0]);
					int currentHeight = (int) NumberUtils.parseDouble(details[1]);
					// Scale factor example: with a target of 720 and a stored size of 360;240,
					// wRatio is 2.0, so the target size is 720 by 480.
					double wRatio = dimenRatio / currentWidth;
					// A negative factor falls back to 1, which keeps the stored size.
					if (wRatio <= 0) {
						wRatio = 1;
					}
					imageHolder.imageView.setTargetSize((int)(currentWidth*wRatio), (int)(currentHeight*wRatio));
					imageHolder.imageView.setBitmapSource(imgData[0] + "");
				}
				else {
					// Without a size suffix, the whole string is used as the source and no target
					// size is set.
					imageHolder.imageView.setBitmapSource(bitmapSourceString);
				}
				
				imageHolder.textView.setText(item.getContent() + "");
			}
		}
		
		return contentView;
	}

	/**
	 * 内部类，适配器存值类型
	 */
	class NewsTextHolder {
		public TextView textView = null;
	}
	
	class NewsImageHolder {
		public CLGlideImageView imageView = null;
		public TextView textView = null;
	}
}
