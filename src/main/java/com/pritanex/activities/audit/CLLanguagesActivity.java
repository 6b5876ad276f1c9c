/*
 * Edits a languages entry of at most 20 characters, reusing the full-name layout with an added
 * hint. The field starts with any value passed under "languages", and the trimmed non-empty text
 * is returned under the same key.
 */
package com.pritanex.activities.audit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritanex.base.CLEditText;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

public class CLLanguagesActivity extends CLBaseActivity {

	private CLEditText languagesEdit = null;

	@Override
	protected void initLayout(String text, Boolean isShow, int layId,
			int titleLayId) {
		super.initLayout(getString(R.string.languages), true,
				R.layout.full_name_activity, R.layout.full_name_title);
		// The shared full_name_activity layout is why this field uses the full-name edit-text id.
		languagesEdit = (CLEditText) findViewById(R.id.id_full_name_activity_edittext);
		languagesEdit.setEditTextMaxLength(20);
		// 添加提示文字
		languagesEdit.setHint(R.string.marked_words287);

		TextView titleStateButton = (TextView) findViewById(R.id.id_full_name_title_state_button);
		titleStateButton.setOnClickListener(this);

		Bundle params = this.getIntentBundle();

		if (params != null && params.containsKey("languages")) {
			languagesEdit.setText(String.valueOf(params.getString("languages")));
			languagesEdit.setSelection(languagesEdit.getText().length());
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.id_full_name_title_state_button:
			String languages = languagesEdit.getEditableText().toString()
					.trim();
			// The empty-input toast uses the same string resource as the field hint.
			if (TextUtils.isEmpty(languages)) {
				// 语言验证
				ToastUtil.showToast(R.string.marked_words287);
			} else {

				Bundle bundle = new Bundle();
				bundle.putString("languages", languages);
				ActivityStack.setResultAndFinish(bundle);
			}

			break;
		}
	}

}
