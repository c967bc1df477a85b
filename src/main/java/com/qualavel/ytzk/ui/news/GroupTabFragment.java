/*
 * Shows one bar as a pager of child tab fragments, with a scrolling tab strip above it. The bar's
 * settings decide whether a title bar is shown, with its name and an optional background image,
 * and whether the tab strip and its line are shown. The pager and strip are joined through an
 * IndicatorViewPager whose adapter builds the pages from the bar.
 */
package com.qualavel.ytzk.ui.news;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.GroupTabFragmentAdapter;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.X;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class GroupTabFragment extends LazyFragment {

    private AppBean.DataBean.BarListBean mBarListBean;

    /**
     * Used when the system recreates the fragment; the bar is then read back from the arguments in
     * onCreateViewLazy.
     */
    public GroupTabFragment() {
    }

    public GroupTabFragment(AppBean.DataBean.BarListBean bean) {
        mBarListBean = bean;
        // Kept in the arguments too, so a fragment the system recreates gets its bar back.
        Bundle args = new Bundle();
        args.putString("bar", new Gson().toJson(bean));
        setArguments(args);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        if (mBarListBean == null) {
            mBarListBean = New.parse(getArguments().getString("bar"), AppBean.DataBean.BarListBean.class);
        }
        setContentView(R.layout.fmt_group_tab);
        initViews();
    }

    private void initViews() {
        ViewPager mvViewPager = (ViewPager) findViewById(R.id.vp_content);
        ScrollIndicatorView mScrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.siv_tab);
        RelativeLayout mRlAction = (RelativeLayout) findViewById(R.id.v_actionbar);
        // The title bar starts hidden and is shown only when openTitle is 1.
        mRlAction.setVisibility(View.GONE);
        View mVLine = findViewById(R.id.v_line);
        if (mBarListBean.getOpenTitle()==1){
            mRlAction.setVisibility(View.VISIBLE);
            TextView mTvTitle = (TextView) findViewById(R.id.v_title);
            mTvTitle.setText(mBarListBean.getTitle().getName());
            // The background image view is shown only when the title has a non-empty image.
            if (!TextUtils.isEmpty(mBarListBean.getTitle().getImg())){
                ImageView mIvBg = (ImageView) findViewById(R.id.v_bg);
                X.setImg(mIvBg,mBarListBean.getTitle().getImg());
                mIvBg.setVisibility(View.VISIBLE);
            }
        }
        // The tab strip and its divider line are made visible only when openTab is 1; otherwise
        // they keep the visibility set in the layout.
        if (mBarListBean.getOpenTab()==1){
            mVLine.setVisibility(View.VISIBLE);
            mScrollIndicatorView.setVisibility(View.VISIBLE);
        }
        mScrollIndicatorView.setSplitAuto(true);
        mScrollIndicatorView.setHorizontalFadingEdgeEnabled(true);
        // Sets the text colours for the selected and unselected tabs.
        mScrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.theme_light),getResources().getColor(R.color.label_font_holo_gray)));
        // The offscreen limit equals the tab count, so with 5 tabs all 5 pages stay alive; an
        // empty tab list uses 4 instead.
        mvViewPager.setOffscreenPageLimit(mBarListBean.getTabList().size()==0?4:mBarListBean.getTabList().size());

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mScrollIndicatorView, mvViewPager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        indicatorViewPager.setAdapter(new GroupTabFragmentAdapter(getChildFragmentManager(),mBarListBean));
    }
}
