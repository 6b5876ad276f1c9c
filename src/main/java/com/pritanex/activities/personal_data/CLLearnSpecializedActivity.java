/*
 * Edits the learned-specialty field: the shared full-name layout gets the learn_specialized title
 * and marked_words210 hint, any "learn_specialized" entry in the incoming bundle pre-fills it, and
 * the title state button returns the trimmed text under that key via
 * ActivityStack.setResultAndFinish.
 */
package com.pritanex.activities.personal_data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritanex.base.CLEditText;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

/**
 * @描述 所学专业
 */
public class CLLearnSpecializedActivity extends CLBaseActivity{

	private CLEditText 	        input= null;
	@Override
	protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
		super.initLayout(getString(R.string.learn_specialized), true, R.layout.full_name_activity, R.layout.full_name_title);
		input = (CLEditText) findViewById(R.id.id_full_name_activity_edittext);
		// 20 is passed as the editor's max length, the same value the other single-field editors
		// pass.
		input.setEditTextMaxLength(20);
		input.setHint(R.string.marked_words210);
		((TextView)findViewById(R.id.id_full_name_title_state_button)).setOnClickListener(this);
		Bundle bundle = getIntentBundle();
		if( bundle != null && bundle.containsKey("learn_specialized"))
		{
			input.setText(bundle.getString("learn_specialized")+"");
			input.setSelection(input.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_full_name_title_state_button:{

			String text = input.getEditableText().toString().trim();
			// Whitespace-only input trims to empty, so it is rejected with the hint toast and the
			// screen stays open.
			if( TextUtils.isEmpty(text))
			{
				ToastUtil.showToast(R.string.marked_words210);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("learn_specialized", text);
			ActivityStack.setResultAndFinish(bundle);
		}
		break;
		}
	}
}
