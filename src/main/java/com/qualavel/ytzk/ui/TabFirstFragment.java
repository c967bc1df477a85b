/*
 * Builds the home tab: a titled screen with a scrolling tab strip over a ViewPager whose pages are
 * fragments supplied by TabFirstFragmentAdapter. The view is built in LazyFragment's
 * onCreateViewLazy rather than in onCreateView. Each lazy lifecycle override below calls super
 * first and then only logs, so the library's own lifecycle handling is kept.
 */
package com.qualavel.ytzk.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.TabFirstFragmentAdapter;
import com.qualavel.ytzk.util.L;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class TabFirstFragment extends LazyFragment {
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_tabfirst);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        ViewPager vp_content = (ViewPager) this.findViewById(R.id.vp_content);
        ScrollIndicatorView siv_tab = (ScrollIndicatorView) this.findViewById(R.id.siv_tab);
        TextView mTitle = (TextView) this.findViewById(R.id.v_title);
        mTitle.setText("首页");
        RelativeLayout mActionbar = (RelativeLayout) this.findViewById(R.id.v_actionbar);
        // setSplitAuto lets the strip spread its tabs across the width. The fading edge softens
        // the scrolled-off ends.
        siv_tab.setSplitAuto(true);
        siv_tab.setHorizontalFadingEdgeEnabled(true);
        // The first color is used for the selected tab's text and the second for unselected tabs.
        // The colors blend as the pager scrolls between tabs.
        siv_tab.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.theme_color), getResources().getColor(R.color
                .label_font_holo_gray)));
        // Keeps four pages on each side alive, so their fragments are not destroyed while the user
        // moves between nearby tabs.
        vp_content.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(siv_tab, vp_content);
        // The pages are nested fragments, so the child fragment manager is used and their
        // lifecycle follows this fragment.
        indicatorViewPager.setAdapter(new TabFirstFragmentAdapter(this.getChildFragmentManager()));
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        L.d("Fragment所在的Activity onResume, onResumeLazy " + this);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        L.d("Fragment 显示 " + this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        L.d("Fragment 掩藏 " + this);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        L.d("Fragment所在的Activity onPause, onPauseLazy " + this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        L.d("Fragment View将被销毁 " + this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("Fragment 所在的Activity onDestroy " + this);
    }


}
