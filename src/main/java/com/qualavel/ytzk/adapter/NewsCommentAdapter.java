/*
 * Binds one reader comment per row of a CommonAdapter list: author name, time, expandable content,
 * like icon and count, and avatar.
 */
package com.qualavel.ytzk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.RemarkBean;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.view.commonadapter.CommonAdapter;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;

import java.util.List;

public class NewsCommentAdapter extends CommonAdapter<RemarkBean.DataBean> {


    /**
     * Kept in the adapter and handed to setEtvText with the position on every bind, so whatever is
     * stored under that position is still there when a recycled row is bound to the same item
     * again.
     */
    private SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();
    private SparseIntArray mCollapsedHeights = new SparseIntArray();

    public NewsCommentAdapter(Context context, int layoutId, List<RemarkBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RemarkBean.DataBean item, int position) {
        holder.setText(R.id.tv_author, item.getNickname());
        holder.setText(R.id.tv_time, item.getCtime());

        holder.setEtvText(R.id.etv_content, item.getContent(), position, mCollapsedStatus, mCollapsedHeights);

        // A liked comment shows the theme's like icon, any other the default one.
        holder.setImageResource(R.id.iv_good, item.getIsLike() ? ThemeUtils.getGoodIconId() : R.drawable.ic_item_good_nor);
        // Concatenating with an empty string turns the like count into text, so a count of 3 is
        // shown as "3".
        holder.setText(R.id.tv_good,""+item.getLikeCount());

        // A null or empty avatar URL falls back to the bundled head image instead of loading one.
        if (TextUtils.isEmpty(item.getUserImg())) {
            holder.setImageResource(R.id.iv_author, R.drawable.ic_head);
        } else {
            holder.setImage(R.id.iv_author, item.getUserImg());
        }
    }

}
