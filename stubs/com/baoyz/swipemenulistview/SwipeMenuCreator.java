// Stand-in for baoyz SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuCreator.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of each row the list builds.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
