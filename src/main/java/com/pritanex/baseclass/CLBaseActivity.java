package com.pritanex.baseclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.BusManager;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

/**
 * Class <code>CLBaseActivity</code>: the base class of the screens.
 * <p>
 * onCreate calls the content hook {@link #initLayout} and then the data hook {@link #loadData}.
 * The base screen is a title bar (from the title layout) above the content layout. The title
 * layout holds id_TitleFrameLayout, id_TitleTextView and title_return_btn; the return button
 * calls {@link #goBack}, as does the back key.
 */
public class CLBaseActivity extends Activity implements View.OnClickListener {

    /**
     * The view given to setContentView.
     */
    protected View rootView = null;
    /**
     * The content layout inflated from the layout id.
     */
    protected View contentView = null;
    /**
     * The LinearLayout below the title bar that holds contentView.
     */
    protected View contentLayout = null;
    /**
     * A view that can take focus away from edit fields.
     */
    protected View focusView = null;
    /**
     * 标题栏
     */
    protected View titleLayout = null;
    /**
     * 标题文字
     */
    protected TextView titleTextView = null;
    /**
     * 返回按钮
     */
    protected ImageButton returnButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every ActivityStack helper acts on the current Activity.
        ActivityStack.getInstance().setCurrent(this);
        initLayout(null, Boolean.TRUE, 0, R.layout.base_title);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().setCurrent(this);
    }

    @Override
    protected void onDestroy() {
        // BusManager keeps one listener per class name; a closed screen must leave room for the
        // next instance of its class.
        if (this instanceof BaseEventProvider) {
            BusManager.unregister((BaseEventProvider) this);
        }
        super.onDestroy();
    }

    /**
     * Builds the screen: title bar above the content layout.
     *
     * @param title         title text, null keeps the title layout's text
     * @param showBack      whether the return button shows
     * @param layoutId      content layout, 0 for none
     * @param titleLayoutId title layout, 0 for none
     */
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        rootView = root;
        focusView = root;

        if (titleLayoutId != 0) {
            TitleBar bar = new TitleBar(root, titleLayoutId, title, showBack, this);
            titleLayout = bar.layout;
            titleTextView = bar.text;
            returnButton = bar.back;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        contentLayout = content;
        if (layoutId != 0) {
            contentView = inflater.inflate(layoutId, content, false);
            content.addView(contentView);
        }

        setContentView(root);
    }

    /**
     * Loads the data, after initLayout.
     */
    protected void loadData() {
    }

    /**
     * Called by goBack before the screen closes.
     */
    protected void saveDraft() {
    }

    /**
     * Back: closes the screen.
     */
    protected void goBack() {
        saveDraft();
        finish();
    }

    /**
     * @return the bundle ActivityStack started this screen with (extra "params"), or null
     */
    protected Bundle getIntentBundle() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getBundleExtra("params");
    }

    /**
     * @param data the Intent a closed screen returned
     * @return its result bundle (extra "returndata"), or null
     */
    protected Bundle getResultBundle(Intent data) {
        return data == null ? null : data.getBundleExtra("returndata");
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_return_btn) {
            goBack();
        }
    }
}
