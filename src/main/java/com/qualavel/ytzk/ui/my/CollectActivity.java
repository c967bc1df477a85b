/*
 * Shows the user's saved items in a swipe-menu list and lets each one be opened or deleted.
 * initData requests NetConfig.MY_COLLECT_LIST through X.post, parses the reply into MyCollectBean
 * and replaces mDatas with its list. Only after that does setAdapter build the adapter, so the
 * list has no adapter until that first reply. Tapping a row opens NewsDetailActivity with the
 * item's info iid, and a long press opens the row's swipe menu. Its single delete button sends the
 * item's cid to NetConfig.MY_COLLECT_LIST_DELETE; on success the row folds away in an animation
 * and is then removed from mDatas.
 */
package com.qualavel.ytzk.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.CollectAdapter;
import com.qualavel.ytzk.model.MyCollectBean;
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

public class CollectActivity extends BaseActivity {

    private SwipeMenuListView mSmlvContent;
    private CollectAdapter mAdapter;
    /**
     * Starts empty and is replaced whole by the server list in initData. setAdapter then hands
     * that same list object to CollectAdapter, and later removals here are followed by
     * notifyDataSetChanged.
     */
    private List<MyCollectBean.DataBean> mDatas = new ArrayList<>();
    private boolean loadEnd;
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        mSmlvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectActivity.this, NewsDetailActivity.class);
                // position is used directly as an index into mDatas, the list the adapter was
                // built on.
                intent.putExtra("id", mDatas.get(position).getInfo().getIid());
                startActivity(intent);
            }
        });
        mSmlvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                mSmlvContent.smoothOpenMenu(position);
                return true;
            }
        });
        mSmlvContent.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                final MyCollectBean.DataBean item = mDatas.get(position);
                Map<String, String> map = New.map();
                // The delete request carries the collection id cid, not the info iid used to open
                // the detail screen.
                map.put("id", "" + mDatas.get(position).getCid());
                X.post(NetConfig.MY_COLLECT_LIST_DELETE, map, new MyCallBack<String>(CollectActivity.this) {
                    @Override
                    public void onResponse(String result) {
                        // The row is removed only after the server confirms, at the position the
                        // item holds then, as an earlier delete may have shifted it.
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
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && loadEnd) {
                    loadEnd = false;
                    loadMore();
                }
            }
        });
    }

    /**
     * Collapses and fades the row for the item at this mDatas position, then drops the item once
     * the animation ends. The list's children cover only visible rows, so subtracting
     * getFirstVisiblePosition gives the child index. For example, item 12 with item 9 at the top
     * is child 3.
     */
    private void deletePattern(final int position) {
        final MyCollectBean.DataBean item = mDatas.get(position);
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Data is removed only after the animation ends, so the adapter keeps the row
                // until it has collapsed. It is removed by identity, as another delete may end
                // first and shift the positions.
                mDatas.remove(item);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        };
        final View childAt = mSmlvContent.getChildAt(position - mSmlvContent.getFirstVisiblePosition());
        // A row scrolled off screen has no view to fold; its entry goes at once.
        if (childAt == null) {
            al.onAnimationEnd(null);
            return;
        }
        // The height is read once before animating, since every frame overwrites the layout
        // height.
        final int originHeight = childAt.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets the height to what remains, e.g. a 200 px row at
                // interpolatedTime 0.25 becomes 200 - 50 = 150 px and reaches 0 at the end, while
                // alpha falls from 1 to 0.
                childAt.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                childAt.requestLayout();
                childAt.setAlpha(1 - interpolatedTime);
                // At the last frame alpha is put back to 1, so the view is not left transparent if
                // it is shown again.
                if (interpolatedTime == 1) {
                    childAt.setAlpha(1);
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that this animation changes layout bounds,
                // which matches the height edits above.
                return true;
            }
        };
        animation.setAnimationListener(al);
        animation.setDuration(300);
        childAt.startAnimation(animation);
    }

    /**
     * The creator adds one 60 dp delete item to each row's menu, so the menu index passed to the
     * click listener is always 0.
     */
    private void setAdapter() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(CollectActivity.this);
                deleteItem.setBackground(R.color.white);
                deleteItem.setWidth(DensityUtils.dp2px(60));
                deleteItem.setIcon(R.drawable.btn_delete);
                deleteItem.paddingLeft = 10;
                menu.addMenuItem(deleteItem);
            }
        };
        mSmlvContent.setMenuCreator(creator);
        mSmlvContent.setSwipeDirection(1);
        mAdapter = new CollectAdapter(mDatas);
        mSmlvContent.setAdapter(mAdapter);
    }

    private void initView() {
        setTitle("我的收藏");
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
        X.post(NetConfig.MY_COLLECT_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                MyCollectBean myCollectBean = New.parse(result, MyCollectBean.class);
                // mDatas is replaced, not filled, so setAdapter has to run after this line to hand
                // the adapter the new list.
                mDatas = myCollectBean.getData();
                setAdapter();
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String result) {
                // The dialog is hidden on the error path as well as on success, so a failed load
                // does not leave it on screen.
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
