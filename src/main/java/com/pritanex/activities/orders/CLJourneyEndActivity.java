/*
 * Shows the end-of-journey screen for one order and, on confirm, opens the order summary web page
 * for it. The order id comes from the intent bundle and is passed on both in the page URL and as
 * its own extra.
 */
package com.pritanex.activities.orders;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.network.PageUrls;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

public class CLJourneyEndActivity extends CLBaseActivity {
	/**
	 * Stays 0 when the bundle lacks orderId, and the summary URL then ends in 0.
	 */
	private int orderId = 0;

	@Override
	protected void initLayout(String title, Boolean showBack, int layoutId,
			int titleLayoutId) {
		// Title, back button and layout are fixed here whatever is passed in; only titleLayoutId
		// is forwarded.
		super.initLayout(getString(R.string.journey_end), false,
				R.layout.journey_end_activity, titleLayoutId);
		Bundle bd = getIntentBundle();
		if (bd != null && bd.containsKey("orderId"))
			orderId = bd.getInt("orderId");
		TextView confirmBtn = (TextView) findViewById(R.id.id_journey_end_activity_confirm_btn);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_journey_end_activity_confirm_btn: {
			Bundle bd = new Bundle();
			bd.putString("webUrl", PageUrls.orderSummaryUrl() + orderId);
			bd.putString("title", getString(R.string.marked_words280));
			bd.putInt("orderId", orderId);
			ActivityStack.startActivity(CLActivityNames.ORDERS_SUMMARY_ACTIVITY,
					bd);
		}
			break;
		}
	}
}
