/*
 * Shows the photos in paths full screen in a pager, with a checkbox that adds the current photo to
 * resultList or removes it. resultList holds at most MultiImageSelectorActivity.MAX_COUNT entries.
 * index follows the visible page, and the checkbox listener reads it. Leaving returns both lists
 * to the caller. The result code is RESULT_CANCELED unless onCommit ran first.
 */
package com.qualavel.ytzk.view.image_selector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.view.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

	private Intent intent;
	private ArrayList<String> paths;
	/**
	 * The selected subset of paths. It is changed in place and handed back in onBackPressed.
	 */
	private ArrayList<String> resultList;
	private int index;
	private ViewPager mViewPager;
	private Button mSubmitButton;
	private CheckBox mCheckBox;
	/**
	 * Static, so onCreate resets it to RESULT_CANCELED and an earlier commit's RESULT_OK does not
	 * carry over.
	 */
	public static int resultCode=RESULT_CANCELED;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		resultCode=RESULT_CANCELED;
		intent=getIntent();
		paths=intent.getStringArrayListExtra("paths");
		resultList=intent.getStringArrayListExtra("resultList");
		index=intent.getIntExtra("index", 0);
		mCheckBox= (CheckBox) findViewById(R.id.cb);
		// The start page's check state is set before the listener is attached, so this setChecked
		// adds nothing to resultList. It also does not depend on onPageSelected firing for the
		// first page.
		if(resultList.contains(paths.get(index))){
			mCheckBox.setChecked(true);
			mCheckBox.setBackgroundResource(ThemeUtils.getPhotoSltIconId());
		}
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mSubmitButton = (Button) findViewById(R.id.commit);
		updateDoneText(resultList);
		// Keeps two pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				index=position;
				// These setChecked calls reach the listener below, but it does nothing in both
				// cases: a path that is already listed is not added again, and an unlisted one is
				// not removed.
				if(resultList.contains(paths.get(position))){
					mCheckBox.setChecked(true);
					mCheckBox.setBackgroundResource(ThemeUtils.getPhotoSltIconId());
				}else{
					mCheckBox.setChecked(false);
					mCheckBox.setBackgroundResource(R.drawable.ic_photo_slt_off);
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final PhotoView view = new PhotoView(PreviewActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				Picasso.with(PreviewActivity.this).load(new File(paths.get(position))).fit().centerInside().into(view);
				// Each PhotoView gets enable() called 500 ms after it is created, on the thread
				// that built this Handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						view.enable();
					}
				},500);
				container.addView(view);
				return view;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setCurrentItem(index);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String path=paths.get(index);
				if(isChecked){
					if (!resultList.contains(paths.get(index))) {
						// With MAX_COUNT already listed, the box is unchecked again. That second
						// callback finds the path unlisted, so it changes nothing.
						if(resultList.size()==MultiImageSelectorActivity.MAX_COUNT){
							mCheckBox.setChecked(false);
							showFailToast("最多9张");
						}else{
							resultList.add(path);
							updateDoneText(resultList);
							mCheckBox.setBackgroundResource(ThemeUtils.getPhotoSltIconId());
						}
					}
				}else if (resultList.contains(paths.get(index))) {
					resultList.remove(path);
					updateDoneText(resultList);
					mCheckBox.setBackgroundResource(R.drawable.ic_photo_slt_off);
				}
			}
		});
	}
	/**
	 * Sends the current resultList and paths back with resultCode, whether the user left by back,
	 * onBack or onCommit.
	 */
	public void onBackPressed() {
		Intent intent=new Intent();
		intent.putExtra("resultList",resultList);
		intent.putExtra("paths",paths);
		setResult(resultCode,intent);
		super.onBackPressed();
	}
	public void onBack(View v){
		onBackPressed();
	}
	/**
	 * Sets RESULT_OK before the shared exit path, so only this route reports a commit.
	 */
	public void onCommit(View v){
		resultCode=RESULT_OK;
		onBackPressed();
	}
	private void updateDoneText(ArrayList<String> resultList) {
		int size = 0;
		// With an empty or null list, the button is disabled and shows a count of 0. Otherwise the
		// count is the list size. Both cases are formatted with MAX_COUNT as the limit.
		if (resultList == null || resultList.size() <= 0) {
			mSubmitButton.setText(R.string.mis_action_done);
			mSubmitButton.setEnabled(false);
		} else {
			size = resultList.size();
			mSubmitButton.setEnabled(true);
		}
		mSubmitButton.setText(getString(R.string.mis_action_button_string,
				getString(R.string.mis_action_done), size, MultiImageSelectorActivity.MAX_COUNT));
	}
}
