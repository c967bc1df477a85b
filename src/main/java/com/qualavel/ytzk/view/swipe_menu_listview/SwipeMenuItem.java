package com.qualavel.ytzk.view.swipe_menu_listview;

import android.content.Context;

/**
 * One button of a swipe menu: an icon on a background, of a fixed width in pixels.
 */
public class SwipeMenuItem {

    /** Left padding of the icon, in pixels. */
    public int paddingLeft;
    int background;
    int icon;
    int width;

    public SwipeMenuItem(Context context) {
    }

    /** A drawable or colour resource id. */
    public void setBackground(int resId) {
        background = resId;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
