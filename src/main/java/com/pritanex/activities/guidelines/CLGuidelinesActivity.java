/*
 * Shows a guidelines screen with four tappable rows and acts as the click listener for all of
 * them. The online row opens a chat screen once a login check passes. The phone row places a call.
 * The two help rows open a browser screen with a page URL and a title.
 */
package com.pritanex.activities.guidelines;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.network.PageUrls;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

public class CLGuidelinesActivity extends CLBaseActivity {
	
	@Override
	protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId){
		// Ignores the title, back flag and layout arguments: it always uses the guidelines title,
		// a back button and this screen's layout. Only titleLayoutId is passed through.
		super.initLayout(getString(R.string.guidelines), true, R.layout.guidelines_activity, titleLayoutId);
		LinearLayout onlineButton = (LinearLayout)findViewById(R.id.id_guidelines_activity_online_button);
		onlineButton.setOnClickListener(this);
		
		LinearLayout phoneButton = (LinearLayout)findViewById(R.id.id_guidelines_activity_phone_button);
		phoneButton.setOnClickListener(this);
		
		LinearLayout problemButton = (LinearLayout)findViewById(R.id.id_guidelines_activity_problem_button);
		problemButton.setOnClickListener(this);
		
		LinearLayout usehelpButton = (LinearLayout)findViewById(R.id.id_guidelines_activity_use_help_button);
		usehelpButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		Bundle bundle = new Bundle();
		
		Intent intent;
		
		switch (view.getId()) {
		
			case R.id.id_guidelines_activity_online_button:
	        	// The chat opens only when requireLogin returns false; otherwise the tap does
	        	// nothing more here. The chat screen gets fixed name, head and id values in the
	        	// bundle.
	        	if (!UserSessionManager.getInstance().requireLogin()){
	        		bundle.putString("fromname", getString(R.string.cancel_order10)); 
	        		bundle.putString("fromhead", "100");
	        		bundle.putString("fromid", "100");
	        		
		        	ActivityStack.startActivity(CLActivityNames.CHAT_ACTIVITY, bundle);
	        	}
				break;
			case R.id.id_guidelines_activity_phone_button:
				
				String phoneNum = getString(R.string.phone_number);
				
				intent = new Intent();        
                // ACTION_CALL dials straight away instead of showing the dialer, which on Android
                // needs the CALL_PHONE permission; without it startActivity throws a
                // SecurityException.
                intent.setAction(Intent.ACTION_CALL);              
                intent.setData(Uri.parse("tel:" + phoneNum));      
                startActivity(intent);
				
				break;
			case R.id.id_guidelines_activity_problem_button:
				
				// Both help rows open the same BROWESER screen and differ only in the webUrl and
				// title values.
				bundle.putString("webUrl", PageUrls.commonProblemUrl());
				bundle.putString("title", getString(R.string.marked_words245));
				
				ActivityStack.startActivity(CLActivityNames.BROWESER, bundle);
				
				break;
			case R.id.id_guidelines_activity_use_help_button:
				
				bundle.putString("webUrl", PageUrls.useHelpUrl());
				bundle.putString("title", getString(R.string.use_help));
				
				ActivityStack.startActivity(CLActivityNames.BROWESER, bundle);
				
				break;
		}
	}
}
