/*
 * Sets up the app's main tabs. Names come from the menu_list string array, icons from ThemeUtils,
 * and pages from the AppBean bar list, mapped by each bar's type. The tab count follows the name
 * array and the page list follows the bar list, so both must line up position by position and hold
 * at most five entries to fit tabIcons. Fragments are built once on the first page request.
 * getItemPosition returning POSITION_NONE makes the pager treat every page as changed after a
 * data-set change.
 */
package com.qualavel.ytzk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.ui.my.UserCenterFragment;
import com.qualavel.ytzk.ui.news.GroupTabFragment;
import com.qualavel.ytzk.ui.topic.TopicTabFragment;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.U;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainTabFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private AppBean mAppBean;
    private List<String> mTabNameList;
    /**
     * These five icon ids are read once, when the adapter is created, and tab position i uses
     * index i.
     */
    private int[] tabIcons = new int[]{ThemeUtils.getTabOneIconId(),
            ThemeUtils.getTabTwoIconId(),
            ThemeUtils.getTabThreeIconId(),
            ThemeUtils.getTabFourIconId(),
            ThemeUtils.getTabFiveIconId()};

    private List<LazyFragment> mFragmentList = New.list();

    public MainTabFragmentAdapter(FragmentManager fragmentManager, AppBean appBean) {
        super(fragmentManager);
        mAppBean = appBean;
        // The string array resource is copied into a new list that getCount and getViewForTab
        // read.
        mTabNameList = new ArrayList<>(Arrays.asList(App.getInstance().getResources().getStringArray(R.array.menu_list)));
    }

    @Override
    public int getCount() {
        return mTabNameList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = U.getView(R.layout.view_tab_text, container);
        }

        TextView textView = (TextView) convertView;
        textView.setText(mTabNameList.get(position));
        // The icon is placed above the label at its intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
        return textView;
    }

    private void initFragment() {
        if (!mFragmentList.isEmpty()) return;

        for (AppBean.DataBean.BarListBean barListBean : mAppBean.getData().getBarList()) {
            // Only types 1, 3 and 99 add a fragment, and any other type adds nothing, which shifts
            // later bars down. For example, bar types 1, 2 and 99 produce two fragments, at pages
            // 0 and 1.
            switch (barListBean.getType()) {
                case 1:
                    GroupTabFragment groupTabFragment = new GroupTabFragment(barListBean);
                    mFragmentList.add(groupTabFragment);
                    break;
                case 3:
                    TopicTabFragment topicTabFragment = new TopicTabFragment(barListBean);
                    mFragmentList.add(topicTabFragment);
                    break;
                case 99:
                    UserCenterFragment userCenterFragment = new UserCenterFragment();
                    mFragmentList.add(userCenterFragment);
                    break;
            }
        }
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        initFragment();
        return mFragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its position, so it rebuilds
        // the pages whenever the data set changes.
        return POSITION_NONE;
    }
}
