/*
 * Shows a swipeable full-screen gallery of the image paths passed in the "path" extra, with one
 * indicator dot per image. Each page is built by the adapter and tagged with its index. The
 * page-change listener records the page being left when a drag starts, and once the new page is
 * selected it calls enable and refresh on the PhotoView of the page that was left. So the state
 * kept between the two callbacks is oldPosition, written at drag start and read at selection.
 */
package com.qualavel.ytzk.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.util.L;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.photoview.PhotoView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

/**
 * 图片浏览界面
 */

public class PhotoActivity extends BaseActivity {
    private FixedIndicatorView mGuideIndicator;
    private ViewPager mGuideViewPager;
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Comes from the "path" extra. It sets the page count and gives each page its image, so it
     * must be non-null before the adapter is attached in initView.
     */
    private ArrayList<String> path;
    /**
     * Index of the page shown when the last drag began. It is written in onPageScrollStateChanged
     * and read in onPageSelected.
     */
    private int oldPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo);
        path = getIntent().getExtras().getStringArrayList("path");
        L.e("path>>" + path.toString());
        initView();
    }

    private void initView() {
        mGuideViewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        mGuideIndicator = (FixedIndicatorView) findViewById(R.id.guide_indicator);
        mIndicatorViewPager = new IndicatorViewPager(mGuideIndicator, mGuideViewPager);
        // Keeps up to four pages on each side alive. This makes it likely that the page just left
        // is still attached when onPageSelected looks it up.
        mIndicatorViewPager.setPageOffscreenLimit(4);
        mIndicatorViewPager.setAdapter(mAdapter);

        mGuideViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tags are boxed Integers, so findViewWithTag matches by equals. A swipe from page
                // 2 to page 3 records 2 at drag start, then finds the view tagged 2 here.
                View viewPagerItem = mGuideViewPager.findViewWithTag(oldPosition);
                // The old page may have been destroyed, so a missing view is simply skipped.
                if (viewPagerItem != null) {
                    PhotoView pv_photo = (PhotoView) viewPagerItem.findViewById(R.id.pv_photo);
                    pv_photo.enable();
                    pv_photo.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The position is captured before the page changes.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    oldPosition = mGuideViewPager.getCurrentItem();
            }
        });
    }


    private IndicatorViewPager.IndicatorPagerAdapter mAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        @Override
        public View getViewForTab(int i, View convertView, ViewGroup viewGroup) {
            // Dots carry no per-page data, so a recycled dot view is returned unchanged.
            if (convertView == null)
                convertView = U.getView(R.layout.view_guide_dot, viewGroup);
            return convertView;
        }

        @Override
        public int getCount() {
            return path.size();
        }

        @Override
        public View getViewForPage(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = U.getView(R.layout.item_guide_photo, viewGroup);
            }
            // Tagged with its position, so onPageSelected finds the page whatever its child index.
            view.setTag(i);
            PhotoView pv_photo = (PhotoView) view.findViewById(R.id.pv_photo);
            // A recycled page view may hold state from an earlier image, so its PhotoView is
            // enabled and refreshed before the new path is bound.
            pv_photo.enable();
            pv_photo.refresh();
            X.setImg(pv_photo, path.get(i));
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so it rebuilds all pages rather than keeping the old ones.
            return PagerAdapter.POSITION_NONE;
        }
    };

}
