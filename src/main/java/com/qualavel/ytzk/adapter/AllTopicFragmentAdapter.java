/*
 * Supplies four fixed topic tabs to an IndicatorViewPager, with labels taken from tabNames and
 * each page a new TopicListFragment. getCount follows the array length, so adding a name adds both
 * a tab and a page.
 */
package com.qualavel.ytzk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.topic.TopicListFragment;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.U;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class AllTopicFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private String[] tabNames = new String[]{"消费升级","问题消费","企业服务","智能硬件"};
    public AllTopicFragmentAdapter(FragmentManager fragmentManager) {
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

        TextView textView = (TextView) convertView;

        // Only the outer tabs get a 10dp edge margin. With four tabs, position 0 gets 10dp left
        // and 20dp right, positions 1 and 2 get 20dp right, and position 3 gets 10dp right only.
        if (position == 0) {
            textView.setPadding(DensityUtils.dp2px(10),0,DensityUtils.dp2px(20),0);
        } else if (position < getCount() - 1) {
            textView.setPadding(0,0,DensityUtils.dp2px(20),0);
        } else {
            textView.setPadding(0,0,DensityUtils.dp2px(10),0);
        }

        textView.setText(tabNames[position]);
        textView.setTextSize(16);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The position is ignored, so every tab shows the same kind of fragment with no arguments.
        return new TopicListFragment();
    }
}
