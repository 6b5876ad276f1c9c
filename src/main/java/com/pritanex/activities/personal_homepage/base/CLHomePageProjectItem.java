/*
 * Builds one body row of the homepage editor as a compound view: an edit box, an image slot and an
 * add-next prompt. bind loads a note record, shows its text and image, and returns focus to its
 * edit box when the remembered focused view is this row's. Text edits, focus gains, add requests
 * and camera photo paths are forwarded only when the context is a CLEditHomepageActivity;
 * otherwise they are dropped. The image slot opens a preview when it already shows an image, or
 * otherwise an action sheet offering camera or gallery. Gallery results come back through
 * setOnPictureSelectionCallBack, which writes the first path into the record.
 */
package com.pritanex.activities.personal_homepage.base;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritanex.activities.personal_homepage.CLEditHomepageActivity;
import com.pritanex.base.CLAddImageControl;
import com.pritanex.base.CLEditText;
import com.pritanex.base.dialog.ActionSheetDialog;
import com.pritanex.network.netdata.personal_homepage.CLHomePageNoteInfos;
import com.pritanex.utils.NumberUtils;
import com.pritanex.windows.ActivityStack;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明 CLHomePageProjectItem 主页编辑列表中的内容条目
 */
public class CLHomePageProjectItem extends FrameLayout implements View.OnClickListener, CLEditText.EditTextSubmitListener,
																  CLEditText.FocusAcquisitionListener, ActionSheetDialog.Builder.ActionSheetListener,
																  PictureSelector.OnPictureSelectionListener {
	protected Context context = null;						/** 上下文对象 */
	private CLEditText editText = null;						/** 故事单元内容 */
	private TextView promptView = null;						/** 增加新条目所点击的按钮 */
	private CLHomePageNoteInfos noteInfos = null;			/** 故事单元条目信息信息 */
	private CLAddImageControl imageControl = null;			/** 故事单元图片添加控件 */
	private ArrayList<String> imagePaths = null;  			/** 图片路径集合 */
	private ArrayList<String> pickerOptions = null;			/** 选择项集合(照相、选图) */
	private String takenImagePath = "";  					/** 用户通过相机拍的照片的URL */
	/**
	 * Replaced by the record id on every bind and passed to ActivityStack.takePhoto when a photo
	 * is taken.
	 */
	private int currentId = 2;								/** 当前条目 */

	/**
	 * 构造器 -- CLHomePageProjectItem 构造
	 * @param context 上下文对象
	 */
	public CLHomePageProjectItem(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * 构造器 -- CLHomePageProjectItem 构造
	 * @param context 上下文对象
	 * @param attrs 属性信息
	 */
	public CLHomePageProjectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * 构造器 -- CLHomePageProjectItem 构造
	 * @param context 上下文对象
	 * @param attrs 属性信息
	 * @param defStyle 基本属性
	 */
	public CLHomePageProjectItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * onClick compares imagePaths against this count: the row needs an image or some text before
	 * another row can be added.
	 */
	private final int minImageCount = 1;
	/**
	 * 重置图片数据
	 * @param 无参数
	 */
	private void resetImages() {
		// Empties both the stored paths and the shown image, so rebinding this view starts from
		// nothing.
		if (imagePaths != null) {
			imagePaths.clear();
		}
		
		if (imageControl != null) {
			imageControl.setBitmapSource(null);
		}
	}
	
	/**
	 * 获取界面控件对象
	 * @param context 上下文对象
	 */
	private void initViews(Context context) {
		this.context = context;
		imagePaths = new ArrayList<String>();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The row layout is inflated and added as a child that fills this FrameLayout.
		View contentView = inflater.inflate(R.layout.homepage_project_item, null, false);
		FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(contentView, layoutParams);
		this.editText = (CLEditText) contentView.findViewById(R.id.id_travels_project_item_synopsis_textview);
		this.promptView = (TextView) contentView.findViewById(R.id.id_travels_project_item_pptextview);
		promptView.setText(Html.fromHtml(context.getString(R.string.marked_words157)));
		this.imageControl = (CLAddImageControl) contentView.findViewById(R.id.id_travels_project_item_iamgeView);
		// The image slot and the prompt both go to onClick, and the edit box reports changes and
		// focus back to this view.
		this.imageControl.setOnClickListener(this);
		this.promptView.setOnClickListener(this);
		this.editText.setOnChangeCallBack(this);
		this.editText.setOnFocusAcquisitionListener(this);
		this.editText.setIsHideKeyboard(false);
	}
	
	/**
	 * 显示图片选择器
	 * @param control
	 */
	private void showImagePicker(CLAddImageControl control) {
		// An existing image is previewed from index 0. Otherwise the camera and gallery labels are
		// built once, kept for later clicks, and shown in an action sheet.
		if (control.getISImage()) {
			PictureSelector.getInstance().preview(context, imagePaths, this, 0);
		}
		else {
			if (pickerOptions == null) {
				pickerOptions = new ArrayList<String>();
				pickerOptions.add(context.getString(R.string.person_paizhao));
				pickerOptions.add(context.getString(R.string.get_call));
			}
			
			ActionSheetDialog.Builder dialog = new ActionSheetDialog.Builder(context);
			dialog.setListener(this);
			dialog.setItems(pickerOptions, true);
			dialog.create().show();
		}
	}
	
	/**
	 * 设置图片信息
	 * @param data 数据
	 * @return 无返回值
	 */
	private void setBitmapBox(String data) {
		// Null or empty data is ignored, so a record without an image leaves imagePaths empty, and
		// the add-row rule in onClick then depends on the text alone.
		if (data == null || data.equals("")) {
			return;
		}
		
		// The full string is stored, but only the part before "!##!" is shown. For
		// "a.jpg!##!360;240", imagePaths holds the whole string and the control shows "a.jpg".
		imagePaths.add(data);
		if (imageControl != null) {
			if (data.indexOf("!##!") == -1) {
				imageControl.setBitmapSource(data);
			}
			else {
				String[] imgData = data.split("!##!", 2);
				imageControl.setBitmapSource(imgData[0] + "");
			}
		}
	}
	
	/**
	 * 设置图片信息
	 * @param data 数据
	 * @return 无返回值
	 */
	private void setBitmapBox(List<String> data) {
		// The list replaces the current images; it does not add to them.
		resetImages();
		for (String item : data) {
			setBitmapBox(item);
		}
	}
	
	/**
	 * 设置焦点到当前条目输入框中
	 * @param view 要设置焦点的视图
	 * @return 无返回值
	 */
	private void setViewFocus(View view) {
		// The view is made focusable in both modes before focus is requested normally and from
		// touch.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.requestFocusFromTouch();
	}
	
	/*------------------------------------- 事件方法、回调方法 ------------------------------------------------*/
	/**
	 * 获取焦点的事件回调
	 * @param view 焦点改变的视图
	 * @param hasFocus 是否获得焦点
	 * @return 无返回值
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// 获得焦点时通知编辑页面当前的焦点输入框
		if (hasFocus && context != null && context instanceof CLEditHomepageActivity) {
			CLEditHomepageActivity activity = (CLEditHomepageActivity) this.context;
			activity.setFocusView(editText);
		}
	}

	/**
	 * 文本框内容改变时的回调
	 * @param editText 内容改变的输入框
	 * @return 无返回值
	 */
	@Override
	public void onTextChanged(CLEditText editText) {
		// The record id sent with the text is the row position that HomePageEditAdapter assigned.
		if (context != null && context instanceof CLEditHomepageActivity) {
			CLEditHomepageActivity activity = (CLEditHomepageActivity) this.context;
			activity.setNoteContent(editText.getText().toString(), noteInfos.getId());
		}
	}
	
	/**
	 * 绑定数据
	 * @param noteInfos 要绑定的数据
	 * @param focusedView 上一次获得焦点的视图
	 * @return 无返回值
	 */
	public void bind(CLHomePageNoteInfos noteInfos, View focusedView) {
		this.noteInfos = noteInfos;
		this.currentId = noteInfos.getId();
		int id = noteInfos.getId();
		// HomePageEditAdapter.setFocusedView compares this tag, and the focus check below parses
		// it back to a number.
		this.editText.setTag(id);
		editText.setText(noteInfos.getContent());
		String bitmapSourceStr = noteInfos.getContImg();
		List<String> pathList = new ArrayList<String>();
		// A one-element list goes through setBitmapBox, which skips a null or empty value, so no
		// image is shown in that case.
		pathList.add(bitmapSourceStr);
		setBitmapBox(pathList);

		// 判断哪个条目上次被激活过 || 保持上一次的操作焦点
		if (focusedView != null && focusedView.getTag() != null) {
			String listViewId = focusedView.getTag() + "";
			// When the header or a view tagged "synopsis_editText" held focus, this row leaves
			// focus alone.
			if (listViewId.equals("title_editText") || listViewId.equals("synopsis_editText")) {
				return;
			}
			else {
				// Focus returns only when the remembered view has this edit box's resource id and
				// its tag matches this record. For example, a remembered tag of 3 makes row 3 take
				// focus.
				int focusedId = NumberUtils.parseInt(listViewId);
				if (focusedView.getId() == editText.getId() && focusedId == id) {
					this.setViewFocus(this.editText);
					String editTextContent = this.editText.getText().toString();
					// The cursor is placed after the last character of the restored text.
					this.editText.setSelection(editTextContent.length());
				}
			}
		}
	}
	
	/**
	 * 图片选择器弹出框监听回调
	 * @param str 选择项文字
	 * @return 无返回值
	 */
	@Override
	public void onItemSelected(String str) {
		// The chosen label is matched against the same string resources that were used to build
		// pickerOptions.
		if (str.equals(context.getString(R.string.person_paizhao))) {
			// The path returned for the photo is handed to the hosting activity.
			takenImagePath = ActivityStack.takePhoto(this.currentId);
			if (this.context != null && this.context instanceof CLEditHomepageActivity) {
				CLEditHomepageActivity activity = (CLEditHomepageActivity) this.context;
				activity.setImagePath(takenImagePath);
			}
		} else if (str.equals(context.getString(R.string.get_call))) {
			// The gallery allows one selection and is given the current paths.
			PictureSelector.getInstance().selectPictures(context, 1, imagePaths, this);
		}
	}

	/**
	 * 点击事件回调
	 * @param v 点击的视图
	 * @return 无返回值
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_travels_project_item_pptextview:
			// 得到文本内容
			String text = editText.getText().toString();
			
			// 有图或者有文字才能添加另一个条目
			if (imagePaths.size() < this.minImageCount && text.length() <= 0) {
				return;
			}
			
			if (this.context != null && this.context instanceof CLEditHomepageActivity) {
				CLEditHomepageActivity activity = (CLEditHomepageActivity) this.context;
				// The activity is given this record's id along with the add request.
				activity.onNoteAdded(noteInfos.getId());
			}
			
			break;
		default:
			// Any other clicked view is handled only when it is an image slot.
			if (v instanceof CLAddImageControl) {
				showImagePicker((CLAddImageControl) v);
			}
			break;
		}
	}
	
	/**
	 * 图片选择的回调
	 * @param photos 所有的照片
	 * @return 无返回值
	 */
	@Override
	public void setOnPictureSelectionCallBack(List<String> photos) {
		// An empty selection clears the record's image; otherwise the first path is stored. The
		// shown image is then rebuilt from the whole selection.
		if (photos.size() < 1) {
			noteInfos.setContImg("");
		}
		else {
			noteInfos.setContImg(photos.get(0) + "");
		}
		
		setBitmapBox(photos);
	}
	
	/**
	 * 设置是否显示添加新条目的提示按钮
	 * @param isShow 是否显示
	 */
	public void setShowHiddenPromptItem(Boolean isShow) {
		// The prompt is hidden with GONE, so it takes no space in rows that are not last.
		if (isShow) {
			promptView.setVisibility(View.VISIBLE);
		}
		else {
			promptView.setVisibility(View.GONE);
		}
	}
}
