package com.qualavel.ytzk.view.drag_grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view around the photo grid. While DragGridView drags it asks its parents not to
 * intercept, so this view leaves the drag's touches to the grid.
 */
public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
