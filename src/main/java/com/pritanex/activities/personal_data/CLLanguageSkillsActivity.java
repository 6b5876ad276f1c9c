/*
 * Edits the language-skills field the same way: the full-name layout is reused with its own title
 * and hint, the "language_skills" bundle entry pre-fills it, and a non-blank trimmed value goes
 * back under that key via ActivityStack.setResultAndFinish.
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
 * @描述 语言技能
 */
public class CLLanguageSkillsActivity extends CLBaseActivity{

	private CLEditText input = null;
	@Override
	protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
		super.initLayout(getString(R.string.language_competence), true, R.layout.full_name_activity, R.layout.full_name_title);
		input = (CLEditText) findViewById(R.id.id_full_name_activity_edittext);
		input.setEditTextMaxLength(20);
		input.setHint(R.string.marked_words213);
		((TextView)findViewById(R.id.id_full_name_title_state_button)).setOnClickListener(this);
		Bundle bundle = getIntentBundle();
		// The key must match the one CLPersonalDataActivity puts in when it opens this screen and
		// reads back in onActivityResult.
		if( bundle != null && bundle.containsKey("language_skills"))
		{
			input.setText(bundle.getString("language_skills")+"");
			input.setSelection(input.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_full_name_title_state_button:{
			String text = input.getEditableText().toString().trim();
			// Blank or whitespace-only input returns early with the hint as a toast, so no result
			// is sent.
			if( TextUtils.isEmpty(text))
			{
				ToastUtil.showToast(R.string.marked_words213);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("language_skills", text);
			ActivityStack.setResultAndFinish(bundle);
		}
		break;
		}
	}
}
