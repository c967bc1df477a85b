/*
 * Lists the comments on one piece of content with pull-to-refresh and load-more, and toggles a
 * like when a comment is tapped. The content id and type from the launching intent go into every
 * list request. A refresh sends firstId with mode 1 and puts new comments on top, while a
 * load-more sends lastId with mode 2 and appends. After each non-empty batch, firstId and lastId
 * are reread from the ends of mDatas. Tapping a comment while not logged in opens the login screen
 * instead.
 */
package com.qualavel.ytzk.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.NewsCommentAdapter;
import com.qualavel.ytzk.model.BaseBean;
import com.qualavel.ytzk.model.RemarkBean;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.HorizontalDividerItemDecoration;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NewsCommentActivity extends BaseActivity {



    /**
     * These hold the ids of the top and bottom comments in mDatas, and stay null until the first
     * non-empty batch arrives.
     */
    private String firstId;
    private String lastId;
    private String contentId;
    private String type;

    private XRecyclerView mRvList;
    private NewsCommentAdapter mAdapter;
    private List<RemarkBean.DataBean> mDatas = New.list();
    private List<RemarkBean.DataBean> mTempDatas = New.list();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commentlist);
        // Both extras are used only to fill the request maps.
        type = getIntent().getStringExtra("type");
        contentId = getIntent().getStringExtra("contentId");
        initView();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    private void initView() {
        setTitle("全部评论");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);
        mRvList = (XRecyclerView) find(R.id.xrv_comment);
        // mDatas is replaced before the adapter is built, so the adapter and this activity share
        // this one list, which is afterwards only changed in place.
        mDatas = new ArrayList<>();
        mAdapter = new NewsCommentAdapter(this, R.layout.item_news_comment, mDatas);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (User.isLogin()) {
                    // The position is used directly as the index into mDatas.
                    final RemarkBean.DataBean dataBean = mDatas.get(position);
                    Map<String,String> map = New.map();
                    map.put("id",dataBean.getRid());
                    // Sends -1 to remove a like the comment already has and 1 to add one; type "0"
                    // is sent with both.
                    final String status = dataBean.getIsLike()?"-1":"1";
                    map.put("status",status);
                    map.put("type","0");
                    X.post(NetConfig.LIKE, map, new MyCallBack<String>(NewsCommentActivity.this) {
                        @Override
                        public void onResponse(String result) {
                            BaseBean mBaseBean = New.parse(result,BaseBean.class);
                            // Local state takes the status sent, only after the request succeeds,
                            // so a second tap sent before the first answer does not flip it back.
                            // Example: liked with 5 likes becomes not liked with 4.
                            if ("-1".equals(status) && dataBean.getIsLike()){
                                dataBean.setIsLike(0);
                                dataBean.setLikeCount(dataBean.getLikeCount()-1);
                            }else if ("1".equals(status) && !dataBean.getIsLike()) {
                                dataBean.setIsLike(1);
                                dataBean.setLikeCount(dataBean.getLikeCount()+1);
                            }
                            showSuccessToast(mBaseBean.getMsg());
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onErrorResponse(String result) {
                            showToast(result);
                        }
                    });
                } else {
                    startActivity(new Intent(NewsCommentActivity.this, LoginActivity.class));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }

            @Override
            public void onLoadMore() {
                postLoadMore();
            }
        });
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.light_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .margin(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin), getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin))
                .build());
        mRvList.setRefreshProgressStyle(0);
        mRvList.setLoadingMoreProgressStyle(23);
        mRvList.setAdapter(mAdapter);
        // Starting in the refreshing state calls onRefresh on the listener set above, which makes
        // the first request.
        mRvList.setRefreshing(true);
    }

    private void loadMoreData() {
        mDatas.addAll(mTempDatas);
        mAdapter.notifyDataSetChanged();
        initLastOrFirstId();
    }

    /**
     * An empty list takes the batch as is. Otherwise the batch is reversed and each item is
     * inserted at index 0, so it ends up on top in its received order: [C] with batch [A, B]
     * becomes [A, B, C].
     */
    private void initData() {
        if (mDatas.isEmpty()) {
            mDatas.addAll(mTempDatas);
        } else {
            Collections.reverse(mTempDatas);
            for (RemarkBean.DataBean dataBean : mTempDatas) {
                mDatas.add(0, dataBean);
            }
        }
        mAdapter.notifyDataSetChanged();
        initLastOrFirstId();
    }

    private void postLoadMore() {
        Map<String, String> map = New.map();
        map.put("contentId", contentId);
        map.put("remarkId", lastId);
        map.put("mode", "2");
        map.put("type", type);
        X.post(NetConfig.REMARK_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                mRvList.loadMoreComplete();
                RemarkBean mRemarkBean = New.parse(result, RemarkBean.class);
                mTempDatas = mRemarkBean.getData();
                if (mTempDatas.isEmpty()) {
                    // An empty page turns load-more off and shows a nothing-more toast; nothing
                    // here turns load-more back on.
                    mRvList.setLoadingMoreEnabled(false);
                    showToast("下面.....没有了!");
                } else {
                    loadMoreData();
                }
            }

            @Override
            public void onErrorResponse(String result) {
                mRvList.loadMoreComplete();
                showToast(result);
            }
        });
    }

    private void postRefresh() {
        Map<String, String> map = New.map();
        map.put("contentId", contentId);
        // firstId is still null on the first refresh.
        map.put("remarkId", firstId);
        map.put("mode", "1");
        map.put("type", type);
        X.post(NetConfig.REMARK_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                mRvList.refreshComplete();
                RemarkBean mRemarkBean = New.parse(result, RemarkBean.class);
                mTempDatas = mRemarkBean.getData();
                // An empty refresh only shows a toast, and the list and ids stay as they were.
                if (mTempDatas.isEmpty()){
                    showToast("没有最新数据了！");
                }else {
                    initData();
                }

            }

            @Override
            public void onErrorResponse(String result) {
                mRvList.refreshComplete();
                showToast(result);
            }
        });
    }

    /**
     * On an empty list both ids keep their previous values.
     */
    private void initLastOrFirstId() {
        if (!mDatas.isEmpty()) {
            firstId = mDatas.get(0).getRid();
            lastId = mDatas.get(mDatas.size() - 1).getRid();
        }
    }
}
