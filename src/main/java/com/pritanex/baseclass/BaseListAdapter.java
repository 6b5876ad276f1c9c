package com.pritanex.baseclass;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 类 <code>BaseListAdapter</code> 列表适配器基类
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context = null;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 清除数据. The base holds no items; each subclass drops its own after calling this.
     */
    public void clear() {
    }
}
