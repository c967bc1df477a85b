package com.qualavel.ytzk.view.swipe_menu_listview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one row, filled in by a SwipeMenuCreator.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
