/*
 * RecyclerView adapter for news list entries that hands each row to one of four item delegates
 * registered in the constructor. It also tells the divider decoration which rows get no divider.
 */
package com.qualavel.ytzk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.qualavel.ytzk.adapter.delagate.NewsItemDelagate_1;
import com.qualavel.ytzk.adapter.delagate.NewsItemDelagate_2;
import com.qualavel.ytzk.adapter.delagate.NewsItemDelagate_3;
import com.qualavel.ytzk.adapter.delagate.NewsItemDelagate_4;
import com.qualavel.ytzk.model.InfoBean;
import com.qualavel.ytzk.view.FlexibleDividerDecoration;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;

import java.util.List;

public class NewsItemAdapter extends MultiItemTypeAdapter<InfoBean.DataBean.InfoListBean> implements FlexibleDividerDecoration.VisibilityProvider {
    public NewsItemAdapter(Context context, List<InfoBean.DataBean.InfoListBean> infoList) {
        super(context, infoList);
        addItemViewDelegate(new NewsItemDelagate_1());
        addItemViewDelegate(new NewsItemDelagate_2());
        addItemViewDelegate(new NewsItemDelagate_3());
        addItemViewDelegate(new NewsItemDelagate_4());
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Hides the divider for position 0, and for every position when the list is empty; all
        // other rows keep theirs.
        return (getItemCount() == 0) || position == 0;
    }
}
