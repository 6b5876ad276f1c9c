package com.pritanex.baseclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.BusManager;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

/**
 * Class <code>CLBaseFragmentActivity</code>: the base class of the screens with fragments.
 * <p>
 * onCreate calls the content hook {@link #initActivity}, then {@link #initData}; every finished
 * layout pass calls {@link #onPostLayout}. The title bar's return button and the back key call
 * {@link #goBack}.
 */
public class CLBaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The view given to setContentView.
     */
    protected View rootView = null;
    /**
     * The content layout inflated from the layout id.
     */
    protected View contentView = null;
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
        ActivityStack.getInstance().setCurrent(this);
        initActivity(null, Boolean.TRUE, 0, R.layout.base_title);
        initData();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onPostLayout();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().setCurrent(this);
    }

    @Override
    protected void onDestroy() {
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
    protected void initActivity(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        rootView = root;

        if (titleLayoutId != 0) {
            TitleBar bar = new TitleBar(root, titleLayoutId, title, showBack, this);
            titleLayout = bar.layout;
            titleTextView = bar.text;
            returnButton = bar.back;
        }

        if (layoutId != 0) {
            contentView = inflater.inflate(layoutId, root, false);
            root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        setContentView(root);
    }

    /**
     * Initialises the data, after initActivity.
     */
    protected void initData() {
    }

    /**
     * Called after each layout pass, when view sizes are known.
     */
    protected void onPostLayout() {
    }

    /**
     * Back: closes the screen.
     */
    public void goBack() {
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
