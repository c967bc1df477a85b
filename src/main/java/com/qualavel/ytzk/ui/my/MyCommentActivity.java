/*
 * Lists the signed-in user's comments fetched from the server and lets each one be deleted through
 * a swipe menu. initData posts the list request and replaces mDatas with the parsed data; only
 * then does setAdapter build the adapter and swipe menu, so the list stays empty until the first
 * reply arrives. Tapping a row opens the commented news item, and a long press opens the row's
 * menu without a swipe. Choosing delete posts the comment's rid. On success, deletePattern
 * animates the row away and then removes the entry from mDatas, which the click handlers index by
 * row position.
 */
package com.qualavel.ytzk.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.MyCommentAdapter;
import com.qualavel.ytzk.model.MyRemarkBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.news.NewsDetailActivity;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenu;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenuCreator;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenuItem;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的评论
 */

public class MyCommentActivity extends BaseActivity {


    private View footView;
    private MyCommentAdapter mAdapter;
    /**
     * Gate for loadMore. The scroll listener calls loadMore only while this is true and clears it
     * first, so one arrival at the bottom triggers one call.
     */
    private boolean loadEnd;
    private List<MyRemarkBean.DataBean> mDatas = new ArrayList<>();
    private SwipeMenuListView mSmlvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);

        initView();
        initData();
        setListener();
    }

    private void setListener() {

        mSmlvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCommentActivity.this, NewsDetailActivity.class);
                // The row position is used directly as an index into mDatas, so rows and entries
                // must stay in the same order with no header rows in between. The detail screen
                // receives the news id of the commented item, not the comment's own id.
                intent.putExtra("id", mDatas.get(position).getInfo().getIid());
                startActivity(intent);
            }
        });

        mSmlvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so it does not also count as a click and
                // open the detail screen.
                mSmlvContent.smoothOpenMenu(position);// open
                return true;
            }
        });

        mSmlvContent.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // The entry is captured now so the success callback can find it again by identity
                // after the request returns.
                final MyRemarkBean.DataBean item = mDatas.get(position);
                Map<String, String> map = New.map();
                // The server identifies the comment by its rid, sent as a decimal string.
                map.put("id", mDatas.get(position).getRid() + "");
                X.post(NetConfig.MY_REMARK_LIST_DELETE, map, new MyCallBack<String>(MyCommentActivity.this) {

                    @Override
                    public void onResponse(String result) {
                        // An earlier delete may have shifted the item since the click.
                        deletePattern(mDatas.indexOf(item));
                    }

                    @Override
                    public void onErrorResponse(String result) {
                        showFailToast(result);
                    }
                });


                return false;
            }
        });

        mSmlvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is on screen when the first visible index plus the visible count
                // reaches the total. For example, with rows 15 to 19 visible, 15 + 5 = 20 of 20
                // rows.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (loadEnd) {
                        loadEnd = false;
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * Collapses the row's height and fades it over 300 ms. The entry is removed from the data only
     * when the animation ends. The child index is relative to the first visible row. For example,
     * position 12 with first visible 10 is child 2; a row off screen is removed at once.
     */
    private void deletePattern(final int position) {
        // Captured once so the entry is removed by identity when the animation ends, even if
        // positions shift during the 300 ms.
        final MyRemarkBean.DataBean item = mDatas.get(position);
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDatas.remove(item);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        //获取指定View
        final View childAt = mSmlvContent.getChildAt(position - mSmlvContent.getFirstVisiblePosition());
        if (childAt == null) {
            al.onAnimationEnd(null);
            return;
        }

        final int originHeight = childAt.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                // The height shrinks in step with the interpolated time: an 80 px row is 40 px at
                // 0.5 and 0 px at 1.
                layoutParams.height = originHeight - (int) (originHeight * interpolatedTime);
                childAt.requestLayout();
                childAt.setAlpha(1 - interpolatedTime);
                // At the end the alpha goes back to 1, so the row view does not stay invisible if
                // the list reuses it for another entry after the data change.
                if (interpolatedTime == 1) {
                    childAt.setAlpha(1);
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that this animation changes the view's bounds,
                // because it resizes the row rather than only drawing it differently.
                return true;
            }
        };
        animation.setAnimationListener(al);
        animation.setDuration(300);
        childAt.startAnimation(animation);
    }

    private void setAdapter() {
        // Each row's menu gets one item: a 60 dp wide delete icon on white. This is the item that
        // onMenuItemClick handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MyCommentActivity.this);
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
        // The adapter is built from the list that initData has just assigned. Each run of
        // setAdapter creates a new adapter and menu creator.
        mAdapter = new MyCommentAdapter(mDatas);
        mSmlvContent.setAdapter(mAdapter);
    }

    private void initView() {

        setTitle("我的评论");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);

        mSmlvContent = (SwipeMenuListView) findViewById(R.id.smlv_content);
    }

    private void loadMore() {
    }

    private void initData() {

        showProgressDialog();

        Map<String, String> map = New.map();
        X.post(NetConfig.MY_REMARK_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {

                // The reply is parsed into MyRemarkBean, and its data list replaces mDatas
                // outright before the adapter is built, so the adapter receives the loaded list.
                MyRemarkBean myRemarkBean = New.parse(result, MyRemarkBean.class);
                mDatas = myRemarkBean.getData();

                setAdapter();

                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String result) {

                // On an error the dialog is closed and the message shown. No adapter is set in
                // that case, so the list stays empty.
                hideProgressDialog();
                showFailToast(result);
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }
}
