/*
 * Edits the name of the user's affiliated unit. The field is capped at 20 characters and is
 * prefilled from an "affiliated_units" extra with the caret at the end. The title button returns
 * the trimmed name under the same key, which CLAuditMaterialActivity writes into its company row.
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

public class CLAffiliatedUnitsActivity extends CLBaseActivity {
    private CLEditText unitsInput = null;

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        // The parameters are ignored: the title, back button and both layouts are fixed here.
        super.initLayout(getString(R.string.marked_words284), Boolean.valueOf(true), R.layout.full_name_activity, R.layout.full_name_title);
        this.unitsInput = (CLEditText) findViewById(R.id.id_full_name_activity_edittext);
        this.unitsInput.setEditTextMaxLength(20);
        this.unitsInput.setHint(R.string.marked_words286);
        ((TextView) findViewById(R.id.id_full_name_title_state_button)).setOnClickListener(this);
        Bundle bundle = getIntentBundle();
        if (bundle != null && bundle.containsKey("affiliated_units")) {
            this.unitsInput.setText(bundle.getString("affiliated_units") + "");
            this.unitsInput.setSelection(this.unitsInput.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String unitsName;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.id_full_name_title_state_button:
                unitsName = this.unitsInput.getEditableText().toString().trim();
                // An empty or whitespace-only name shows the hint as a toast and keeps the screen
                // open, with no result set.
                if (TextUtils.isEmpty(unitsName)) {
                    ToastUtil.showToast(R.string.marked_words286);
                    return;
                }
                bundle = new Bundle();
                bundle.putString("affiliated_units", unitsName);
                ActivityStack.setResultAndFinish(bundle);
                return;
            default:
                return;
        }
    }
}
