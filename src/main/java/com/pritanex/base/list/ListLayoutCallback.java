package com.pritanex.base.list;

/**
 * 列表控件回调
 */
public class ListLayoutCallback {

    /**
     * 下拉刷新/上拉加载
     */
    public interface OnManualSlideListener {
        /** 下拉刷新, pageIndex is 1 */
        void onRefresh(int pageIndex);

        /** 滑到底部且还有下一页时, pageIndex is the next page */
        void onLoadMore(int pageIndex);
    }
}
