/*
 * Shows a full-screen, swipeable series of guide images with a dot indicator, then hands off to
 * the main screen. initView reads the stored app config through SPHelper. If the config has no
 * guide list, it goes straight to goToMain. Otherwise it sizes mImages from the list, attaches
 * mAdapter to the pager and indicator, and shows the join button only on the last page. goToMain
 * records the current version code when config exists, then finishes so this screen is not left on
 * the back stack.
 */
package com.qualavel.ytzk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.MainActivity;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.U;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter;
import com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter;

public class GuideActivity extends BaseActivity {
	private ViewPager mGuideViewPager;
	private FixedIndicatorView mGuideIndicator;
	private IndicatorViewPager mIndicatorViewPager;
	private TextView mTvJoin;
	private AppBean mAppBean;
	/**
	 * Drawable ids chosen by initImgs. Its length sets the page count and the last-page test, so
	 * it must be filled before the adapter is attached.
	 */
	private int[] mImages;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_guide);
		initView();
	}

	private void initView() {
		mAppBean = SPHelper.getAppBean();
		// The null test on mAppBean comes first so that getData() is never called on a missing
		// config.
		if (mAppBean == null || mAppBean.getData().getGuideList() == null
				|| mAppBean.getData().getGuideList().isEmpty()) {
			goToMain();
		} else {
			// This runs before setAdapter because getCount and getViewForPage both read mImages.
			initImgs(mAppBean.getData().getGuideList().size());
			mGuideViewPager = (ViewPager) findViewById(R.id.guide_viewPager);
			mGuideViewPager
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

			mGuideIndicator = (FixedIndicatorView) findViewById(R.id.guide_indicator);
			mTvJoin = (TextView) findViewById(R.id.tv_join);

			mIndicatorViewPager = new IndicatorViewPager(mGuideIndicator,
					mGuideViewPager);
			mIndicatorViewPager.setAdapter(mAdapter);
			mGuideViewPager
					.addOnPageChangeListener(new SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// The join button is hidden on every page except the last; with 3
							// images it appears only at position 2.
							if (position != mImages.length - 1) {
								mTvJoin.setVisibility(View.GONE);
							} else {
								mTvJoin.setVisibility(View.VISIBLE);
							}
						}
					});

			mTvJoin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToMain();
				}
			});
		}
	}

	private void goToMain() {
		// The version code is written only when config was loaded. LogoActivity compares it with
		// the installed version, so the guide is skipped on later launches of the same version.
		if (mAppBean != null)
			SPHelper.put("versionCode", U.getVersionCode());

		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Maps the guide list size to a set of bundled drawables: 2 gives two pages and 3 gives three.
	 * Any other size, such as 1 or 5, falls to default and gives all four pages.
	 */
	private void initImgs(int size) {
		switch (size) {
		case 2:
			mImages = new int[] { R.drawable.bg_guide_1, R.drawable.bg_guide_2 };
			break;
		case 3:
			mImages = new int[] { R.drawable.bg_guide_1, R.drawable.bg_guide_2,
					R.drawable.bg_guide_3 };
			break;
		default:
			mImages = new int[] { R.drawable.bg_guide_1, R.drawable.bg_guide_2,
					R.drawable.bg_guide_3, R.drawable.bg_guide_4 };
			break;
		}
	}

	/**
	 * The tabs are dot views, inflated only when there is no convertView to reuse. Pages reuse
	 * convertView too, but the image is reassigned every time so a recycled view shows the right
	 * picture.
	 */
	private IndicatorPagerAdapter mAdapter = new IndicatorViewPagerAdapter() {
		@Override
		public View getViewForTab(int tabIndex, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = U.getView(R.layout.view_guide_dot, container);
			}
			return convertView;
		}

		@Override
		public View getViewForPage(int index, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = U.getView(R.layout.item_guide_img, container);
			}

			ImageView mImageView = (ImageView) convertView
					.findViewById(R.id.iv_img);
			mImageView.setScaleType(ScaleType.FIT_XY);
			mImageView.setImageResource(mImages[index]);

			return convertView;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed when the data set is
			// notified, so pages are rebuilt rather than kept.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mImages.length;
		}
	};
}
