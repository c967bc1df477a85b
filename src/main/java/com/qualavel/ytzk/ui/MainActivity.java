package com.qualavel.ytzk.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.MainTabFragmentAdapter;
import com.qualavel.ytzk.util.SPHelper;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * Main screen: one page per bar of the stored app config, chosen from the bottom tab bar.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        ViewPager viewPager = (ViewPager) find(R.id.vp_content);
        FixedIndicatorView tabBar = (FixedIndicatorView) find(R.id.fiv_tab);
        MainTabFragmentAdapter adapter = new MainTabFragmentAdapter(getSupportFragmentManager(), SPHelper.getAppBean());
        // Every page stays attached: a detached news page would lose the pager its tab pages live in.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        new IndicatorViewPager(tabBar, viewPager).setAdapter(adapter);
    }
}
