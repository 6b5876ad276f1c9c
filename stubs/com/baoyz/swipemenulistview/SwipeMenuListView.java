// Stand-in for baoyz SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuListView: a ListView whose rows slide left to show a menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A horizontal drag on a row (past the touch slop and more sideways than up/down) slides the row;
 * on release it opens (menu shown) when more than half of the menu is out, else it closes. One row
 * is open at a time: touching another row, or the open row outside its menu, closes it. Tapping a
 * menu button calls OnMenuItemClickListener.onMenuItemClick(position, menu, index); when that
 * answers false the row closes.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;

    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping = false;
    private boolean ignoreGesture = false;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * As in the library, a listener answer of false closes the row, but here the row snaps shut at
     * once instead of sliding closed.
     */
    void onMenuButtonClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        if (!keepOpen) {
            row.close();
            if (openView == row) {
                openView = null;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            swiping = false;
            ignoreGesture = false;
            touchView = rowAt(x, y);
            if (openView != null && (openView != touchView || !openView.isOnMenu(x - openView.getLeft()))) {
                // The first touch elsewhere only closes the open menu.
                openView.close();
                openView = null;
                ignoreGesture = true;
                return true;
            }
            startOffset = touchView != null ? touchView.getOffset() : 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (ignoreGesture) {
                return true;
            }
            float dx = x - downX;
            if (!swiping && touchView != null && touchView.getMenuWidth() > 0
                    && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (swiping) {
                touchView.setOffset(startOffset - (int) dx);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (ignoreGesture) {
                ignoreGesture = false;
                return true;
            }
            if (swiping) {
                swiping = false;
                // Only the half-way rule decides here, while the library also opens a row after a
                // quick leftward fling that stops short of half the menu width.
                if (touchView.getOffset() * 2 > touchView.getMenuWidth()) {
                    touchView.open();
                    // The row jumps straight to fully open or fully closed in this stub, where the
                    // library animates the row to that state.
                    openView = touchView;
                } else {
                    touchView.close();
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /**
     * Wraps each row view of the app's adapter in a SwipeMenuLayout with its own menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                if (row == openView) {
                    openView = null;
                }
                row.close();
                row.setContentView(adapter.getView(position, row.getContentView(), parent));
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeMenuLayout(getContext(), adapter.getView(position, null, parent), menu,
                        SwipeMenuListView.this);
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * Told which menu button of which row was tapped; answer true to keep the row open.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
