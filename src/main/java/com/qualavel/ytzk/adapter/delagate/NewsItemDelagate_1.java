/*
 * Binds a news list entry whose getImgType() is 1 to the item_new_delagate_1 row. The multi-type
 * adapter calls isForViewType to pick the delegate for an item, inflates that delegate's layout,
 * then calls convert to fill in the title, author, time, comment count and one image.
 */
package com.qualavel.ytzk.adapter.delagate;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.InfoBean;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.commonadapter.ItemViewDelegate;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;

public class NewsItemDelagate_1 implements ItemViewDelegate<InfoBean.DataBean.InfoListBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_new_delagate_1;
    }

    @Override
    public boolean isForViewType(InfoBean.DataBean.InfoListBean item, int position) {
        return item.getImgType() == 1;
    }

    @Override
    public void convert(ViewHolder holder, InfoBean.DataBean.InfoListBean item, int position) {

        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_author, item.getAuther());
        holder.setText(R.id.tv_time, item.getStime());
        // A count of zero hides the label. Any other count shows it again, because a recycled
        // holder may still be hidden from an earlier item. For a count of 5 the text becomes
        // "5评论".
        if (item.getRemarkCount() == 0) {
            holder.setVisible(R.id.tv_comment, false);
        } else {
            holder.setVisible(R.id.tv_comment, true);
            holder.setText(R.id.tv_comment, item.getRemarkCount() + "评论");
        }

        // getImgList() must hold at least one entry, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        X.setImg(holder.getView(R.id.iv_img), item.getImgList().get(0));
    }

}
