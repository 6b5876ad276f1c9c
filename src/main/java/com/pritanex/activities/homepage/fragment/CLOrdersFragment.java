/*
 * Shows an orders button with a pending-count badge. The badge starts hidden, appears when
 * setRemindCount is called, and hides again when the button opens the orders screen.
 */
package com.pritanex.activities.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

public class CLOrdersFragment extends CLBaseFragment implements View.OnClickListener {
	private TextView remindText = null;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.orders_fragment, null, false);
		remindText = (TextView) root.findViewById(R.id.id_orders_fragment_remind_textview);
		remindText.setVisibility(View.INVISIBLE);
		RelativeLayout buttonRelativeLayout = (RelativeLayout) root.findViewById(R.id.id_orders_fragment_orders_button);
		buttonRelativeLayout.setOnClickListener(this);
		return root;
	}
	
	/**
	 * Counts above 99 are shown as "99+". Any count, including zero, makes the badge visible.
	 */
	public void setRemindCount(int count){
		String value;
		if(count > 99) value = "99+";
		else value = String.valueOf(count);
		
		remindText.setText(value);
		remindText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_orders_fragment_orders_button:
			// The badge is hidden before the orders screen opens, so the count is treated as seen
			// once it is tapped.
			remindText.setVisibility(View.INVISIBLE);
			ActivityStack.startActivity(CLActivityNames.ORDERS_ACTIVITY);
			break;
		}
	}
}
