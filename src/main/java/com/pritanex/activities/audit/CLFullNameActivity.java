/*
 * Edits a name of at most 20 characters. The field starts with any value the caller passed under
 * "full_name", and the trimmed name is returned under the same key once it is non-empty.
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

public class CLFullNameActivity extends CLBaseActivity {

	private CLEditText fullNameEdit = null;

	@Override
	protected void initLayout(String text, Boolean isShow, int layId,
			int titleLayId) {
		// The parameters are ignored; the title, layouts and visible title are fixed here.
		super.initLayout(getString(R.string.person_data), true,
				R.layout.full_name_activity, R.layout.full_name_title);
		fullNameEdit = (CLEditText) findViewById(R.id.id_full_name_activity_edittext);
		fullNameEdit.setEditTextMaxLength(20);

		TextView titleStateButton = (TextView) findViewById(R.id.id_full_name_title_state_button);
		titleStateButton.setOnClickListener(this);

		Bundle params = this.getIntentBundle();

		if (params != null && params.containsKey("full_name")) {
			// A null value under the key shows as the text "null". The cursor is placed at the
			// end.
			fullNameEdit.setText(String.valueOf(params.getString("full_name")));
			fullNameEdit.setSelection(fullNameEdit.getText().length());
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.id_full_name_title_state_button:
			String fullName = fullNameEdit.getEditableText().toString().trim();
			// Whitespace-only input is trimmed to empty, so it is rejected and the screen stays
			// open.
			if (TextUtils.isEmpty(fullName)) {// 姓名验证
				ToastUtil.showToast(R.string.marked_words190);
			} else {

				Bundle bundle = new Bundle();
				bundle.putString("full_name", fullName);
				ActivityStack.setResultAndFinish(bundle);
			}

			break;
		}
	}

}
