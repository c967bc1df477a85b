package com.qualavel.ytzk.view.commonadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.ytzk.util.X;

/**
 * Row holder that caches the views it has looked up; the setters return this.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /** Lines shown while an expandable text is collapsed. */
    private static final int COLLAPSED_LINES = 3;

    private final SparseArray<View> mViews = new SparseArray<>();
    private Runnable mEtvTask;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** Shows the view, or hides it with GONE. */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /** Loads the image at url into the ImageView. */
    public ViewHolder setImage(int viewId, String url) {
        X.setImg(getView(viewId), url);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Binds text to the TextView at viewId that collapses to COLLAPSED_LINES lines when it is
     * longer; a tap on the text toggles. collapsedStatus keeps each position's state (collapsed when
     * absent), so it survives row reuse; collapsedHeights gets the collapsed text's height for each
     * long position.
     */
    public ViewHolder setEtvText(int viewId, String text, final int position,
                                 final SparseBooleanArray collapsedStatus, final SparseIntArray collapsedHeights) {
        final TextView tv = getView(viewId);
        tv.removeCallbacks(mEtvTask);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxLines(Integer.MAX_VALUE);
        tv.setText(text);
        tv.setOnClickListener(null);
        tv.setClickable(false);
        // The line count is known only once the text is laid out.
        mEtvTask = new Runnable() {
            @Override
            public void run() {
                if (tv.getLineCount() <= COLLAPSED_LINES) {
                    return;
                }
                collapsedHeights.put(position, tv.getLayout().getLineTop(COLLAPSED_LINES)
                        + tv.getCompoundPaddingTop() + tv.getCompoundPaddingBottom());
                tv.setMaxLines(collapsedStatus.get(position, true) ? COLLAPSED_LINES : Integer.MAX_VALUE);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean collapsed = !collapsedStatus.get(position, true);
                        collapsedStatus.put(position, collapsed);
                        tv.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
                    }
                });
            }
        };
        tv.post(mEtvTask);
        return this;
    }
}
