/*
 * Edits a free-text entry of at most 50 characters and returns it to the caller under the
 * "autograph" key. The field starts with any value the caller passed under that key. A
 * global-layout listener keeps the field's maximum height fitted to the visible part of the
 * window, using lastVisibleHeight from earlier layout passes.
 */
package com.pritanex.activities.audit;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pritanex.base.CLEditText;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

public class CLAutographActivtiy extends CLBaseActivity implements
		View.OnClickListener {

	// 状态点击按钮
	private TextView titleStateButton = null;

	// 自我评价
	private CLEditText feedBackEdit = null;

	// 重新计算弹出
	private int lastVisibleHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initLayout(String text, Boolean isShow, int layId,
			int titleLayId) {
		// The four parameters are ignored. The base setup always uses the specialty title, a shown
		// title and these two layouts, and the findViewById calls below only work after it has
		// inflated them.
		super.initLayout(getString(R.string.specialty), true,
				R.layout.autograph_activtiy, R.layout.full_name_title);
		titleStateButton = (TextView) findViewById(R.id.id_full_name_title_state_button);
		feedBackEdit = (CLEditText) findViewById(R.id.id_autograph_activtiy_feed_back_edittext);
		TextView textView = (TextView) findViewById(R.id.id_autograph_activtiy_post_number_text);
		titleStateButton.setOnClickListener(this);
		feedBackEdit.setWordCountComponent(textView);
		feedBackEdit.setEditTextMaxLength(50);

		feedBackEdit.getViewTreeObserver().addOnGlobalLayoutListener(

				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						resizeFeedBackEdit();
					}

				});

		Bundle params = this.getIntentBundle();

		if (params != null && params.containsKey("autograph")) {
			// String.valueOf turns a null value stored under the key into the text "null".
			feedBackEdit.setText(String.valueOf(params.getString("autograph")));
			feedBackEdit.setSelection(feedBackEdit.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle;
		switch (v.getId()) {
		case R.id.id_full_name_title_state_button:
			String autograph = feedBackEdit.getEditableText().toString().trim();
			// Trimming first means whitespace-only input counts as empty, so the toast is shown
			// and the screen stays open.
			if (TextUtils.isEmpty(autograph)) {
				ToastUtil.showToast(R.string.marked_words39);
			} else {

				bundle = new Bundle();
				bundle.putString("autograph", autograph);
				ActivityStack.setResultAndFinish(bundle);
			}

			break;
		}
	}

	private void resizeFeedBackEdit() {

		Rect r = new Rect();

		feedBackEdit.getWindowVisibleDisplayFrame(r);

		int visibleHeight = r.height();

		// Runs only when the visible height differs from the last one handled and the visible
		// frame ends above the screen bottom. Once the frame reaches the bottom again, the last
		// max height stays in place.
		if (lastVisibleHeight != visibleHeight && r.bottom < AppConfig.screenHeight) {

			lastVisibleHeight = visibleHeight;

			int originHeight = (int) (AppConfig.screenHeight - getResources().getDimension(
					R.dimen.ratio_96px));

			// For example, with a screen height of 1920, dimensions of 96 and 100 pixels and a
			// visible height of 1000: originHeight = 1824 and maxEditHeight = 1824 - 1000 - 100 =
			// 724.
			int maxEditHeight = (int) (originHeight - lastVisibleHeight - getResources().getDimension(
					R.dimen.ratio_100px));

			feedBackEdit.setMaxHeight(maxEditHeight);

		}
	}
}
