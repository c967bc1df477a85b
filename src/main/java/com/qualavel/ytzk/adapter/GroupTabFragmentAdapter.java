/*
 * Builds the tabs and pages for one bar entry of AppBean, where each TabListBean gets a text tab
 * and a ChildTabFragment. All fragments are created together on the first getFragmentForPage call
 * and are reused by position after that. getCount treats a null tab list as zero tabs, so the
 * pager then asks for no pages.
 */
package com.qualavel.ytzk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.ui.news.ChildTabFragment;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.U;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class GroupTabFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private AppBean.DataBean.BarListBean mBarListBean;
    /**
     * initFragment fills this list in tab-list order, so index i holds the fragment for tab i.
     */
    private List<LazyFragment> mFragmentList = New.list();

    public GroupTabFragmentAdapter(FragmentManager fragmentManager, AppBean.DataBean.BarListBean barListBean) {
        super(fragmentManager);
        mBarListBean = barListBean;
    }

    @Override
    public int getCount() {
        return mBarListBean.getTabList() == null ? 0 : mBarListBean.getTabList().size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = U.getView(R.layout.view_tab_text, container);
        }

        TextView textView = (TextView) convertView;

        // The padding follows the same edge rule as the other tab adapters. With three tabs,
        // position 0 gets 10dp left and 20dp right, position 1 gets 20dp right, and position 2
        // gets 10dp right.
        if (position == 0) {
            textView.setPadding(DensityUtils.dp2px(10),0,DensityUtils.dp2px(20),0);
        } else if (position < getCount() - 1) {
            textView.setPadding(0,0,DensityUtils.dp2px(20),0);
        } else {
            textView.setPadding(0,0,DensityUtils.dp2px(10),0);
        }

        textView.setText(mBarListBean.getTabList().get(position).getName());

        textView.setTextSize(18);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The first page request builds every fragment, and later requests only index the cached
        // list.
        initFragment();
        return mFragmentList.get(position);
    }

    private void initFragment() {
        // This early return keeps repeated calls from appending duplicate fragments.
        if (!mFragmentList.isEmpty()) return;
        for (AppBean.DataBean.BarListBean.TabListBean tabListBean : mBarListBean.getTabList()) {
            // Each fragment receives its own tab entry together with the abid of the bar it
            // belongs to.
            ChildTabFragment fragment = new ChildTabFragment(tabListBean,mBarListBean.getAbid());
            mFragmentList.add(fragment);
        }
    }
}
