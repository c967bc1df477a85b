/*
 * Shows a news list tab with a banner header, pull-to-refresh and load-more, built only when the
 * lazy fragment first creates its view. Both loads are simulated. A delayed post on mHandler fills
 * the sample list with ten rows, notifies the adapter, ends the matching loading indicator and
 * slides a message bar in, which a timer hides three seconds later. The banner auto-plays while
 * the fragment is started and pauses while the user drags. All pending posts are dropped when the
 * view is destroyed.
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

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.BannerAdatper;
import com.qualavel.ytzk.adapter.NewsItemAdapter;
import com.qualavel.ytzk.model.InfoBean;
import com.qualavel.ytzk.model.TestBean;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.view.HorizontalDividerItemDecoration;
import com.qualavel.ytzk.view.commonadapter.MultiItemTypeAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class NewsLiveFragment extends LazyFragment {

    private NewsItemAdapter mAdapter;
    /**
     * Sample rows: a refresh resets the list to ten and each load-more adds ten, e.g. a refresh
     * followed by two load-mores leaves 30.
     */
    private List<TestBean> mDatas = new ArrayList<>();
    private XRecyclerView rv_list;
    private LinearLayout mMsgLayout;
    private RelativeLayout mBannerLayout;
    private ViewPager mBannerViewPager;
    private FixedIndicatorView mBannerIndicator;
    private BannerComponent mBannerComponent;
    private TextView mMsgText;
    private BannerAdatper mBannerAdapter;
    /**
     * Created at the end of initViews and used for the delayed loads and for the hide timer.
     */
    private Handler mHandler;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_newslive);
        initViews();
    }

    /**
     * Posted by showMsgLayout; hideMsgLayout removes any pending post of it.
     */
    Runnable mHideMsgLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideMsgLayout();
        }
    };

    private void showMsgLayout(String string) {
        // A translation equal to the bar's height means it is fully shown, so it is hidden first,
        // which also cancels the earlier timer. Example: with a 40 px bar, 40 is shown and -40 is
        // hidden.
        float currTranslateY = ViewHelper.getTranslationY(mMsgLayout);
        if (currTranslateY == mMsgLayout.getHeight()) {
            hideMsgLayout();
        }
        mMsgText.setText("为你推荐了10条新闻");
        ViewPropertyAnimator.animate(mMsgLayout).translationY(mMsgLayout.getHeight());
        // Hides the bar again after 3000 ms.
        mHandler.postDelayed(mHideMsgLayoutRunnable, 3000);
    }

    private void hideMsgLayout() {
        // Cancels a pending timer so that a hide done early is not run again later.
        mHandler.removeCallbacks(mHideMsgLayoutRunnable);
        ViewPropertyAnimator.animate(mMsgLayout).translationY(-mMsgLayout.getHeight());
    }

    private void initViews() {
        mMsgText = (TextView) findViewById(R.id.tv_msg);
        mMsgLayout = (LinearLayout) findViewById(R.id.ll_msg);
        rv_list = (XRecyclerView) findViewById(R.id.rv_list);

        // The banner is inflated on its own and added as the list's header further down.
        mBannerLayout = (RelativeLayout) U.getView(R.layout.view_banner);
        mBannerViewPager = (ViewPager) mBannerLayout.findViewById(R.id.banner_viewPager);
        mBannerIndicator = (FixedIndicatorView) mBannerLayout.findViewById(R.id.banner_indicator);

        // Starts with an empty image list, keeps up to three pages offscreen and uses an auto-play
        // time of 5000, with 5 dp between pages.
        mBannerComponent = new BannerComponent(mBannerIndicator, mBannerViewPager, false);
        mBannerAdapter = new BannerAdatper(getContext(), new ArrayList<InfoBean.DataBean.ImgListBean>());
        mBannerComponent.setAdapter(mBannerAdapter);
        mBannerComponent.setPageOffscreenLimit(3);
        mBannerComponent.setAutoPlayTime(5000);
        mBannerViewPager.setPageMargin(DensityUtils.dp2px(5));
        mBannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto-play pauses while the user drags and resumes once the page settles.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mBannerComponent.stopAutoPlay();
                }
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    mBannerComponent.startAutoPlay();
                }
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pulling down calls initData and reaching the end calls loadMoreData.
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
        // The sample rows in mDatas are TestBeans, which the news row layouts cannot show, so the
        // adapter gets its own news list.
        mAdapter = new NewsItemAdapter(getContext(), new ArrayList<InfoBean.DataBean.InfoListBean>());
        rv_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.light_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .margin(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin),
                        getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin))
                .visibilityProvider(mAdapter)
                .build());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(getActivity(), NewsDetailActivity.class));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
                                           int position) {
                return false;
            }
        });
        rv_list.setRefreshProgressStyle(13);
        rv_list.setLoadingMoreProgressStyle(7);
        rv_list.addHeaderView(mBannerLayout);
        rv_list.setAdapter(mAdapter);
        // The loads post on mHandler, and the first refresh below starts one, so the handler is
        // made before it.
        mHandler = new Handler();
        rv_list.setRefreshing(true);
    }

    private void loadMoreData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Appends ten rows after 1000 ms without clearing, then ends the load-more
                // indicator.
                for (int i = 0; i < 10; i++) {
                    TestBean tb = new TestBean();
                    tb.setPos(i);
                    tb.setUsername("Add:" + i);
                    mDatas.add(tb);
                }
                mAdapter.notifyDataSetChanged();
                rv_list.loadMoreComplete();
                showMsgLayout("Add");
            }
        }, 1000);
    }

    private void initData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears before adding, so each refresh leaves exactly ten rows; this runs 1500 ms
                // after the pull.
                mDatas.clear();
                for (int i = 0; i < 10; i++) {
                    TestBean tb = new TestBean();
                    tb.setPos(i);
                    tb.setUsername("refresh:" + i);
                    mDatas.add(tb);
                }
                mAdapter.notifyDataSetChanged();
                rv_list.refreshComplete();
                showMsgLayout("refresh");
            }
        }, 1500);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // mBannerComponent is set only in initViews, which runs once the lazy view is built, so it
        // can still be null here.
        if (mBannerComponent != null) {
            mBannerComponent.stopAutoPlay();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Same null case as on stop; auto-play resumes each time the fragment starts again.
        if (mBannerComponent != null) {
            mBannerComponent.startAutoPlay();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops the pending loads and the hide timer, which would touch the views just destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
