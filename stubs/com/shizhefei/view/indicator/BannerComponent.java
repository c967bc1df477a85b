// Stand-in for the com.shizhefei indicator library: a ViewPager banner that turns its pages by
// itself from startAutoPlay until stopAutoPlay, while it has more than one.
package com.shizhefei.view.indicator;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

public class BannerComponent extends IndicatorViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoPlayTime = 3000;
    private boolean autoPlay;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            schedule();
        }
    };

    public BannerComponent(FixedIndicatorView indicator, ViewPager viewPager, boolean indicatorOutSide) {
        super(indicator, viewPager);
    }

    @Override
    public void setAdapter(IndicatorPagerAdapter adapter) {
        super.setAdapter(adapter);
        schedule();
    }

    public void setAutoPlayTime(long time) {
        autoPlayTime = time;
        schedule();
    }

    public void startAutoPlay() {
        autoPlay = true;
        schedule();
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(nextPage);
    }

    private void schedule() {
        handler.removeCallbacks(nextPage);
        if (autoPlay && adapter.getCount() > 1) {
            handler.postDelayed(nextPage, autoPlayTime);
        }
    }
}
