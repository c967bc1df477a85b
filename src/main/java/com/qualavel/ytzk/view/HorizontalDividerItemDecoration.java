/*
 * Draws a filled line mSize pixels tall under each visible item of a RecyclerView. It also
 * reserves the same height below that item, so the line sits in a gap instead of over the next
 * row. getItemOffsets and onDraw both ask isHidden, so an item gets a gap exactly when it gets a
 * line. The Builder collects colour, thickness, margins and an optional VisibilityProvider, and
 * build copies them into final fields.
 */
package com.qualavel.ytzk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A horizontal line of the given colour, size and left/right margins under each item of a
 * vertical list, unless the VisibilityProvider hides it; made through its Builder.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;
    private final int mLeftMargin;
    private final int mRightMargin;
    private final VisibilityProvider mVisibilityProvider;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
        mLeftMargin = builder.mLeftMargin;
        mRightMargin = builder.mRightMargin;
        mVisibilityProvider = builder.mVisibilityProvider;
    }

    /**
     * Items with no adapter position, such as views being removed, get neither line nor gap; with
     * no provider set, every other item shows its divider.
     */
    private boolean isHidden(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return position == RecyclerView.NO_POSITION
                || mVisibilityProvider != null && mVisibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isHidden(child, parent)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts below the item's bottom margin and adds translationY, so it
                // moves with an item while the item animates.
                int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
                // The line spans the parent's inner width minus the margins: width 1080, paddings
                // 0 and margins 16 and 16 give x from 16 to 1064.
                c.drawRect(parent.getPaddingLeft() + mLeftMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - mRightMargin, top + mSize, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isHidden(view, parent) ? 0 : mSize);
    }

    public static class Builder {
        /**
         * Fields left unset stay 0; a size of 0 draws nothing and reserves no space.
         */
        private int mColor;
        private int mSize;
        private int mLeftMargin;
        private int mRightMargin;
        private VisibilityProvider mVisibilityProvider;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        /** Line thickness in pixels. */
        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public Builder margin(int leftMargin, int rightMargin) {
            mLeftMargin = leftMargin;
            mRightMargin = rightMargin;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
