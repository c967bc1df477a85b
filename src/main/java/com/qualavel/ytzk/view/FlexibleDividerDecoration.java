package com.qualavel.ytzk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a solid divider for each child of the list unless the VisibilityProvider hides it. The
 * position handed to the provider is the child's adapter position in the RecyclerView, so with an
 * XRecyclerView its refresh header is position 0.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final int mSize;
    private final Paint mPaint = new Paint();
    private final VisibilityProvider mVisibilityProvider;

    protected FlexibleDividerDecoration(int color, int size, VisibilityProvider visibilityProvider) {
        mPaint.setColor(color);
        mSize = size;
        mVisibilityProvider = visibilityProvider;
    }

    /** The divider's rectangle for a child. */
    protected abstract Rect getDividerBound(RecyclerView parent, View child);

    /** Makes room for a shown divider next to the item. */
    protected abstract void setItemOffsets(Rect outRect);

    private boolean isHidden(int position, RecyclerView parent) {
        return position == RecyclerView.NO_POSITION
                || mVisibilityProvider != null && mVisibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isHidden(parent.getChildAdapterPosition(child), parent)) {
                c.drawRect(getDividerBound(parent, child), mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.setEmpty();
        if (!isHidden(parent.getChildAdapterPosition(view), parent)) {
            setItemOffsets(outRect);
        }
    }
}
