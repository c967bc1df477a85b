package com.qualavel.ytzk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.view.FlexibleDividerDecoration;
import com.qualavel.ytzk.view.commonadapter.CommonAdapter;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;

import java.util.List;

/**
 * The comment rows under the live video: each string is a comment's expandable text.
 */
public class LiveCommentAdapter extends CommonAdapter<String> implements FlexibleDividerDecoration.VisibilityProvider {

    private SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();
    private SparseIntArray mCollapsedHeights = new SparseIntArray();

    public LiveCommentAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setEtvText(R.id.etv_content, s, position, mCollapsedStatus, mCollapsedHeights);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Position 0 is the XRecyclerView refresh header and 1 the video head view.
        return position == 0 || position == 1;
    }
}
