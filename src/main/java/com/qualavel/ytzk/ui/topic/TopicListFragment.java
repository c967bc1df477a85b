/*
 * Builds a lazily created list screen with dividers, pull-to-refresh and load-more, and opens
 * TopicContentActivity when any row is tapped. Refresh goes to initData and load-more goes to
 * loadMoreData; each waits one second on a Handler and then changes mDatas, which the adapter also
 * reads. Refresh replaces the rows with ten placeholder strings, and load-more appends ten more.
 */
package com.qualavel.ytzk.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.view.FlexibleDividerDecoration;
import com.qualavel.ytzk.view.HorizontalDividerItemDecoration;
import com.qualavel.ytzk.view.commonadapter.CommonAdapter;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends LazyFragment {
    private XRecyclerView rv_list;
    private CommonAdapter<String> mAdapter;
    /**
     * The adapter is built over this same list object, so the delayed runnables only need to
     * mutate it and then call notifyDataSetChanged.
     */
    private List<String> mDatas=new ArrayList<>();
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_topic_list);
        rv_list = (XRecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.light_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .margin(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin), getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin))
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Only the divider for adapter position 0 is hidden; every other row keeps
                        // the configured colour, height and margins.
                        return position == 0;
                    }
                })
                .build());
        // Both callbacks post delayed work and return at once; the refresh or load-more indicator
        // keeps running until that work calls refreshComplete or loadMoreComplete.
        rv_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        mAdapter = new CommonAdapter<String>(getContext(), R.layout.item_topic_list, mDatas) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {

            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(getActivity(), TopicContentActivity.class));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_list.setRefreshProgressStyle(17);
        rv_list.setLoadingMoreProgressStyle(4);
        rv_list.setAdapter(mAdapter);
        // With the loading listener already set, this refreshing call is the only path to the
        // first initData; nothing else fills the list.
        rv_list.setRefreshing(true);
    }

    private void loadMoreData() {
        // new Handler() binds to the calling thread's Looper, so the runnable later runs on that
        // thread and can touch the views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each call grows the list by ten. For example, ten rows after a refresh become
                // twenty after one load-more and thirty after two.
                for (int i = 0; i < 10; i++) {
                    mDatas.add("Add:" + i);
                }
                mAdapter.notifyDataSetChanged();
                rv_list.loadMoreComplete();
            }
        }, 1000);
    }

    private void initData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is cleared first, so a refresh replaces the rows rather than adding to
                // them. Ten rows remain whatever the list held before.
                mDatas.clear();
                for (int i = 0; i < 10; i++) {
                    mDatas.add("refresh:" + i);
                }
                mAdapter.notifyDataSetChanged();
                rv_list.refreshComplete();
            }
        }, 1000);
    }
}
