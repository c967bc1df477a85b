/*
 * Shows a bar's posts under two tabs, "new" and "hot", with a list header that holds a horizontal
 * strip of hot topics and a link to all topics. Two pairs of check boxes mirror each other: one
 * pair sits in the list header, and a pinned copy in mRlTab appears once the summed scroll passes
 * a threshold. Checking either copy of a tab ends in the header box's listener, which swaps mDatas
 * with that tab's cached list and switches tid. Refresh and load-more post the bar id, tid and an
 * anchor iid to NetConfig.TOPIC_HOME. Refresh sends firstId and puts the reply ahead of the
 * current rows, while load-more sends lastId and appends; both then recompute the anchors.
 */
package com.qualavel.ytzk.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.model.InfoBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.T;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.CircleImageView;
import com.qualavel.ytzk.view.commonadapter.CommonAdapter;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TopicTabFragment extends LazyFragment {
    private RelativeLayout mRlTab;
    private CheckBox mCbNewTab;
    private CheckBox mCbHotTab;
    private View mVNewLineTab;
    private View mVHotLineTab;
    private CheckBox mCbNew;
    private CheckBox mCbHot;
    private View mVNewLine;
    private View mVHotLine;
    private TextView mTvAllTopic;
    private RecyclerView mRvHotTopic;
    private XRecyclerView mXrvContent;
    /**
     * The adapter binds mDatas by reference, and the rows it holds belong to whichever tab tid
     * currently names.
     */
    private CommonAdapter<InfoBean.DataBean.InfoListBean> mAdapter;
    private List<InfoBean.DataBean.InfoListBean> mDatas=new ArrayList<>();
    /**
     * Cache of the "new" tab list (newTid) while the "hot" tab is showing.
     */
    private List<InfoBean.DataBean.InfoListBean> mNewTabDatas=new ArrayList<>();
    /**
     * Cache of the "hot" tab list (hotTid) while the "new" tab is showing; if it is empty, the hot
     * tab is fetched from the server when first opened.
     */
    private List<InfoBean.DataBean.InfoListBean> mHotTabDatas=new ArrayList<>();
    /**
     * The adapter reads this field on every call, so initData can replace the whole list object
     * and then notify.
     */
    private List<InfoBean.DataBean.ImgListBean> mHotDatas=new ArrayList<>();
    private RecyclerView.Adapter<HotViewHolder> mHotAdapter;
    private View headView;
    /**
     * Running sum of vertical scroll dy since the last reset; it decides whether the pinned tab
     * bar shows. A tab click and each successful refresh set it back to 0.
     */
    private int location;
    /**
     * These are the iids of the first and last row in mDatas and serve as anchors for refresh and
     * load-more. They stay null until rows arrive, and an empty mDatas leaves them unchanged.
     */
    private String firstId,lastId;
    private AppBean.DataBean.BarListBean mBarListBean;
    /**
     * The tab id sent with every request; it always equals newTid or hotTid.
     */
    private String tid;
    private String newTid;
    private String hotTid;
    /**
     * For the system, which recreates the fragment with its arguments; onCreate reads the bar
     * from them.
     */
    public TopicTabFragment() {
    }

    /**
     * Needs a tab list with at least two entries: index 0 is the "new" tab and index 1 the "hot"
     * tab. The first load uses the new tab. The bar is also kept in the arguments.
     */
    public TopicTabFragment(AppBean.DataBean.BarListBean barListBean) {
        Bundle args = new Bundle();
        args.putString("barListBean", new Gson().toJson(barListBean));
        setArguments(args);
        mBarListBean=barListBean;
        newTid=mBarListBean.getTabList().get(0).getTid();
        hotTid=mBarListBean.getTabList().get(1).getTid();
        tid=newTid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bar means the no-argument constructor ran, so the bar is rebuilt from the JSON in
        // the arguments. That JSON also needs at least two tab entries.
        if (mBarListBean == null) {
            mBarListBean = New.parse(getArguments().getString("barListBean"), AppBean.DataBean.BarListBean.class);
            newTid=mBarListBean.getTabList().get(0).getTid();
            hotTid=mBarListBean.getTabList().get(1).getTid();
            tid=newTid;
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_topic_tab);
        // initView must run first, because setListener attaches listeners to views and to the
        // mAdapter that initView creates.
        initView();
        setListener();
    }
    private void setListener() {
        mXrvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, if the threshold works out to 465 px, scrolling down 300 and then
                // 200 gives 500 and shows the pinned bar. Scrolling back up 100 gives 400 and
                // hides it again.
                location=location+dy;
                if(location>DensityUtils.dp2px(155)){
                    mRlTab.setVisibility(View.VISIBLE);
                }else{
                    mRlTab.setVisibility(View.GONE);
                }
            }
        });
        mCbNewTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // The checked box is made unclickable so a second tap cannot uncheck it; this
                    // keeps exactly one tab selected, and the listener acts only when isChecked is
                    // true.
                    mCbNewTab.setClickable(false);
                    mCbHotTab.setClickable(true);
                    mCbHotTab.setChecked(false);
                    mVNewLineTab.setVisibility(View.VISIBLE);
                    mVHotLineTab.setVisibility(View.GONE);
                    // Checking the header twin runs mCbNew's listener, which does the actual data
                    // swap.
                    mCbNew.setChecked(true);
                }
            }
        });
        mCbHotTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCbHotTab.setClickable(false);
                    mCbNewTab.setClickable(true);
                    mCbNewTab.setChecked(false);
                    mVHotLineTab.setVisibility(View.VISIBLE);
                    mVNewLineTab.setVisibility(View.GONE);
                    mCbHot.setChecked(true);
                }
            }
        });
        // Tapping a pinned tab jumps the list to the top and resets the scroll sum to match that
        // position.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXrvContent.stopScroll();
                mXrvContent.scrollToPosition(0);
                location=0;
            }
        };
        mCbNewTab.setOnClickListener(onClickListener);
        mCbHotTab.setOnClickListener(onClickListener);
        mCbNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCbNew.setClickable(false);
                    mCbHot.setClickable(true);
                    mCbHot.setChecked(false);
                    // This mirrors the selection into the pinned pair. That box's listener then
                    // checks mCbNew, which is already checked, so setChecked fires no further
                    // change and the chain stops.
                    mCbNewTab.setChecked(true);
                    mVNewLine.setVisibility(View.VISIBLE);
                    mVHotLine.setVisibility(View.GONE);
                    // Order matters: the hot rows are saved into mHotTabDatas before mDatas is
                    // cleared, otherwise they are lost. tid is switched before ids are recomputed
                    // so later refreshes and loads use the new tab.
                    mHotTabDatas.clear();
                    mHotTabDatas.addAll(mDatas);
                    mDatas.clear();
                    tid=newTid;
                    // The new tab is never fetched from here; it shows whatever was cached when
                    // the user last left it. For example, with 20 new rows, switching to hot saves
                    // those 20 in mNewTabDatas, and switching back restores the same 20.
                    mDatas.addAll(mNewTabDatas);
                    mAdapter.notifyDataSetChanged();
                    // If the restored list is empty, initLastOrFirstId leaves firstId and lastId
                    // as they were.
                    initLastOrFirstId();
                }
            }
        });
        mCbHot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCbHot.setClickable(false);
                    mCbNew.setClickable(true);
                    mCbNew.setChecked(false);
                    mCbHotTab.setChecked(true);
                    mVHotLine.setVisibility(View.VISIBLE);
                    mVNewLine.setVisibility(View.GONE);
                    // Same swap in the other direction: the new-tab rows go to mNewTabDatas before
                    // mDatas is cleared.
                    mNewTabDatas.clear();
                    mNewTabDatas.addAll(mDatas);
                    mDatas.clear();
                    tid=hotTid;
                    // This is the first visit to the hot tab. The emptied list is shown at once,
                    // the anchors are reset, and a mode "1" request is posted without an infoId.
                    if(mHotTabDatas.isEmpty()){
                        mAdapter.notifyDataSetChanged();
                        firstId=null;
                        lastId=null;
                        Map<String, String> thisMap = New.map();
                        thisMap.put("barId", mBarListBean.getAbid());
                        thisMap.put("tabId",hotTid);
                        thisMap.put("mode", "1");
                        thisMap.put("infoId", firstId);
                        X.post(NetConfig.TOPIC_HOME, thisMap, new MyCallBack<String>(getContext()) {
                            @Override
                            public void onResponse(String result) {
                                InfoBean mInfoBean = New.parse(result, InfoBean.class);
                                List<InfoBean.DataBean.InfoListBean> infoList = mInfoBean.getData().getInfoList();
                                // The reply is appended to the emptied list. Unlike initData, this
                                // path leaves the hot strip and the refresh indicator alone.
                                mDatas.addAll(infoList);
                                mAdapter.notifyDataSetChanged();
                                initLastOrFirstId();
                            }
                        });
                    }else{
                        // This restores the hot rows saved when the user last switched back to
                        // new.
                        mDatas.addAll(mHotTabDatas);
                        mAdapter.notifyDataSetChanged();
                        initLastOrFirstId();
                    }

                }
            }
        });
        mTvAllTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),AllTopicActivity.class);
                // Opens the all-topics screen for this bar, passing the bar id under "id".
                intent.putExtra("id",mBarListBean.getAbid());
                startActivity(intent);
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A row tap opens the post screen with no extras; the comment button in convert
                // opens the same screen with "comment" set to true.
                Intent intent=new Intent(getContext(), InvitationContentActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initView() {
        RelativeLayout mRlAction = (RelativeLayout) findViewById(R.id.v_actionbar);
        mRlAction.setVisibility(View.GONE);
        // The action bar is shown only when getOpenTitle() is 1, and its background image only
        // when the title image string is non-empty.
        if (mBarListBean.getOpenTitle() == 1) {
            mRlAction.setVisibility(View.VISIBLE);
            TextView mTvTitle = (TextView) findViewById(R.id.v_title);
            mTvTitle.setText(mBarListBean.getTitle().getName());
            if (!TextUtils.isEmpty(mBarListBean.getTitle().getImg())) {
                ImageView mIvBg = (ImageView) findViewById(R.id.v_bg);
                X.setImg(mIvBg, mBarListBean.getTitle().getImg());
                mIvBg.setVisibility(View.VISIBLE);
            }
        }

        mRlTab = (RelativeLayout) findViewById(R.id.rl_tab);
        mXrvContent = (XRecyclerView) findViewById(R.id.xrv_content);
        mXrvContent.setLayoutManager(new LinearLayoutManager(getContext()));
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
        mAdapter = new CommonAdapter<InfoBean.DataBean.InfoListBean>(getContext(), R.layout.item_invitation_list, mDatas) {
            @Override
            protected void convert(ViewHolder holder, final InfoBean.DataBean.InfoListBean infoListBean, int position) {
                String userImg = infoListBean.getUserImg();
                if(!TextUtils.isEmpty(userImg)){
                    holder.setImage(R.id.civ_head,userImg);
                }else {
                    CircleImageView circleImageView = holder.getView(R.id.civ_head);
                    circleImageView.setImageResource(R.drawable.ic_head);
                }

                String title = infoListBean.getTitle();
                // Titles longer than 10 characters are cut to their first 8 plus the suffix. A
                // 12-character title shows 8 characters and the suffix, while a 10-character title
                // shows in full.
                if(title.length()>10){
                    title=title.substring(0,8)+"…#";
                }
                holder.setText(R.id.tv_topic,title);
                holder.setText(R.id.tv_name,infoListBean.getAuther());
                holder.setText(R.id.tv_time,infoListBean.getStime());
                holder.setText(R.id.tv_invitation_content,infoListBean.getContent());

                List<String> imgList = infoListBean.getImgList();
                // Only the first image is shown. The count label appears only for two or more
                // images; for example, three images show 3 followed by the label's suffix.
                if(imgList!=null){
                    holder.setImage(R.id.iv_img,imgList.get(0));
                    holder.setVisible(R.id.iv_img,true);
                    if(imgList.size()>1){
                        holder.setVisible(R.id.tv_num,true);
                        holder.setText(R.id.tv_num,imgList.size() +"图");
                    }else{
                        holder.setVisible(R.id.tv_num,false);
                    }
                }else {
                    holder.setVisible(R.id.tv_num,false);
                    holder.setVisible(R.id.iv_img,false);
                }

                // Appending "" turns each count into text for setText.
                holder.setText(R.id.tv_comment,infoListBean.getRemarkCount()+"");
                holder.setText(R.id.tv_praise,infoListBean.getLikeCount()+"");
                holder.setText(R.id.tv_browse,infoListBean.getReadCount()+"");

                TextView textView = holder.getView(R.id.tv_praise);
                // A liked post gets ThemeUtils' small icon, and any other post gets btn_good_off,
                // drawn to the left of the count.
                if(infoListBean.getIsLike()){
                    textView.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getSmallGoodIconId(),0,0,0);
                }else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_good_off,0,0,0);
                }
                // A click listener is set on every bind, so a recycled holder always opens with
                // its current row.
                holder.setOnClickListener(R.id.tv_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), InvitationContentActivity.class);
                        intent.putExtra("comment",true);
                        startActivity(intent);
                    }
                });
            }
        };
        mXrvContent.setRefreshProgressStyle(17);
        mXrvContent.setLoadingMoreProgressStyle(4);
        // The header is inflated against mXrvContent for layout parameters but not attached;
        // addHeaderView places it above the rows.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_home_head, mXrvContent, false);
        mXrvContent.addHeaderView(headView);
        mXrvContent.setAdapter(mAdapter);
        // With the listener set above, this refreshing call is the only path to the first
        // initData.
        mXrvContent.setRefreshing(true);
        // The header widgets are looked up in headView, while the pinned copies below come from
        // the fragment's own layout.
        mTvAllTopic = (TextView) headView.findViewById(R.id.tv_all_topic);
        mRvHotTopic = (RecyclerView) headView.findViewById(R.id.rv_hot_topic);
        mCbNew = (CheckBox) headView.findViewById(R.id.cb_new);
        mCbHot = (CheckBox) headView.findViewById(R.id.cb_hot);
        mVNewLine = headView.findViewById(R.id.v_new_line);
        mVHotLine = headView.findViewById(R.id.v_hot_line);
        mCbNewTab = (CheckBox) findViewById(R.id.cb_new_tab);
        mCbHotTab = (CheckBox) findViewById(R.id.cb_hot_tab);
        mVNewLineTab = findViewById(R.id.v_new_line_tab);
        mVHotLineTab = findViewById(R.id.v_hot_line_tab);
        // Must run after mRvHotTopic is found above.
        initHotTopic();
    }

    class HotViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv;
        private TextView mTv;

        public HotViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.iv_img);
            mTv = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * Sets up the horizontal hot-topic strip. Its adapter reads the mHotDatas field, not a copy,
     * on every call.
     */
    private void initHotTopic() {
        mRvHotTopic.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHotAdapter = new RecyclerView.Adapter<HotViewHolder>() {
            @Override
            public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_topic, parent, false);
                return new HotViewHolder(v);
            }

            @Override
            public void onBindViewHolder(HotViewHolder holder, int position) {
                final InfoBean.DataBean.ImgListBean imgListBean = mHotDatas.get(position);
                X.setImg(holder.mIv,imgListBean.getUrl());
                String title = imgListBean.getTitle();
                // Titles longer than 12 characters are cut to their first 10 plus the suffix.
                if(title.length()>12){
                    title=title.substring(0,10)+"…#";
                }
                holder.mTv.setText(title);
                holder.mIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getContext(),TopicContentActivity.class);
                        // The tapped topic's iid is passed to TopicContentActivity under "id".
                        intent.putExtra("id",imgListBean.getIid());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mHotDatas.size();
            }
        };
        mRvHotTopic.setAdapter(mHotAdapter);
    }

    /**
     * Requests rows after lastId in the current tab with mode "2". An empty reply ends loading and
     * shows a toast, and the rows and anchors stay as they were.
     */
    private void loadMoreData() {
        Map<String, String> thisMap = New.map();
        thisMap.put("barId", mBarListBean.getAbid());
        thisMap.put("tabId", tid);
        thisMap.put("mode", "2");
        thisMap.put("infoId", lastId);
        X.post(NetConfig.TOPIC_HOME, thisMap, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                InfoBean mInfoBean = New.parse(result, InfoBean.class);
                List<InfoBean.DataBean.InfoListBean> infoList = mInfoBean.getData().getInfoList();
                if(infoList.isEmpty()){
                    mXrvContent.loadMoreComplete();
                    T.toast("没有更多帖子了");
                }else{
                    mDatas.addAll(infoList);
                    mAdapter.notifyDataSetChanged();
                    mXrvContent.loadMoreComplete();
                    initLastOrFirstId();
                }
            }

            @Override
            public void onErrorResponse(String result) {
                // Ending loading on error stops the footer indicator; nothing else changes.
                mXrvContent.loadMoreComplete();
            }
        });
    }

    /**
     * Requests rows before firstId in the current tab with mode "1", and on reply also refreshes
     * the hot strip.
     */
    private void initData() {
        Map<String, String> thisMap = New.map();
        thisMap.put("barId", mBarListBean.getAbid());
        thisMap.put("tabId", tid);
        thisMap.put("mode", "1");
        thisMap.put("infoId", firstId);
        X.post(NetConfig.TOPIC_HOME, thisMap, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                InfoBean mInfoBean = New.parse(result, InfoBean.class);
                List<InfoBean.DataBean.InfoListBean> infoList = mInfoBean.getData().getInfoList();
                if(mDatas.isEmpty()){
                    mDatas.addAll(infoList);
                }else{
                    // Reversing and then inserting each row at index 0 keeps the reply's order
                    // ahead of the existing rows. For example, reply [A,B] on [C] becomes [B,A],
                    // then inserting B gives [B,C] and inserting A gives [A,B,C].
                    Collections.reverse(infoList);
                    for (InfoBean.DataBean.InfoListBean infoListBean : infoList) {
                        mDatas.add(0,infoListBean);
                    }
                }
                mAdapter.notifyDataSetChanged();


                List<InfoBean.DataBean.ImgListBean> imgList = mInfoBean.getData().getImgList();

                // The hot strip is replaced only when it or the reply's list is empty or its first
                // iid differs, which avoids rebinding an unchanged strip.
                if(mHotDatas.isEmpty()||imgList.isEmpty()||imgList.get(0).getIid()!=mHotDatas.get(0).getIid()){
                    // The field now refers to the reply's list object.
                    mHotDatas=imgList;
                    mHotAdapter.notifyDataSetChanged();
                }

                mXrvContent.refreshComplete();
                // The scroll sum is reset, so the pinned tab bar logic starts again from zero
                // after a refresh.
                location=0;
                initLastOrFirstId();
            }

            @Override
            public void onErrorResponse(String result) {
                // On error only the refresh indicator stops; the rows, the strip and the anchors
                // keep their previous values.
                mXrvContent.refreshComplete();
            }
        });
    }

    /**
     * Reads the anchors from the ends of mDatas. For example, with rows [A, …, Z], firstId becomes
     * A's iid and lastId becomes Z's.
     */
    private void initLastOrFirstId() {
        if(!mDatas.isEmpty()){
            firstId=mDatas.get(0).getIid();
            lastId=mDatas.get(mDatas.size()-1).getIid();
        }
    }


}
