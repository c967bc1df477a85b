/*
 * Shows a list of posts with a swipe-to-delete menu and load-more on scroll, filled with generated
 * strings from delayed Handler tasks rather than network replies. onCreate first sets the adapter
 * over the empty mDatas. One second later, initData fills ten rows, adds a loading footer and sets
 * loadEnd. Reaching the bottom clears loadEnd and calls loadMore, which after another second
 * appends ten more rows and sets loadEnd again. Deleting a row animates it closed and removes it
 * from mDatas by position once the animation ends; the Handlers are created on the main thread, so
 * these list changes run there.
 */
package com.qualavel.ytzk.ui.my;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.MyInvitationAdapter;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenu;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenuCreator;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenuItem;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的贴子
 */

public class MyInvitationActivity extends BaseActivity {


    private View footView;
    private BaseAdapter mAdapter;
    private boolean loadEnd;
    /**
     * Passed to MyInvitationAdapter. Every change in this class edits this same list in place and
     * then calls notifyDataSetChanged.
     */
    private List<String> mDatas = new ArrayList<>();
    private SwipeMenuListView mSmlvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation);

        initView();
        // The adapter is set before initData, so the delayed fill only needs to call
        // notifyDataSetChanged.
        setAdapter();
        initData();
        setListener();
    }

    private void setListener() {

        mSmlvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mSmlvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mSmlvContent.smoothOpenMenu(position);// open
                return true;
            }
        });

        mSmlvContent.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The menu position is used as the data index, which matches mDatas while the list
                // has no header rows.
                deletePattern(position);

                return false;
            }
        });

        mSmlvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer row. With 10 entries plus the footer the
                // total is 11, so the test passes once the footer is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (loadEnd) {
                        // loadEnd is cleared before loadMore is called, so further scroll events
                        // during the one-second delay do not queue more loads.
                        loadEnd = false;
                        loadMore();
                    }
                }
            }
        });
    }

    public void deletePattern(final int position) {
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the entry at the position captured when the menu was clicked, once the
                // animation ends.
                mDatas.remove(position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        //获取指定View
        final View childAt = mSmlvContent.getChildAt(position - mSmlvContent.getFirstVisiblePosition());

        // The row is located as a child index relative to the first visible row: position 12 with
        // row 10 first visible is child 2. Its measured height is kept as the starting height to
        // shrink from.
        final int originHeight = childAt.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                // The height falls with the interpolated time, so 90 px becomes 45 px at 0.5 and 0
                // px at 1, while the alpha fades from 1 to 0.
                layoutParams.height = originHeight - (int) (originHeight * interpolatedTime);
                childAt.requestLayout();
                childAt.setAlpha(1 - interpolatedTime);
                // Restores full alpha at the end, so the row view does not stay invisible if the
                // list reuses it for another entry.
                if (interpolatedTime == 1) {
                    childAt.setAlpha(1);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(al);
        animation.setDuration(300);
        childAt.startAnimation(animation);
    }

    /**
     * Each row's menu gets one 60 dp delete item with the btn_delete icon on white.
     */
    private void setAdapter() {
        //Swipe Menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MyInvitationActivity.this);
                // set item background
                deleteItem.setBackground(R.color.white);
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(60));
                // set a icon
                deleteItem.setIcon(R.drawable.btn_delete);

                menu.addMenuItem(deleteItem);
            }
        };

        mSmlvContent.setMenuCreator(creator);
        mSmlvContent.setSwipeDirection(1);
        mAdapter = new MyInvitationAdapter(this, mDatas);
        mSmlvContent.setAdapter(mAdapter);
    }

    private void initView() {

        setTitle("我的帖子");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);

        mSmlvContent = (SwipeMenuListView) findViewById(R.id.smlv_content);
    }

    private void loadMore() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Appends ten more entries labelled Add:0 to Add:9. Each call appends the same
                // labels again, growing the list by ten.
                for (int i = 0; i < 10; i++) {
                    mDatas.add("Add:" +i);
                }
                mAdapter.notifyDataSetChanged();
                // Re-arming loadEnd lets the next arrival at the bottom load another ten.
                loadEnd = true;
            }
        }, 1000);
    }

    private void initData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is cleared first, so it ends up with exactly ten refresh entries.
                mDatas.clear();//模拟刷新
                for (int i = 0; i < 10; i++) {
                    mDatas.add("refresh:" + i);
                }
                mAdapter.notifyDataSetChanged();

                // The footer's progress animation is started before the footer is added, and the
                // footer is added only here, once the first entries exist.
                footView = U.getView(R.layout.layout_foot_load, null);
                AnimationDrawable background = (AnimationDrawable) footView.findViewById(R.id.iv_progress).getBackground();
                background.start();

                mSmlvContent.addFooterView(footView);

                // Setting loadEnd only after the first fill keeps the scroll listener from calling
                // loadMore while the list is still empty.
                loadEnd = true;
            }
        }, 1000);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }
}
