/*
 * A frame that builds its own ListView with three fixed rows: a pull header whose text height
 * follows the finger, a container for the no-data layout, and a load-more footer.
 * onInterceptTouchEvent takes over the gesture once a downward move past touch slop starts at the
 * list top. onTouchEvent then sizes the header to half the drag and refreshes on a far enough
 * release. The scroll listener requests the next page at the end, and setPageInfo resets the
 * header, footer and no-data row after each load.
 */
package com.pritanex.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.skyours.cloudheart.R;

/**
 * Pull-to-refresh list: a ListView with a pull header, a no-data row and a load-more footer. The
 * header rows and the footer are list rows of their own, so clicks on them report id -1.
 * Pulling down while the list is at its top calls onRefresh(1); reaching the end while
 * pageIndex < pageTotal calls onLoadMore(pageIndex + 1). setPageInfo ends either state.
 */
public class CLListLayout extends FrameLayout implements AbsListView.OnScrollListener {

    private ListView listView = null;
    private TextView headerText = null;
    private FrameLayout noDataContainer = null;
    private TextView footerText = null;
    private ListAdapter adapter = null;
    private ListLayoutCallback.OnManualSlideListener slideListener = null;

    /**
     * Set only by setPageInfo. Both start at 0, so load-more stays off until the first call.
     */
    private int pageIndex = 0;
    private int pageTotal = 0;
    /** 是否可以下拉刷新 */
    private boolean isDropDown = true;
    /**
     * True from a load-more request until setPageInfo. It stops onScroll, which runs on every
     * scroll frame, from requesting the same page again.
     */
    private boolean loading = false;
    /**
     * Shared by the intercept and touch handlers: set once a pull begins, cleared on down and on
     * up or cancel.
     */
    private boolean pulling = false;
    private float downY = 0;
    private int touchSlop;
    /** 松开即刷新的下拉距离 */
    private int refreshDistance;

    public CLListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp converted to pixels, e.g. 150 px at density 2.5. It is compared with half the drag
        // distance, so the finger must travel 120dp.
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

        LayoutInflater inflater = LayoutInflater.from(context);
        listView = new ListView(context);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        View headerView = inflater.inflate(R.layout.list_layout_header, listView, false);
        headerText = (TextView) headerView.findViewById(R.id.id_list_layout_header_text);
        // The header starts at zero height and hidden, so the list shows no gap until a pull.
        setHeaderHeight(0);
        listView.addHeaderView(headerView, null, false);

        noDataContainer = new FrameLayout(context);
        noDataContainer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Headers and the footer are added here in init, before any setAdapter call, as older
        // Android versions require. ListView shows them even when the adapter is empty.
        listView.addHeaderView(noDataContainer, null, false);

        View footerView = inflater.inflate(R.layout.list_layout_footer, listView, false);
        footerText = (TextView) footerView.findViewById(R.id.id_list_layout_footer_text);
        // The footer text stays hidden until setPageInfo reports pages left.
        footerText.setVisibility(View.GONE);
        listView.addFooterView(footerView, null, false);

        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setonRefreshListener(ListLayoutCallback.OnManualSlideListener listener) {
        this.slideListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 设置分隔线
     *
     * @param drawableId 分隔线图片
     */
    public void setDivider(int drawableId) {
        listView.setDivider(getResources().getDrawable(drawableId));
        // A drawable with no intrinsic height leaves the divider height at zero or below; forcing
        // 1 px keeps the divider visible.
        if (listView.getDividerHeight() <= 0) {
            listView.setDividerHeight(1);
        }
    }

    /**
     * 设置无数据时显示的布局
     */
    public void setNoDataLayout(int layoutId) {
        // Replaces any earlier layout. Only child 0 is shown or hidden later.
        noDataContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, noDataContainer, true);
        // A list row takes its height even when hidden, so the layout inside is hidden instead.
        noDataContainer.getChildAt(0).setVisibility(View.GONE);
    }

    public void setIsDropDown(boolean isDropDown) {
        this.isDropDown = isDropDown;
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    /**
     * Loading is done: ends a refresh or load-more and records the paging state.
     *
     * @param pageIndex the current page
     * @param pageTotal the page total
     */
    public void setPageInfo(int pageIndex, int pageTotal) {
        this.pageIndex = pageIndex;
        this.pageTotal = pageTotal;
        this.loading = false;
        // Collapses the header, which ends a pull refresh that is still showing the refreshing
        // text.
        setHeaderHeight(0);

        // Example: page 2 of 3 shows the load-more text, while page 3 of 3, or 0 of 0, hides the
        // footer.
        if (pageIndex < pageTotal) {
            footerText.setText(R.string.list_layout_load_more);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
        }

        // A missing adapter counts as empty; e.g. an adapter with 0 items shows the no-data layout
        // and one with 1 item hides it.
        boolean empty = adapter == null || adapter.getCount() == 0;
        // Skipped when setNoDataLayout was never called.
        if (noDataContainer.getChildCount() > 0) {
            noDataContainer.getChildAt(0).setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        params.height = height;
        headerText.setLayoutParams(params);
        // Height 0 also hides the view, so no empty strip remains above the rows.
        headerText.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean isAtTop() {
        // With no laid-out children the list counts as at top, so a pull can still start.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The first row must be position 0 and must not be scrolled under the top padding. A
        // partly scrolled first row does not count as top.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isDropDown) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture from the ListView. Later events go to
                // onTouchEvent here, and the list receives ACTION_CANCEL.
                if (event.getY() - downY > touchSlop && isAtTop()) {
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDropDown) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches on rows that consume nothing (the no-data row) still reach here.
                downY = event.getY();
                pulling = false;
                // Consuming the down event keeps the rest of this gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float distance = event.getY() - downY;
                // Covers gestures that reached onTouchEvent without being intercepted, and starts
                // a pull under the same slop and top checks.
                if (!pulling && distance > touchSlop && isAtTop()) {
                    pulling = true;
                }
                if (pulling) {
                    // Half the finger distance; e.g. a 300 px drag gives a 150 px header. Dragging
                    // back above the start point clamps the height to 0.
                    int height = Math.max(0, (int) (distance / 2));
                    setHeaderHeight(height);
                    headerText.setText(height >= refreshDistance
                            ? R.string.list_layout_release : R.string.list_layout_pull);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only a real release can refresh, and ACTION_CANCEL always collapses. The
                    // same half-distance rule applies, e.g. a refreshDistance of 150 needs a 300
                    // px drag.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && (event.getY() - downY) / 2 >= refreshDistance) {
                        // The header stays at refreshDistance with the refreshing text until
                        // setPageInfo collapses it.
                        setHeaderHeight(refreshDistance);
                        headerText.setText(R.string.list_layout_refreshing);
                        if (slideListener != null) {
                            slideListener.onRefresh(1);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts adapter rows only. The two headers and the footer are excluded, so an empty list
        // never triggers load-more.
        int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        if (slideListener == null || loading || rows <= 0 || pageIndex >= pageTotal) {
            return;
        }
        // True when the last row, the footer, is in view; e.g. 10 items plus 3 fixed rows give a
        // totalItemCount of 13.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before onLoadMore, so a reply through setPageInfo inside the call clears it
            // rather than being overwritten.
            loading = true;
            footerText.setText(R.string.list_layout_loading);
            slideListener.onLoadMore(pageIndex + 1);
        }
    }
}
