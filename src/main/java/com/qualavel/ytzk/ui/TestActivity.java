/*
 * Activity that only inflates the fmt_newslive layout when created. It has no listeners, data
 * binding or result handling, so everything it shows comes from that layout.
 */
package com.qualavel.ytzk.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.qualavel.ytzk.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shizhefei.view.indicator.FixedIndicatorView;

public class TestActivity extends AppCompatActivity {
    private XRecyclerView mRvList;
    private FixedIndicatorView mBannerIndicator;
    private ViewPager mBannerViewPager;
    private LinearLayout mBannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmt_newslive);
    }
}
