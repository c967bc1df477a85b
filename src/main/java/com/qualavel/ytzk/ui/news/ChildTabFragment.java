/*
 * Shows one news tab as a pull-to-refresh list, with an optional image banner as its header. A
 * refresh sends firstId and puts the new items on top. A load-more sends lastId and appends the
 * items. After each batch, firstId and lastId are reread from the two ends of mDatas. The first
 * refresh that finds images builds the banner, and later refreshes refill it in place. Each batch
 * briefly slides down a message bar showing the count, which mHandler hides again after three
 * seconds, and banner auto-play follows the fragment's start and stop.
 */
package com.qualavel.ytzk.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.BannerAdatper;
import com.qualavel.ytzk.adapter.NewsItemAdapter;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.model.InfoBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.T;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.HorizontalDividerItemDecoration;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChildTabFragment extends LazyFragment {

    private XRecyclerView mRvList;
    private TextView mTvMsg;
    private LinearLayout mLlMsg;
    private AppBean.DataBean.BarListBean.TabListBean mTabListBean;
    private NewsItemAdapter mAdapter;
    /**
     * mDatas is the adapter's own list, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<InfoBean.DataBean.InfoListBean> mDatas = New.list();
    /**
     * Holds the items of the latest response and is replaced by each one.
     */
    private List<InfoBean.DataBean.InfoListBean> mTempDatas = New.list();
    private List<InfoBean.DataBean.ImgListBean> mBannerDatas = New.list();
    private RelativeLayout mBannerLayout;
    private BannerComponent mBannerComponent;
    private FixedIndicatorView mBannerIndicator;
    private ViewPager mBannerViewPager;
    private BannerAdatper mBannerAdapter;
    /**
     * True only when the banner has more than one image; every auto-play start checks it.
     */
    private boolean isAuto;
    /**
     * firstId and lastId hold the ids of the first and last items in mDatas, and stay null until a
     * non-empty batch arrives.
     */
    private String firstId;
    private String lastId;
    private InfoBean mInfoBean;
    private Handler mHandler;

    /**
     * Used when the system recreates the fragment; the tab and bar id then come from the arguments
     * in onCreateViewLazy.
     */
    public ChildTabFragment() {
    }

    private String barId;
    public ChildTabFragment(AppBean.DataBean.BarListBean.TabListBean bean,String abid){
        this.barId=abid;
        this.mTabListBean=bean;
        // Kept in the arguments too, so a fragment the system recreates gets its tab back.
        Bundle args = new Bundle();
        args.putString("tab", new Gson().toJson(bean));
        args.putString("abid", abid);
        setArguments(args);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // mTabListBean is null when the no-argument constructor built this fragment, and both
        // values are then parsed back from the JSON arguments.
        if (mTabListBean == null) {
            mTabListBean = New.parse(getArguments().getString("tab"), AppBean.DataBean.BarListBean.TabListBean.class);
            barId = getArguments().getString("abid");
        }
        setContentView(R.layout.fmt_child_tab);
        initViews();
    }

    private void initViews() {
        mTvMsg = (TextView)findViewById(R.id.tv_msg);
        mLlMsg = (LinearLayout)findViewById(R.id.ll_msg);
        mRvList = (XRecyclerView)findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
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
        mAdapter = new NewsItemAdapter(getContext(),mDatas);
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .margin(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin), getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin))
                .visibilityProvider(mAdapter)
                .build());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // With banner images present, the list index is one lower than the position,
                // treating the banner header as the first row; for example, position 3 opens
                // mDatas.get(2).
                int i=position;
                if(!mBannerDatas.isEmpty()){
                    i=position-1;
                }
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // The content id is passed to the detail screen as a string extra under "id".
                intent.putExtra("id",mDatas.get(i).getContentId()+"");
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRvList.setRefreshProgressStyle(0);
        mRvList.setLoadingMoreProgressStyle(23);
        mRvList.setAdapter(mAdapter);
        // Starting in the refreshing state calls onRefresh on the listener set above, which is how
        // the first page load is requested.
        mRvList.setRefreshing(true);
        // Used only to schedule and cancel the message bar's hide runnable.
        mHandler = new Handler();
    }

    /**
     * Runs once, on the first refresh; later refreshes go to updateBanner. mBannerDatas is
     * replaced by the response's list, when it has one, and that same list object is handed to
     * the banner adapter.
     */
    private void initBanner(){
        if (mInfoBean.getData().getImgList() != null) mBannerDatas=mInfoBean.getData().getImgList();
        if(mBannerDatas==null || mBannerDatas.isEmpty()){
            return;
        }
        mBannerLayout = (RelativeLayout) U.getView(R.layout.view_banner);
        mBannerViewPager = (ViewPager) mBannerLayout.findViewById(R.id.banner_viewPager);
        mBannerIndicator = (FixedIndicatorView) mBannerLayout.findViewById(R.id.banner_indicator);
        mBannerComponent = new BannerComponent(mBannerIndicator, mBannerViewPager, false);
        // 多于一张时自动轮播
        isAuto = mBannerDatas.size()>1;
        mBannerAdapter = new BannerAdatper(getContext(),mBannerDatas);
        mBannerComponent.setAdapter(mBannerAdapter);
        // Keeps up to three banner pages on each side of the current one alive, with a 5 dp gap
        // set between pages below.
        mBannerComponent.setPageOffscreenLimit(3);
        if (isAuto) {
            // 显示indicator
            mBannerIndicator.setVisibility(View.VISIBLE);
            // 开启自动轮播,5秒切换下一个
            mBannerComponent.setAutoPlayTime(5000);
            mBannerComponent.startAutoPlay();
        } else {
            // 隐藏indicator
            mBannerIndicator.setVisibility(View.GONE);
            // 停止自动轮播
            mBannerComponent.stopAutoPlay();
        }
        mBannerViewPager.setPageMargin(DensityUtils.dp2px(5));
        mBannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsePixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING: // 拖动时停止自动轮播
                        if (isAuto) {
                            mBannerComponent.stopAutoPlay();
                        }
                        break;
                    // Auto-play resumes once the page settles after the drag paused it.
                    case ViewPager.SCROLL_STATE_SETTLING:
                        if (isAuto) {
                            mBannerComponent.startAutoPlay();
                        }
                        break;
                }
            }
        });
        // The banner goes in as a list header, and the list is then redrawn so the header shows.
        mRvList.addHeaderView(mBannerLayout);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only called once the banner exists. A missing or empty image list keeps the current banner.
     * Otherwise the shared list is refilled in place so the adapter sees the change.
     */
    private void updateBanner() {
        if (mInfoBean.getData().getImgList() == null || mInfoBean.getData().getImgList().isEmpty()){
            return;
        }
        mBannerDatas.clear();
        mBannerDatas.addAll(mInfoBean.getData().getImgList());
        mBannerAdapter.notifyDataSetChanged();
    }

    /**
     * On an empty list both ids keep their previous values.
     */
    private void initLastOrFirstId() {
        if (!mDatas.isEmpty()){
            firstId = mDatas.get(0).getIid();
            lastId = mDatas.get(mDatas.size() - 1).getIid();
        }
    }

    private void postLoadMore() {
        Map<String,String> map = New.map();
        // Mode "2" paired with lastId, the id of the bottom item, makes the load-more request;
        // refresh sends mode "1" with firstId.
        map.put("barId",barId);
        map.put("tabId",mTabListBean.getTid());
        map.put("infoId",lastId);
        map.put("mode","2");
        X.post(NetConfig.INFO_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                mRvList.loadMoreComplete();
                mInfoBean = New.parse(result, InfoBean.class);
                mTempDatas = mInfoBean.getData().getInfoList();
                // An empty page shows the message with a count of 0 and turns off load-more;
                // nothing in this class turns it back on.
                if (mTempDatas.isEmpty()){
                    showMsgLayout(mTempDatas.size());
                    mRvList.setLoadingMoreEnabled(false);
                }else {
                    loadMoreData();
                }
            }

            @Override
            public void onErrorResponse(String result) {
                mRvList.loadMoreComplete();
                T.toast(result);
            }
        });
    }

    private void postRefresh() {
        //首次加载时初始化轮播图,之后只更新
        Map<String,String> map = New.map();
        map.put("barId",barId);
        map.put("tabId",mTabListBean.getTid());
        // On the first refresh firstId is still null, since no batch has arrived yet.
        map.put("infoId",firstId);
        map.put("mode","1");
        X.post(NetConfig.INFO_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                mRvList.refreshComplete();
                mInfoBean = New.parse(result, InfoBean.class);
                mTempDatas = mInfoBean.getData().getInfoList();
                // An empty batch only shows the message, leaving mDatas and the ids unchanged.
                if (mTempDatas.isEmpty()){
                    showMsgLayout(mTempDatas.size());
                }else {
                    initData();
                }
                // The banner step runs whether or not items came back. mBannerLayout stays null
                // until initBanner finds images, so each refresh tries to build the banner until
                // one does.
                if (mBannerLayout==null){
                    initBanner();
                }else{
                    updateBanner();
                }
            }

            @Override
            public void onErrorResponse(String result) {
                mRvList.refreshComplete();
                T.toast(result);
            }
        });
    }

    private void loadMoreData() {
        // Appends the batch at the bottom, and the message reports how many items were added.
        mDatas.addAll(mTempDatas);
        mAdapter.notifyDataSetChanged();
        showMsgLayout(mTempDatas.size());
        initLastOrFirstId();
    }

    private void initData() {
        // The first batch goes in as is. Later batches are reversed and then inserted one by one
        // at index 0, which keeps their received order on top. Example: mDatas [C, D] and batch
        // [A, B] reverse to [B, A]; inserting B and then A gives [A, B, C, D]. The reverse also
        // reorders mTempDatas itself.
        if (mDatas.isEmpty()){
            mDatas.addAll(mTempDatas);
        }else {
            Collections.reverse(mTempDatas);
            for (InfoBean.DataBean.InfoListBean bean : mTempDatas){
                mDatas.add(0,bean);
            }
        }
        mAdapter.notifyDataSetChanged();
        showMsgLayout(mTempDatas.size());
        initLastOrFirstId();
    }

    private void showMsgLayout(int count) {
        // The bar counts as shown when its translation equals its height. It is then hidden first,
        // which also cancels the pending hide so the three-second timer starts over.
        float currTranslateY = ViewHelper.getTranslationY(mLlMsg);
        if (currTranslateY==mLlMsg.getHeight()){//已显示时先隐藏
            hideMsgLayout();
        }
        // A count of 0 shows a no-new-items text; any other count shows how many items were
        // recommended.
        if (count==0){
            mTvMsg.setText("暂时没有最新资讯了");
        }else {
            mTvMsg.setText("为您推荐了"+count+"条资讯");
        }
        // Slides the bar down by its own height and schedules the hide 3000 ms later.
        ViewPropertyAnimator.animate(mLlMsg).translationY(mLlMsg.getHeight());
        mHandler.postDelayed(mHideMsgLayoutRunnable,3000);
    }
    private void hideMsgLayout() {
        mHandler.removeCallbacks(mHideMsgLayoutRunnable);
        // Hiding moves the bar to minus its height, not back to 0.
        ViewPropertyAnimator.animate(mLlMsg).translationY(-mLlMsg.getHeight());
    }

    Runnable mHideMsgLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideMsgLayout();
        }
    };

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        if (mBannerComponent != null) {
            mBannerComponent.stopAutoPlay();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Auto-play restarts only for a banner with more than one image.
        if (mBannerComponent != null && isAuto) {
            mBannerComponent.startAutoPlay();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops a pending hide so it does not run against the destroyed view.
        mHandler.removeCallbacks(mHideMsgLayoutRunnable);
    }
}
