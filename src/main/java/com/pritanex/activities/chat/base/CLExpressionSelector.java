/*
 * Builds a five-column grid of emoji buttons from CLChatEmojiUtils in that map's order, followed
 * by one delete button. Each button carries its name as its tag. A click reports that tag to the
 * registered listener.
 */
package com.pritanex.activities.chat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.pritanex.activities.chat.CLChatEmojiUtils;
import com.skyours.cloudheart.R;

import java.util.Map;

/**
 * 表情面板：点击表情把表情名称("[微笑]")交给监听器，最后一格为删除键("delete_expression")。
 */
public class CLExpressionSelector extends GridLayout implements View.OnClickListener {

	private OnClickExpressionListener listener = null;

	public CLExpressionSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Cells are 44dp square, with a fifth of that as padding; at density 2.0 that is 88px
		// cells with 17px padding, because of integer division.
		setColumnCount(5);
		int size = (int) (44 * context.getResources().getDisplayMetrics().density);
		int padding = size / 5;
		for (Map.Entry<String, Integer> entry : CLChatEmojiUtils.getEmoticons().entrySet()) {
			addItem(context, entry.getKey(), entry.getValue(), size, padding);
		}
		// The delete cell is added last; with the eight emoji it lands in the second row, fourth
		// column.
		addItem(context, CLChatEmojiUtils.DELETE_KEY, R.drawable.chat_emoji_delete, size, padding);
	}

	private void addItem(Context context, String name, int drawableId, int size, int padding) {
		ImageView item = new ImageView(context);
		item.setImageResource(drawableId);
		item.setPadding(padding, padding, padding, padding);
		item.setTag(name);
		item.setContentDescription(name);
		item.setOnClickListener(this);
		LayoutParams params = new LayoutParams();
		params.width = size;
		params.height = size;
		params.setGravity(Gravity.CENTER);
		addView(item, params);
	}

	public void setOnClickExpressionListener(OnClickExpressionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The tag set in addItem is either an emoji name or DELETE_KEY. Clicks are ignored
			// while no listener is set.
			listener.onExpressionSelected((String) v.getTag());
		}
	}

	public interface OnClickExpressionListener {
		void onExpressionSelected(String expressionName);
	}
}
