/*
 * Shows the registration wizard. The guide button is the only case onClick handles, and it opens
 * the certificate screen to start credential entry.
 */
package com.pritanex.activities.audit;

import android.view.View;
import android.widget.TextView;

import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.windows.CLActivityNames;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

public class CLWizardActivity extends CLBaseActivity {

	@Override
	protected void initLayout(String text, Boolean isShow, int layId,
			int titleLayId) {

		super.initLayout(this.getString(R.string.registration_wizard), true,
				R.layout.wizard_activity, R.layout.wizard_title);
		// 注册导游按钮
		TextView guideButton = (TextView) findViewById(R.id.id_wizard_activity_guide_button);
		guideButton.setOnClickListener(this);
		// 成为一名志愿者
		TextView volunteerButton = (TextView) findViewById(R.id.id_wizard_activity_volunteer_button);
		volunteerButton.setOnClickListener(this);
	}

	@Override
	protected void goBack() {

		super.goBack();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.id_wizard_activity_guide_button :

			// Started without a bundle; CLCertificateActivity does not read an intent bundle, so
			// it opens with empty fields.
			ActivityStack.startActivity(CLActivityNames.CERTIFICATE_ACTIVITY);
			break;
		}
	}
}
