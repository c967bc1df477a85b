/*
 * Builds the topic tab. It shows a pull-to-refresh list of posts whose header holds an all-topics
 * link, a horizontal hot-topic strip and a new/hot pair of check boxes that act as tabs. Both
 * adapters are built over the same mDatas list, so each refresh or load-more edits that one list
 * and then notifies both adapters. The data is placeholder text, posted one second later through a
 * Handler. initView must run before setListener, because the listeners go onto header views and
 * adapters that initView creates.
 */
package com.qualavel.ytzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.topic.AllTopicActivity;
import com.qualavel.ytzk.ui.topic.InvitationContentActivity;
import com.qualavel.ytzk.ui.topic.TopicContentActivity;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.view.commonadapter.CommonAdapter;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFourthFragment extends LazyFragment {

    private View headView;
    private TextView mTvAllTopic;
    private RecyclerView mRvHotTopic;
    private CheckBox mCbNew;
    private CheckBox mCbHot;
    private View mVNewLine;
    private View mVHotLine;
    private CommonAdapter<String> mAdapter;
    private CommonAdapter<String> mHotAdapter;
    /**
     * Backing list shared by mAdapter and mHotAdapter, so any change to it must be followed by
     * notifyDataSetChanged on both.
     */
    private List<String> mDatas=new ArrayList<>();
    private XRecyclerView mXrvContent;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_topic_tab);
        initView();
        setListener();
    }

    private void setListener() {
        // Selecting new locks this box so a second tap cannot uncheck it, shows its underline and
        // releases the hot box. The setChecked(false) call fires the hot listener, which restores
        // the hot box's plain text colour. The false branch runs when the hot listener unchecks
        // this box.
        mCbNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//new clickable
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mCbNew.setClickable(false);
                    mVNewLine.setVisibility(View.VISIBLE);
                    mCbHot.setClickable(true);
                    mCbHot.setChecked(false);
                    mVHotLine.setVisibility(View.GONE);
                    mCbNew.setTextColor(getResources().getColor(ThemeUtils.getThemeLightId()));
                }else {
                    mCbNew.setTextColor(getResources().getColor(R.color.item_text_2));
                }
            }
        });
        // Runs after the new listener is attached, so that listener applies the selected look. It
        // also runs before the hot listener exists, so the hot box keeps the colour its layout
        // gives it.
        mCbNew.setChecked(true);

        // Mirror of the new listener with the roles swapped, so after any tap at most one box is
        // checked.
        mCbHot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//hot clickable
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mCbHot.setClickable(false);
                    mVHotLine.setVisibility(View.VISIBLE);
                    mCbNew.setClickable(true);
                    mCbNew.setChecked(false);
                    mVNewLine.setVisibility(View.GONE);
                    mCbHot.setTextColor(getResources().getColor(ThemeUtils.getThemeLightId()));
                }else {
                    mCbHot.setTextColor(getResources().getColor(R.color.item_text_2));
                }
            }
        });

        mTvAllTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),AllTopicActivity.class);
                startActivity(intent);
            }
        });
        // Both click listeners open a detail screen without passing the tapped position or item.
        // Long presses return false, so they are not consumed.
        mHotAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent=new Intent(getContext(),TopicContentActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent=new Intent(getContext(),InvitationContentActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });



    }

    private void initView() {
        TextView v_title= (TextView) findViewById(R.id.v_title);
        mXrvContent = (XRecyclerView) findViewById(R.id.xrv_content);
        findViewById(R.id.v_actionbar).setBackgroundResource(ThemeUtils.getThemeColorId());
        v_title.setTextColor(getResources().getColor(ThemeUtils.getThemeTextId()));


        v_title.setText("话题");
        mXrvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-down reloads the list through initData, and reaching the end appends through
        // loadMoreData.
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

        // Each row shows its string with the position appended, so "Add:2" at position 12 becomes
        // "Add:2 : position12". Its comment button opens the same screen as a row tap, but with
        // the comment extra set to true.
        mAdapter = new CommonAdapter<String>(getContext(), R.layout.item_invitation_list,mDatas) {
            @Override
            protected void convert(ViewHolder holder, String o, int position) {
                holder.setText(R.id.tv_invitation_content,o+" : position"+position);
                holder.setOnClickListener(R.id.tv_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getContext(),InvitationContentActivity.class);
                        intent.putExtra("comment",true);
                        startActivity(intent);
                    }

                });
            }
        };
        mXrvContent.setRefreshProgressStyle(17);
        mXrvContent.setLoadingMoreProgressStyle(4);
        // Inflated with the list as parent but not attached, so its layout params come from the
        // list while addHeaderView places it.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_home_head, mXrvContent, false);
        mXrvContent.addHeaderView(headView);
        mXrvContent.setAdapter(mAdapter);
        // Called after the loading listener is set, since this first refresh is what fills mDatas
        // through initData.
        mXrvContent.setRefreshing(true);
        // The toggle, hot-topic and all-topics views live in the header layout, so they are looked
        // up through headView.
        mTvAllTopic = (TextView) headView.findViewById(R.id.tv_all_topic);
        mRvHotTopic = (RecyclerView) headView.findViewById(R.id.rv_hot_topic);
        mCbNew = (CheckBox) headView.findViewById(R.id.cb_new);
        mCbHot = (CheckBox) headView.findViewById(R.id.cb_hot);
        mVNewLine = headView.findViewById(R.id.v_new_line);
        mVHotLine = headView.findViewById(R.id.v_hot_line);
        mVNewLine.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeLightId()));
        mVHotLine.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeLightId()));
        // Must follow the mRvHotTopic lookup, and must finish before setListener, which attaches a
        // click listener to mHotAdapter.
        initHotTopic();

    }

    private void initHotTopic() {
        mRvHotTopic.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        mHotAdapter = new CommonAdapter<String>(getContext(), R.layout.item_hot_topic,mDatas) {
            @Override
            protected void convert(ViewHolder holder, String o, int position) {
                holder.setText(R.id.text,o+" : position"+position);
            }
        };
        mHotAdapter.setHasHead(false);
        mRvHotTopic.setAdapter(mHotAdapter);
    }

    private void loadMoreData() {
        // The Handler binds to the calling thread's looper, so the list edit and both
        // notifications run on that thread one second later. Each call appends ten entries: after
        // a refresh of ten, one load-more leaves twenty in both lists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    mDatas.add("Add:"+i);
                }
                mAdapter.notifyDataSetChanged();
                mXrvContent.loadMoreComplete();
                mHotAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    private void initData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing first means every refresh leaves exactly ten entries, "refresh:0" to
                // "refresh:9", however many were loaded before.
                mDatas.clear();
                for (int i = 0; i < 10; i++) {
                    mDatas.add("refresh:"+i);
                }
                mAdapter.notifyDataSetChanged();
                mXrvContent.refreshComplete();
                mHotAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }


}
