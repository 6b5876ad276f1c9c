/*
 * A ListView that is its own scroll listener. When scrolling stops with row 0 visible, it asks the
 * listener for the page before pageIndex. The loading flag blocks further requests until
 * setPageInfo records the new earliest page and clears the flag.
 */
package com.pritanex.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 聊天消息列表：滚动到顶部时向监听器要前一页的历史消息。
 */
public class CLChatListView extends ListView implements AbsListView.OnScrollListener {

	private OnRefreshListener refreshListener = null;
	/** 已显示的最早一页 */
	private int pageIndex = 0;
	private int pageTotal = 0;
	private boolean loading = false;

	public CLChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * @param pageIndex 已显示的最早一页(从1开始)
	 * @param pageTotal 总页数
	 */
	public void setPageInfo(int pageIndex, int pageTotal) {
		this.pageIndex = pageIndex;
		this.pageTotal = pageTotal;
		this.loading = false;
	}

	/**
	 * @return 屏幕上显示的条数
	 */
	public int getDisplayItemNum() {
		return getChildCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0) {
			loadPrevious();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadPrevious() {
		// No request is made while loading, with no listener, at page 1 or below, or when
		// pageIndex is past pageTotal; e.g. pageIndex 3 of 5 asks for page 2.
		if (loading || refreshListener == null || pageIndex <= 1 || pageIndex > pageTotal) {
			return;
		}
		// Set before the call, so a reply that reaches setPageInfo inside loadPage clears it
		// rather than being overwritten.
		loading = true;
		refreshListener.loadPage(pageIndex - 1);
	}

	public interface OnRefreshListener {
		void loadPage(int pageIndex);
	}
}
