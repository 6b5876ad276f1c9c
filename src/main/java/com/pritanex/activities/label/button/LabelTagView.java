package com.pritanex.activities.label.button;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skyours.cloudheart.R;

/**
 * 
 * 标签按钮视图
 * 
 *
 */
public class LabelTagView extends LinearLayout implements View.OnClickListener  {

	private Context context = null;
	
	private TextView textView = null;
	
	/**
	 * Label id handed back to the remove listener. It is set only by setLabelData, so a reused view
	 * reports the id it was last bound to.
	 */
	private int labelId = 0;
	
	private OnTagRemoveListener removeListener = null;
 
	public LabelTagView(Context context){
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		// Inflated without a parent and then added with explicit wrap_content params, so the
		// layout root's own params are not applied.
		View layoutView = layoutInflater.inflate(R.layout.label_button, null, false);
		
		textView = (TextView)layoutView.findViewById(R.id.id_label_button_textview);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		addView(layoutView, params);
		
		ImageView removeImageView = (ImageView)layoutView.findViewById(R.id.id_label_button_remove_button);
		
		// Only the remove icon is clickable. The label text gets no listener.
		removeImageView.setOnClickListener(this);
	}
	
	public void setLabelData(String label, int labelId, OnTagRemoveListener listener) {
		this.labelId = labelId;
		
		removeListener = listener;
		
		textView.setText(label);
	}

	@Override
	public void onClick(View view) {

		switch(view.getId()) {
		case R.id.id_label_button_remove_button:
			// Clicks before setLabelData, or with a null listener, do nothing.
			if(removeListener != null) {
				removeListener.removeLabel(labelId);
			}
			break;
		}
	}

	/**
	 * 
	 * 标签删除监听器
	 *
	 */
	public interface OnTagRemoveListener {
		
		public void removeLabel(int labelId);
	}

	
}
