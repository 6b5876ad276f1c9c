/*
 * A bottom-bar tab that inflates its icon, title and red dot, then reads optional XML attributes
 * for the text and for two icon resources. setCheckState swaps the icon and text colour and marks
 * the view selected; setIsShowRedCircle toggles the dot on its own. Each button starts unchecked
 * with the dot hidden.
 */
package com.pritanex.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.skyours.cloudheart.R;

/**
 * A button of the home screen's bottom bar: icon and title (attributes mainTabText, mainTabIcon,
 * mainTabCheckedIcon), shown checked or not, with a red dot for news.
 */
public class CLMainTabButton extends FrameLayout {

    private ImageView iconView = null;
    private TextView textView = null;
    private View redCircleView = null;
    /**
     * Defaults kept when the XML leaves out mainTabIcon or mainTabCheckedIcon.
     */
    private int iconRes = R.drawable.main_tab_button_icon;
    private int checkedIconRes = R.drawable.main_tab_button_icon_checked;

    public CLMainTabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CLMainTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.main_tab_button, this, true);
        iconView = (ImageView) findViewById(R.id.id_main_tab_button_icon);
        textView = (TextView) findViewById(R.id.id_main_tab_button_text);
        redCircleView = findViewById(R.id.id_main_tab_button_red_circle);

        // attrs can be null when the view is built in code; the defaults then apply and the text
        // stays as inflated.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CLMainTabButton);
            CharSequence text = typedArray.getText(R.styleable.CLMainTabButton_mainTabText);
            if (text != null) {
                textView.setText(text);
            }
            iconRes = typedArray.getResourceId(R.styleable.CLMainTabButton_mainTabIcon, iconRes);
            checkedIconRes = typedArray.getResourceId(R.styleable.CLMainTabButton_mainTabCheckedIcon, checkedIconRes);
            // The TypedArray is recycled only after all three attributes have been read.
            typedArray.recycle();
        }
        setClickable(true);
        // Runs after the resource IDs are read, so the unchecked icon comes from the XML when it
        // is given.
        setCheckState(false);
        setIsShowRedCircle(false);
    }

    /**
     * @param checked true for the tab whose page shows
     */
    public void setCheckState(boolean checked) {
        iconView.setImageResource(checked ? checkedIconRes : iconRes);
        textView.setTextColor(getResources().getColor(checked ? R.color.main_tab_button_text_checked
                : R.color.main_tab_button_text));
        // A ViewGroup passes the selected state on to its children, so selector drawables in the
        // layout follow the checked state too.
        setSelected(checked);
    }

    /**
     * @param show true shows the red dot (unread news on that tab)
     */
    public void setIsShowRedCircle(boolean show) {
        redCircleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
