/*
 * Turns a list of note records into an editor list with two row kinds. Position 0 is a header with
 * one edit box and a prompt link, and every later position is a CLHomePageProjectItem bound to its
 * record. The change and focus listeners from the constructor are attached only to the header's
 * edit box. setFocusedView remembers the view that last held focus, and getView hands it to each
 * body row so that row can take focus back after it is rebuilt.
 */
package com.pritanex.activities.personal_homepage.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanex.activities.personal_homepage.base.CLHomePageProjectItem;
import com.pritanex.base.CLEditText;
import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.PageUrls;
import com.pritanex.network.netdata.personal_homepage.CLHomePageNoteInfos;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

import java.util.List;

/**
 * 个人主页列表适配器
 */
public class HomePageEditAdapter extends BaseListAdapter {
	/** 数据源 */
	private List<CLHomePageNoteInfos> items = null;
	/** 内容改变回调 */
	private CLEditText.EditTextSubmitListener changeCallBack = null;
	/** 获取焦点回调 */
	private CLEditText.FocusAcquisitionListener focusListener = null;
	/** 获得焦点的视图 */
	private View focusedView= null;

	/**
	 * 构造函数
	 * @param context 上下文参数
	 * @param changeCallBack 内容改变回调
	 * @param focusListener 获取焦点回调
	 */
	public HomePageEditAdapter(Context context,
							   CLEditText.EditTextSubmitListener changeCallBack,
							   CLEditText.FocusAcquisitionListener focusListener) {
		super(context);
		this.changeCallBack = changeCallBack;
		this.focusListener = focusListener;
	}
	
	/**
	 * 获取内容
	 * @return 数据源
	 */
	public List<CLHomePageNoteInfos> getItems() {
		return items;
	}

	/**
	 * 设置获得焦点的视图
	 * @param view 获得焦点的视图
	 * @return 无返回值
	 */
	public void setFocusedView(View view) {
		// A null view clears the remembered view, so no body row restores focus on its next bind.
		if (view == null) {
			focusedView = null;
			return;
		}
		
		// The header edit box is tagged "title_editText" and each body edit box is tagged with its
		// row id, so a view from the same row as the remembered one does not replace it.
		if (focusedView == null || !focusedView.getTag().equals(view.getTag())) {
			focusedView = view;
		}
	}

	/**
	 * 设置Item列表
	 * @return 无返回值
	 */
	public void setItems(List<CLHomePageNoteInfos> datas) {
		// The list is stored without calling notifyDataSetChanged, so the caller must refresh the
		// list after setting it.
		this.items = datas;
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
		// With no list the count is 0, so getView, which reads items directly, is not called.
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
		// Row 0 is the header (type 0) and every other row is a body item (type 1);
		// getViewTypeCount must stay 2 so recycled views are only reused for rows of the same
		// kind.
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
		EditHeadHolder headHolder = null;
		EditBodyHolder bodyHolder = null;
		int itemType = getItemViewType(position);
		View contentView = convertView;
		// A new view stores its holder in the tag; a recycled one gets its holder back from the
		// tag, cast by the row type.
		if (contentView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			switch (itemType) {
			case 0:
				headHolder = new EditHeadHolder();
				contentView = inflater.inflate(R.layout.personal_homepage_head_item, null, false);
				headHolder.editText = (CLEditText) contentView.findViewById(R.id.id_personal_homepage_head_item_edittext);
				// CLHomePageProjectItem.bind checks for this tag and skips restoring focus when
				// the header holds it.
				headHolder.editText.setTag("title_editText");
				headHolder.promptView = (TextView) contentView.findViewById(R.id.id_personal_homepage_head_item_prompt);
				headHolder.editText.setOnChangeCallBack(changeCallBack);
				headHolder.editText.setOnFocusAcquisitionListener(focusListener);
				headHolder.editText.setIsHideKeyboard(false);
				headHolder.promptView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The prompt opens the browser activity with the template page URL and a
						// title from resources.
						Bundle bundle = new Bundle();
						bundle.putString("webUrl", PageUrls.homepageTemplateUrl());
						bundle.putString("title", context.getString(R.string.marked_words279));
						ActivityStack.startActivity(CLActivityNames.BROWESER, bundle);
					}
				});
				contentView.setTag(headHolder);
				break;
			case 1:
				bodyHolder = new EditBodyHolder();
				contentView = inflater.inflate(R.layout.personal_homepage_body_item, null, false);
				bodyHolder.projectItem = (CLHomePageProjectItem) contentView.findViewById(R.id.id_personal_homepage_body_item_travelsprojectitem);
				contentView.setTag(bodyHolder);
				break;
			}
		}
		else {
			switch (itemType) {
			case 0:
				headHolder = (EditHeadHolder) contentView.getTag();
				break;
			case 1:
				bodyHolder = (EditBodyHolder) contentView.getTag();
				break;
			}
		}
		
		CLHomePageNoteInfos item = items.get(position);
		if (item != null) {
			if (bodyHolder != null) {
				// Only the last row shows the add-new prompt. With 4 items, rows 1 and 2 hide it
				// and row 3 shows it.
				if (position < items.size()-1) {
					bodyHolder.projectItem.setShowHiddenPromptItem(false);
				}
				else {
					bodyHolder.projectItem.setShowHiddenPromptItem(true);
				}
				
				// The record's id is overwritten with its position, and the body row uses that id
				// as its edit box tag and when reporting edits. For example, row 2 is bound with
				// id 2.
				item.setId(position);
				bodyHolder.projectItem.bind(item, focusedView);
			}
			else {
				// Only the text is refreshed here, because the header's listeners were attached
				// once when it was inflated.
				headHolder.editText.setText(item.getContent());
			}
		}
		
		return contentView;
	}
	
	/**
	 * 内部类，主页编辑页面头类型的适配器存值类型
	 */
	class EditHeadHolder {
		public CLEditText editText = null;
		public TextView promptView = null;
	}

	/**
	 * 内部类，主页编辑页面身体类型的适配器存值类型
	 */
	class EditBodyHolder {
		public CLHomePageProjectItem projectItem = null;
	}
}
