/*
 * Inflates the chat "more" panel and routes its two buttons. The picture button opens a picker
 * limited to one image and passes the result to the listener set through
 * setOnPictureSelectionCallBack. The location button starts the map activity for a result.
 */
package com.pritanex.activities.chat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.picture.PictureSelector;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

/**
 * 聊天"更多"面板：图片(选一张，交给设置的监听器)和位置(打开地图选点，结果回到当前界面的onActivityResult)。
 */
public class CLMoreFunctionControl extends LinearLayout implements View.OnClickListener {

	private PictureSelector.OnPictureSelectionListener pictureListener = null;

	public CLMoreFunctionControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.more_function_control, this, true);
		findViewById(R.id.id_more_function_control_picture).setOnClickListener(this);
		findViewById(R.id.id_more_function_control_location).setOnClickListener(this);
	}

	public void setOnPictureSelectionCallBack(PictureSelector.OnPictureSelectionListener listener) {
		this.pictureListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_more_function_control_picture:
				// A count of 1 limits the picker to a single picture. The listener is read at
				// click time, so it can be set any time after inflation.
				PictureSelector.getInstance().selectPictures(getContext(), 1, null, pictureListener);
				break;
			case R.id.id_more_function_control_location:
				// The map activity is started for a result, so the picked place returns through
				// the calling screen rather than through this view.
				ActivityStack.startActivityForResult(CLActivityNames.BAIDUMAPSACTIVITY);
				break;
		}
	}
}
