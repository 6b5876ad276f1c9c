package com.pritanex.base.list;

/**
 * 列表控件回调
 */
public class ListLayoutCallback {

    /**
     * 下拉刷新/上拉加载
     */
    public interface OnManualSlideListener {
        /** Pulled down to refresh; pageIndex is 1 */
        void onRefresh(int pageIndex);

        /** Scrolled to the end while a next page is left; pageIndex is the next page */
        void onLoadMore(int pageIndex);
    }
}
