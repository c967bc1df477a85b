/*
 * Supplies a four-tab pager in which each tab header is a text view labelled from tabNames and
 * each page is a lazily loaded news fragment. getCount comes from the name array, so the tab and
 * page counts always match. getFragmentForPage must return a fragment for every index below that
 * count.
 */
package com.qualavel.ytzk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.news.NewsLiveFragment;
import com.qualavel.ytzk.ui.news.NewsSightFragment;
import com.qualavel.ytzk.ui.news.NewsTimesFragment;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.U;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class TabFirstFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{
    /**
     * Tab labels in display order; the array length sets both the tab count and the page count.
     */
    private String tabNames[] = {"亚太直播间", "亚太时报", "冰冰视界", "洞见"};

    public TabFirstFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = U.getView(R.layout.view_tab_text, container);
        }
        // The cast assumes the root of the tab layout is a TextView, whether it was just created
        // or recycled.
        TextView textView = (TextView) convertView;
        // The first tab gets 10dp on the left and 20dp on the right, middle tabs only 20dp on the
        // right, and the last only 10dp on the right; with four tabs, positions 1 and 2 are the
        // middle ones.
        if(position==0){
            textView.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(20), 0);
        }else if(position<getCount()-1){
            textView.setPadding(0, 0, DensityUtils.dp2px(20), 0);
        }else {
            textView.setPadding(0, 0, DensityUtils.dp2px(10), 0);
        }

        textView.setText(tabNames[position]);
        // The size is set on every call and, through TextView.setTextSize(float), is read in
        // scaled pixels.
        textView.setTextSize(22);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NewsLiveFragment();
                break;
            case 1:
                fragment = new NewsTimesFragment();
                break;
            case 2:
                fragment = new NewsSightFragment();
                break;
            // Position 3, the fourth tab, falls to the default and gets a NewsSightFragment just
            // as position 2 does; every call returns a new instance.
            default:
                fragment = new NewsSightFragment();
                break;
        }
        return fragment;
    }

}
