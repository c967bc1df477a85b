/*
 * Wraps whatever adapter is set in MenuAdapter, which builds each new row as a MenuRow: a
 * FrameLayout with the adapter's view on top and a strip of ImageViews, one per SwipeMenuItem, at
 * its end edge. A row's state is a single offset between 0 and its total menu width; applyOffset
 * moves the content and the menu by that amount, and animateTo runs it to 0 (closed) or to the
 * full width (open). Touch events pass through swipe from both onInterceptTouchEvent and
 * onTouchEvent. A press picks the row under the finger, a mostly horizontal move drags that row,
 * and the release opens it or closes it. mOpenRow records the open row so that a press elsewhere
 * closes it.
 */
package com.qualavel.ytzk.view.swipe_menu_listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows hide a menu at their right end, built by the SwipeMenuCreator. Swiping a
 * row to the left (or smoothOpenMenu) slides its content over and shows the menu; a menu tap
 * calls the OnMenuItemClickListener with the row position, and the row closes unless the listener
 * returns true. Touching another row closes an open one.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Must be set before rows are built, since getView calls it for every newly created row.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * mStartOffset is the touched row's offset at the press, so a drag on an open row continues
     * from its open position and not from 0.
     */
    private int mStartOffset;
    private boolean mSwiping;
    /**
     * mTouchRow is the row under the current press, or null; mOpenRow is the row left open, or
     * null.
     */
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Every caller passes 1 (swipe left, the menu at the right end), the only direction there is.
     */
    public void setSwipeDirection(int direction) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows built by the wrapper are MenuRows, which the instanceof checks below look for;
        // those checks also skip nulls from positions that are off screen or between rows.
        super.setAdapter(new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at position if that row is on screen, closing any other. */
    public void smoothOpenMenu(int position) {
        // Turns the adapter position into a child index; for a row that is not on screen the
        // lookup yields no MenuRow, and nothing happens.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof MenuRow) {
            open((MenuRow) child);
        }
    }

    private void open(MenuRow row) {
        // Before this row opens, a different row that is still open animates shut.
        if (mOpenRow != null && mOpenRow != row) {
            mOpenRow.animateTo(0);
        }
        mOpenRow = row;
        // An offset of the full menu width opens the row so that every menu item shows.
        row.animateTo(row.mMenuWidth);
    }

    private void close(MenuRow row) {
        row.animateTo(0);
        if (mOpenRow == row) {
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a swipe starts, returning true here takes the gesture away from the row's child
        // views. Later events then arrive at onTouchEvent, which also sends them through swipe
        // first.
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /** Follows a sideways drag of one row; returns true while the event belongs to the swipe. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // pointToPosition gives an adapter position, which is made into a child index. A
                // press that is not on a row gives INVALID_POSITION, so mTouchRow stays null.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // A press anywhere else, including empty space, closes the open row; pressing the
                // open row itself keeps it open so it can be dragged shut.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    close(mOpenRow);
                }
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
                // The press is never consumed, so the list still sees it for its own scrolling and
                // clicks.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The swipe starts only when the horizontal move exceeds both the touch slop and
                // the vertical move, so vertical drags stay list scrolls.
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The list drops its pressed row, so the swipe is no click or long press.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // A move to the left makes dx negative and the offset grow: from closed, a
                    // 50px drag left gives an offset of 50, which applyOffset then clamps to
                    // 0..menu width.
                    mTouchRow.setOffset(mStartOffset - (int) dx);
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    return false;
                }
                mSwiping = false;
                // Decides by half the menu width: with two 120px items the menu is 240px, so an
                // offset above 120 opens the row and 120 or less closes it.
                if (mTouchRow.mOffset > mTouchRow.mMenuWidth / 2) {
                    open(mTouchRow);
                } else {
                    close(mTouchRow);
                }
                // Consuming the release means the end of a swipe is not handled by the list.
                return true;
        }
        return false;
    }

    /** Wraps each row of the given adapter in a MenuRow. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the wrapped adapter's change notices, so the list refreshes when the caller
            // notifies its own adapter.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        /**
         * View types are passed through, so a recycled row holds content of a type that matches
         * what mAdapter.getView expects.
         */
        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views come from this method, so they are MenuRows; the row's old content
            // goes back to the wrapped adapter as its convertView.
            MenuRow row = (MenuRow) convertView;
            if (row == null) {
                // Each new row gets its own SwipeMenu, filled once by the creator; a recycled row
                // keeps the menu it was built with.
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                row = new MenuRow(getContext(), menu);
            } else if (mOpenRow == row) {
                mOpenRow = null;
            }
            // If the wrapped adapter returns a different view, setContent swaps it in for the old
            // one.
            row.setContent(mAdapter.getView(position, row.mContent, parent));
            // Menu clicks report mPosition, so it has to be updated on every bind.
            row.mPosition = position;
            row.setOffset(0);
            // A delete animation may have left a fixed height on the reused row.
            if (row.getLayoutParams() != null) {
                row.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            return row;
        }
    }

    /** A row: the adapter's view over a menu at one end, uncovered by mOffset pixels. */
    private class MenuRow extends FrameLayout {
        final SwipeMenu mMenu;
        final LinearLayout mMenuView;
        int mMenuWidth;
        View mContent;
        int mPosition;
        int mOffset;
        private ValueAnimator mAnimator;

        MenuRow(Context context, final SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            // Items are laid out left to right in the order the creator added them, and their
            // widths add up to mMenuWidth, the largest offset a row can have.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setBackgroundResource(item.background);
                iv.setImageResource(item.icon);
                iv.setPadding(item.paddingLeft, 0, 0, 0);
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                            close(MenuRow.this);
                        }
                    }
                });
                mMenuView.addView(iv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                mMenuWidth += item.width;
            }
            // Pinned to the end edge; applyOffset shifts the strip right by the part of mMenuWidth
            // not yet uncovered.
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void setContent(View content) {
            if (content != mContent) {
                removeView(mContent);
                mContent = content;
                // Index 0 draws the content beneath the menu strip. The content keeps its own
                // layout height, or WRAP_CONTENT when it has no layout params.
                addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                        content.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : content.getLayoutParams().height));
            }
        }

        void setOffset(int offset) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            applyOffset(offset);
        }

        private void applyOffset(int offset) {
            // Clamped to 0..mMenuWidth: with a 240px menu, 300 becomes 240 and -20 becomes 0.
            mOffset = Math.max(0, Math.min(mMenuWidth, offset));
            // The content moves left by the offset while the menu, starting mMenuWidth to the
            // right, moves in by the same amount, so the two stay edge to edge.
            mContent.setTranslationX(-mOffset);
            mMenuView.setTranslationX(mMenuWidth - mOffset);
        }

        void animateTo(int offset) {
            // Cancels any running animation first, so the new one starts from wherever the old one
            // stopped.
            setOffset(mOffset);
            // The animation always lasts 200 ms, whatever distance it covers.
            mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }
    }
}
