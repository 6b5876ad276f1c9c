package com.pritanex.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's page container for fragments shown side by side (orders, recommendations).
 */
public class CLViewPager extends ViewPager {

    public CLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
