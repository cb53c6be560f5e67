// Stand-in for com.baoyz.swipemenulistview (not served by any registry), written from its callers.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one row: its view type (the adapter's item view type) and the items the creator
 * added.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();
    final int viewType;

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    public int getViewType() {
        return viewType;
    }
}
