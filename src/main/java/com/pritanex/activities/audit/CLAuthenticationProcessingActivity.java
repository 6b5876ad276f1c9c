/*
 * Shows a five-second countdown after the certification details are submitted, then returns to the
 * home page. A MessageTimer task posts to timerHandler. A 10001 message lowers and redraws the
 * count. A 10000 message removes the task and calls goBack, which opens the home page and removes
 * this activity.
 */
package com.pritanex.activities.audit;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.utils.timer.MessageTimer;
import com.pritanex.utils.timer.ScheduledTask;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

public class CLAuthenticationProcessingActivity extends CLBaseActivity {
    private TextView countdownView = null;
    /**
     * Starts at 5 and is shown followed by countdownSuffix after every tick.
     */
    private int countdownSeconds = 5;
    private String countdownSuffix = "";
    private ScheduledTask loadingTask = null;
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    if (CLAuthenticationProcessingActivity.this.loadingTask != null) {
                        MessageTimer.getInstance().removeTask(CLAuthenticationProcessingActivity.this.loadingTask);
                    }
                    CLAuthenticationProcessingActivity.this.loadingTask = null;
                    CLAuthenticationProcessingActivity.this.goBack();
                    break;
                case 10001:
                    // Each tick lowers the count by one and clamps it at zero. For example, 5
                    // shows as 4 after the first tick, and any ticks after reaching zero keep
                    // showing 0.
                    CLAuthenticationProcessingActivity.this.countdownSeconds = CLAuthenticationProcessingActivity.this.countdownSeconds - 1;
                    CLAuthenticationProcessingActivity.this.countdownSeconds = CLAuthenticationProcessingActivity.this.countdownSeconds <= 0 ? 0 : CLAuthenticationProcessingActivity.this.countdownSeconds;
                    CLAuthenticationProcessingActivity.this.countdownView.setText(CLAuthenticationProcessingActivity.this.countdownSeconds + CLAuthenticationProcessingActivity.this.countdownSuffix);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        // The title, back button and content layout are fixed here, while the title layout passed
        // in is kept.
        super.initLayout(getString(R.string.marked_words289), Boolean.valueOf(true), R.layout.authentication_processing_activity, titleLayoutId);
        this.countdownView = (TextView) findViewById(R.id.id_authentication_processing_activity_textview);
        this.countdownSuffix = getString(R.string.marked_words292);
        this.countdownView.setText(this.countdownSeconds + this.countdownSuffix);
        this.loadingTask = MessageTimer.getInstance().addTask(this.timerHandler, 10, 5);
    }

    @Override
    protected void goBack() {
        // An early back stops the countdown too, so it does not take the user home again.
        MessageTimer.getInstance().removeTask(this.loadingTask);
        this.loadingTask = null;
        // Opens the home page and removes this activity from the stack, instead of calling the
        // superclass goBack.
        ActivityStack.startActivity(CLActivityNames.HOME_PAGE_ACTIVITY);
        ActivityStack.removeActivity(this);
    }
}
