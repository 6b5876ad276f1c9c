// Stand-in for baoyz SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenu: the buttons a row shows when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered buttons of one row's menu; a button's index is its place in this list.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
