/*
 * Lets the user pick one of two gender options and returns the choice under "gender". Each option
 * layout updates selectedGender and shows only its own icon. The title button returns whatever is
 * selected, so a value is always returned, even when nothing was tapped.
 */
package com.pritanex.activities.audit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

public class CLGenderActivity extends CLBaseActivity {

	// 选择性别
	private String selectedGender = "";

	private ImageView maleIcon = null;
	private ImageView femaleIcon = null;

	@Override
	protected void initLayout(String text, Boolean isShow, int layId,
			int titleLayId) {
		super.initLayout(getString(R.string.person_data), true,
				R.layout.gender_activity, R.layout.full_name_title);
		LinearLayout nanLayout = (LinearLayout) findViewById(R.id.id_gender_activity_person_sex_nan_layout);
		nanLayout.setOnClickListener(this);
		LinearLayout nvLayout = (LinearLayout) findViewById(R.id.id_gender_activity_person_sex_nv_layout);
		nvLayout.setOnClickListener(this);
		TextView titleStateButton = (TextView) findViewById(R.id.id_full_name_title_state_button);
		titleStateButton.setOnClickListener(this);
		// 默认选择的为男
		selectedGender = this.getString(R.string.person_sex_nan);
		maleIcon = (ImageView) findViewById(R.id.id_gender_activity_nan_icon);
		femaleIcon = (ImageView) findViewById(R.id.id_gender_activity_nv_icon);

		// The male icon keeps its visibility from the layout file; only the female icon is hidden
		// in code.
		this.femaleIcon.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle;
		switch (v.getId()) {

		case R.id.id_gender_activity_person_sex_nan_layout:
			selectedGender = this.getString(R.string.person_sex_nan);
			femaleIcon.setVisibility(View.GONE);
			maleIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.id_gender_activity_person_sex_nv_layout:
			selectedGender = this.getString(R.string.person_sex_nv);
			femaleIcon.setVisibility(View.VISIBLE);
			maleIcon.setVisibility(View.GONE);
			break;
		case R.id.id_full_name_title_state_button:
			bundle = new Bundle();
			// The returned value is the text of a string resource, so a receiver must compare it
			// with the same resource strings.
			bundle.putString("gender", selectedGender);
			ActivityStack.setResultAndFinish(bundle);
			break;
		}
	}

}
