package com.qualavel.ytzk.view;

import android.content.Context;

/**
 * The theme's list divider between items; orientation 1 (vertical list) draws lines under the
 * items, 0 (horizontal list) draws them to their right.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
