/*
 * Shows a news list of placeholder rows, loaded after simulated delays, with a header view on top.
 * onCreateViewLazy builds the XRecyclerView around a CommonAdapter bound to mDatas, registers the
 * loading listener, and ends with setRefreshing(true), which in XRecyclerView calls onRefresh and
 * so runs initData. Pull-to-refresh and load-more each post a delayed runnable that rewrites or
 * extends the shared mDatas list, notifies the adapter, and then ends the matching loading
 * indicator. Tapping any row opens TestCropActivity.
 */
package com.qualavel.ytzk.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.TestCropActivity;
import com.qualavel.ytzk.view.DividerItemDecoration;
import com.qualavel.ytzk.view.commonadapter.CommonAdapter;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 快讯fragment
 */
public class NewsTimesFragment extends LazyFragment {
    private CommonAdapter<String> mAdapter;
    private XRecyclerView rv_list;
    /**
     * Both delayed runnables change this same instance, the one handed to the adapter, rather than
     * assigning a new list.
     */
    private List<String> mDatas=new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_newstimes);
        rv_list = (XRecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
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

        mAdapter=new CommonAdapter<String>(getContext(),R.layout.item_tabfirst_live,mDatas) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // Each row pairs the item with its position, so item "refresh:3" at position 3
                // reads "refresh:3 : position3".
                holder.setText(R.id.text,s+" : position"+position);
            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every row opens the same screen, whatever its position or text.
                startActivity(new Intent(getActivity(), TestCropActivity.class));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        rv_list.setRefreshProgressStyle(17);
        rv_list.setLoadingMoreProgressStyle(4);
        // The header is inflated against rv_list for layout params but not attached to it, because
        // addHeaderView places it.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_recyclerview_header, rv_list, false);
        rv_list.addHeaderView(headView);
        rv_list.setAdapter(mAdapter);
        // This must come after setLoadingListener and setAdapter, because the listener's onRefresh
        // is what fills the first page.
        rv_list.setRefreshing(true);

    }

    private void loadMoreData() {
        // The Handler is created on the main thread, so after 1000 ms the runnable can touch the
        // adapter there. Each call appends "Add:0" to "Add:9", so two loads add twenty rows, with
        // repeated text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<10;i++){
                    mDatas.add("Add:" + i);
                }
                mAdapter.notifyDataSetChanged();
                rv_list.loadMoreComplete();
            }
        }, 1000 );
    }

    private void initData() {
        // After 1500 ms the list is cleared and refilled with "refresh:0" to "refresh:9", so after
        // any refresh it holds exactly ten rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDatas.clear();
                for (int i=0;i<10;i++){
                    mDatas.add("refresh:" + i);
                }
                mAdapter.notifyDataSetChanged();
                rv_list.refreshComplete();
            }
        }, 1500);
    }
}
