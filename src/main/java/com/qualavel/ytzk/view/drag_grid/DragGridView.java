package com.qualavel.ytzk.view.drag_grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose photos are sorted by dragging. A long press on a photo lifts a copy of it that
 * follows the finger; GridViewAdapter hides the dragged cell, swaps it into every cell it passes
 * and shows it again on release. The trailing add cell cannot be dragged nor dropped on.
 */
public class DragGridView extends GridView {
    private Bitmap mDragBitmap;
    private int mDragPos = -1;
    private float mX, mY, mOffX, mOffY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    /**
     * Inside a scroll view the grid shows all its rows instead of scrolling itself.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private GridViewAdapter adapter() {
        return (GridViewAdapter) getAdapter();
    }

    private boolean canDrag(int position) {
        return position >= 0 && position < adapter().activity.mDatas.size();
    }

    private boolean startDrag(View view, int position) {
        if (!canDrag(position)) {
            return false;
        }
        mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(mDragBitmap));
        mOffX = mX - view.getLeft();
        mOffY = mY - view.getTop();
        mDragPos = position;
        getParent().requestDisallowInterceptTouchEvent(true);
        adapter().hideView(position);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mX = ev.getX();
        mY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != mDragPos && canDrag(target)) {
                    adapter().swapView(mDragPos, target);
                    mDragPos = target;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPos = -1;
                mDragBitmap = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                adapter().showHideView();
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mX - mOffX, mY - mOffY, null);
        }
    }
}
