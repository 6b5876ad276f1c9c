/*
 * A HorizontalScrollView holding a horizontal LinearLayout with one equal-weight TextView per
 * adapter page; setViewPager registers an inner listener on the pager and builds the tabs. The
 * pager drives the state: onPageSelected stores selectedPosition, recolours the tabs and redraws,
 * and each callback is then forwarded to the optional delegate. onDraw paints a filled bar of
 * indicatorHeight along the bottom edge under the selected tab. A tab click only calls
 * setCurrentItem, so colours and the indicator change through the same page-selected path as a
 * swipe.
 */
package com.pritanex.base.taps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skyours.cloudheart.R;

/**
 * A row of tabs bound to a ViewPager: one tab per page titled by the adapter's page title, a
 * line under the current page's tab, a tap on a tab shows its page.
 */
public class CLEasySlidingTabs extends HorizontalScrollView {

    private LinearLayout tabsContainer = null;
    private ViewPager pager = null;
    private ViewPager.OnPageChangeListener delegatePageListener = null;
    /**
     * A single instance for the view's life, so it can be removed from an old pager when
     * setViewPager is called again.
     */
    private final PageListener pageListener = new PageListener();
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight = 0;
    private int textColor = 0;
    private int selectedTextColor = 0;
    private int selectedPosition = 0;

    public CLEasySlidingTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CLEasySlidingTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the scroll view's width, so the weighted tabs share the full
        // width.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and the indicator is drawn in onDraw.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textColor = getResources().getColor(R.color.sliding_tabs_text);
        selectedTextColor = getResources().getColor(R.color.sliding_tabs_text_selected);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(getResources().getColor(R.color.sliding_tabs_indicator));
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.sliding_tabs_indicator_height);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            // Unregistering stops the previous pager from moving this row's selection.
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // notifyDataSetChanged is private and called only here, so the tabs reflect the adapter's
        // pages at this moment.
        notifyDataSetChanged();
    }

    /**
     * Receives the pager's page changes after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        int padding = getResources().getDimensionPixelSize(R.dimen.sliding_tabs_tab_padding);
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            // A null title gives an empty tab that still takes its share of the width.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.sliding_tabs_text_size));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share whatever its title length; e.g.
            // 3 tabs on 900 px are 300 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts from the pager's current page, because no page-selected event arrives for the
        // page already shown.
        selectedPosition = pager.getCurrentItem();
        updateTabColors();
        invalidate();
    }

    private void updateTabColors() {
        int count = tabsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            // setSelected also lets state-list drawables or colours inside the tab follow the
            // selection.
            tab.setSelected(i == selectedPosition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // The layout editor preview draws no indicator, and with no tabs there is no tab to draw
        // under.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(selectedPosition);
        // Tab bounds are in the container's coordinates, and this view's own drawing is offset by
        // its scroll, so the bar moves with its tab.
        canvas.drawRect(currentTab.getLeft(), height - indicatorHeight, currentTab.getRight(), height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll offsets are only forwarded, so the indicator jumps on selection rather than
            // sliding with the drag.
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tabs are updated before the delegate is called, so the delegate already sees the
            // new selection drawn.
            selectedPosition = position;
            updateTabColors();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
