/*
 * Binds a news list entry to the item_new_delagate_4 row, which adds a read-count label to the
 * shared title, author, time and comment fields.
 */
package com.qualavel.ytzk.adapter.delagate;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.InfoBean;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.commonadapter.ItemViewDelegate;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;

public class NewsItemDelagate_4 implements ItemViewDelegate<InfoBean.DataBean.InfoListBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_new_delagate_4;
    }

    @Override
    public boolean isForViewType(InfoBean.DataBean.InfoListBean item, int position) {
        // Unlike the other delegates, this one selects on getType() rather than getImgType(), so
        // it matches any item whose type is 2, whatever its image type.
        return item.getType() == 2;
    }

    @Override
    public void convert(ViewHolder holder, InfoBean.DataBean.InfoListBean item, int position) {

        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_author, item.getAuther());
        holder.setText(R.id.tv_time, item.getStime());
        if (item.getRemarkCount() == 0) {
            holder.setVisible(R.id.tv_comment, false);
        } else {
            holder.setVisible(R.id.tv_comment, true);
            holder.setText(R.id.tv_comment, item.getRemarkCount() + "评论");
        }
        // The read count follows the same rule as the comment count: zero hides tv_sum, and
        // anything else shows it. The count appears on both sides of the slash, so 120 gives "120
        // / 120播放".
        if (item.getReadCount() == 0) {
            holder.setVisible(R.id.tv_sum, false);
        } else {
            holder.setVisible(R.id.tv_sum, true);
            holder.setText(R.id.tv_sum, item.getReadCount() + " / " + item.getReadCount() + "播放");
        }
        // Needs at least one image entry, because get(0) throws on an empty list.
        X.setImg(holder.getView(R.id.iv_img), item.getImgList().get(0));
    }
}
