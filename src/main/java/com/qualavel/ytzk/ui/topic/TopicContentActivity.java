/*
 * Shows the posts of one topic in a pull-to-refresh list, under a header that holds the topic
 * details, New and Hot tabs and a row of avatars. Refresh and load more each wait one second on a
 * Handler, then fill mDatas with placeholder strings. A refresh also rebuilds the avatar row from
 * the first six entries of mDatas. The two tab checkboxes uncheck each other so they behave as a
 * pair of exclusive tabs. The edit button opens PublishInvitationActivity for this topic's id;
 * list items and their comment buttons open InvitationContentActivity, and the share button shows
 * a popup.
 */
package com.qualavel.ytzk.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.view.SharePopupWindow;
import com.qualavel.ytzk.view.commonadapter.CommonAdapter;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题内容
 */
public class TopicContentActivity extends BaseActivity implements View.OnClickListener {

    private View mIvBack;
    private View mIvShare;
    private CommonAdapter<String> mAdapter;
    private CommonAdapter<String> mHeadListAdapter;
    private XRecyclerView mXrvContent;
    private CheckBox mCbHot;
    private CheckBox mCbNew;
    private View headView;
    private View mVNewLine;
    private View mVHotLine;
    private TextView mTvTopicIntroduce;
    private TextView mTvTopicName;
    private TextView mTvDiscussionNum;
    private TextView mTvAboutNews;
    /**
     * Topic id from the "id" extra, 0 when absent; it is forwarded to the publish screen.
     */
    public int id;
    /**
     * Passed to the share popup as its collected state.
     */
    private boolean collected;
    private RecyclerView mRvHeadList;

    /**
     * Backing list of mAdapter, filled by initData and loadMoreData; setHeadList copies its first
     * six entries.
     */
    private List<String> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.activity_topic_content);
        // initView creates mAdapter, mCbNew, mCbHot and the other views, so it has to run before
        // setListener attaches listeners to them.
        initView();
        setListener();
    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mTvAboutNews.setOnClickListener(this);
        mCbNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking New makes it unclickable, so another tap cannot uncheck it, and makes
                // Hot clickable and unchecked; Hot's own listener then grays it out. Hot's
                // listener mirrors this, so exactly one tab stays checked.
                if (isChecked) {
                    mCbNew.setClickable(false);
                    mVNewLine.setVisibility(View.VISIBLE);
                    mCbHot.setClickable(true);
                    mCbHot.setChecked(false);
                    mVHotLine.setVisibility(View.GONE);
                    mCbNew.setTextColor(getResources().getColor(ThemeUtils.getThemeLightId()));
                } else {
                    mCbNew.setTextColor(getResources().getColor(R.color.item_text_2));
                }
            }
        });
        // Set after the listener is attached, so the starting New state gets its underline and
        // colour through the listener.
        mCbNew.setChecked(true);
        //热门
        mCbHot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCbHot.setClickable(false);
                    mVHotLine.setVisibility(View.VISIBLE);
                    mCbNew.setClickable(true);
                    mCbNew.setChecked(false);
                    mVNewLine.setVisibility(View.GONE);
                    mCbHot.setTextColor(getResources().getColor(ThemeUtils.getThemeLightId()));
                } else {
                    mCbHot.setTextColor(getResources().getColor(R.color.item_text_2));
                }
            }
        });

        /**
         * 编辑
         */
        find(R.id.ll_edt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopicContentActivity.this,PublishInvitationActivity.class);
                // The publish screen reads this as its "id" extra; the slide-in from the bottom
                // matches that screen's slide-out in its finish.
                intent.putExtra("id",id);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_bottom, 0);
            }
        });

        /**
         * 帖子点击进入帖子内容界面
         */
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the post screen with no extras, unlike the comment button, which adds
                // "comment".
                Intent intent = new Intent(TopicContentActivity.this,InvitationContentActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    private void initView() {
        mIvBack = find(R.id.iv_back);
        mIvShare = find(R.id.iv_share);
        mXrvContent = (XRecyclerView) find(R.id.xrv_content);
        mXrvContent.setLayoutManager(new LinearLayoutManager(this));
        //初始化RecyclerView
        mXrvContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        //初始化Adapter
        mAdapter = new CommonAdapter<String>(this, R.layout.item_invitation_list, mDatas) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // Placeholder text made of the item string and its adapter position.
                holder.setText(R.id.tv_invitation_content, s + " : position" + position);
                holder.setOnClickListener(R.id.tv_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TopicContentActivity.this,InvitationContentActivity.class);
                        // The "comment" extra set to true is the only difference from a plain item
                        // click.
                        intent.putExtra("comment",true);
                        startActivity(intent);
                    }
                });
            }
        };
        mXrvContent.setRefreshProgressStyle(17);//设置下拉刷新样式
        mXrvContent.setLoadingMoreProgressStyle(4);//设置上拉加载样式
        headView = LayoutInflater.from(this).inflate(R.layout.layout_topic_content_head, mXrvContent, false);
        // The header is added before setAdapter, and its views are looked up from headView below,
        // not from the activity layout.
        mXrvContent.addHeaderView(headView);
        mXrvContent.setAdapter(mAdapter);
        // With the loading listener already set, XRecyclerView's setRefreshing(true) calls
        // onRefresh, which starts the first initData load.
        mXrvContent.setRefreshing(true);
        //HeadView
        mCbNew = (CheckBox) headView.findViewById(R.id.cb_new);
        mCbHot = (CheckBox) headView.findViewById(R.id.cb_hot);
        mVNewLine = headView.findViewById(R.id.v_new_line);
        mVHotLine = headView.findViewById(R.id.v_hot_line);
        // Both indicator lines use the theme's light colour; only their visibility, switched by
        // the tab listeners, decides which one shows.
        mVNewLine.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeLightId()));
        mVHotLine.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeLightId()));
        mTvTopicIntroduce = (TextView) headView.findViewById(R.id.tv_topic_introduce);
        mTvTopicName = (TextView) headView.findViewById(R.id.tv_topic_name);
        mTvDiscussionNum = (TextView) headView.findViewById(R.id.tv_discussion_num);
        mTvAboutNews = (TextView) headView.findViewById(R.id.tv_about_news);
        mRvHeadList = (RecyclerView) headView.findViewById(R.id.rv_head_list);
    }

    /**
     * 设置话题讨论头像列表
     */
    private void setHeadList() {
        // subList(0, 6) needs at least six items, otherwise it throws IndexOutOfBoundsException.
        // The six items are copied, so later loads into mDatas leave the head list valid; initData
        // rebuilds it after every refill.
        mHeadListAdapter = new CommonAdapter<String>(this, R.layout.view_civ_head, new ArrayList<>(mDatas.subList(0, 6))) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // Position 5, the sixth and last avatar, shows the "more" image; the other five
                // keep the layout's default image.
                if (position == 5)
                    holder.setImageResource(R.id.civ_discussion_head, R.drawable.head_more);
            }
        };
        mHeadListAdapter.setHasHead(false);
        // Lays the avatars out in a horizontal row.
        mRvHeadList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvHeadList.setAdapter(mHeadListAdapter);
    }

    private void loadMoreData() {
        // A Handler created here posts to the main thread's looper, so the list and adapter change
        // on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Appends ten entries on each call; the labels restart at 0, so every page repeats
                // "Add:0" to "Add:9".
                for (int i = 0; i < 10; i++) {
                    mDatas.add("Add:" + i);
                }
                mAdapter.notifyDataSetChanged();
                mXrvContent.loadMoreComplete();
            }
        }, 1000);
    }

    private void initData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the list before refilling it, so a refresh shows exactly ten items; ten
                // is enough for the six that setHeadList takes.
                mDatas.clear();
                for (int i = 0; i < 10; i++) {
                    mDatas.add("refresh:" + i);
                }
                mAdapter.notifyDataSetChanged();
                mXrvContent.refreshComplete();
                // Runs only after the refill, so the avatar row is rebuilt from the new first six
                // entries on every refresh.
                setHeadList();
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        // One listener serves back, share and related news, told apart by view id.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                SharePopupWindow sharePopupWindow = new SharePopupWindow(this, null, null, null, null, "654", "3", collected, new SharePopupWindow.CollectCallBack() {
                    @Override
                    public void setCollected(int mCollected) {

                    }
                });
                //显示窗口
                //设置layout在PopupWindow中显示的位置
                sharePopupWindow.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_about_news:
                Intent intent = new Intent(this,AboutNewsActivity.class);
                startActivity(intent);
                break;
        }
    }

}
