// Stand-in for baoyz SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuLayout: a row holding the adapter's view with its menu to the right.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The content fills the row; the menu is laid out just past its right edge. Swiping moves both left
 * by the offset (0 = closed, menu width = open).
 */
class SwipeMenuLayout extends ViewGroup {
    /**
     * Opening and closing set the offset at once through translation in this stub, while the
     * library's row slides open and shut over time with a scroller.
     */
    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int menuWidth;
    private int offset = 0;
    private int position = -1;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        this.menu = menu;
        this.contentView = contentView;
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each button here is a plain centred TextView with only the item's title and
            // background, whereas the library's menu view can also show an icon for each item.
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuButtonClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view != contentView) {
            removeView(contentView);
            contentView = view;
            addView(contentView, 0);
            applyOffset();
        }
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    int getOffset() {
        return offset;
    }

    /** Shows that much of the menu, clamped to 0..menu width. */
    void setOffset(int value) {
        offset = Math.max(0, Math.min(menuWidth, value));
        applyOffset();
    }

    void open() {
        setOffset(menuWidth);
    }

    void close() {
        setOffset(0);
    }

    /** Whether x (in this row's coordinates) falls on the visible part of the menu. */
    boolean isOnMenu(float x) {
        return offset > 0 && x >= getWidth() - offset;
    }

    private void applyOffset() {
        contentView.setTranslationX(-offset);
        menuView.setTranslationX(-offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        menuView.layout(width, 0, width + menuWidth, contentView.getMeasuredHeight());
    }
}
