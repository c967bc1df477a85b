// Stand-in for the XRecyclerView library: a RecyclerView with pull to refresh and load more.
// It wraps the user's adapter: the refresh header is at adapter position 0, the added headers
// follow it, then the items, then the footer (the foot view, or the loading footer).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_LOADING_FOOTER = -10002;
    private static final int TYPE_FOOT_VIEW = -10003;
    private static final int TYPE_HEADER_BASE = -20000;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headerViews = new ArrayList<>();
    private final FrameLayout refreshHeader;
    private final FrameLayout loadingFooter;
    private final int refreshHeight;
    private View footView;
    private LoadingListener loadingListener;
    private Adapter innerAdapter;
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeader = progressView(context, 0);
        refreshHeader.setVisibility(INVISIBLE);
        loadingFooter = progressView(context, refreshHeight);
        loadingFooter.setVisibility(GONE);
    }

    private static FrameLayout progressView(Context context, int height) {
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        wrapAdapter.notifyDataSetChanged();
    }

    public void addFootView(View view) {
        footView = view;
        wrapAdapter.notifyDataSetChanged();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadMoreComplete();
        }
        wrapAdapter.notifyDataSetChanged();
    }

    /** The stand-in has a single look, so the progress styles are ignored. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /** setRefreshing(true) shows the refresh header and calls onRefresh. */
    public void setRefreshing(boolean refreshing) {
        // This stub starts a refresh whenever refreshing is true, even with pull refresh disabled,
        // and throws if no listener is set. The library starts one only when pull refresh is
        // enabled and a listener is set.
        if (refreshing) {
            this.refreshing = true;
            setHeaderHeight(refreshHeight);
            loadingListener.onRefresh();
        }
    }

    /** As in the library, the header folds after the caller's own updates, not at once. */
    public void refreshComplete() {
        refreshing = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    setHeaderHeight(0);
                }
            }
        });
    }

    public void loadMoreComplete() {
        loadingMore = false;
        loadingFooter.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapAdapter.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapAdapter);
    }

    private int headCount() {
        return headerViews.size() + 1;
    }

    private void setHeaderHeight(int height) {
        refreshHeader.getLayoutParams().height = height;
        refreshHeader.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
        refreshHeader.requestLayout();
    }

    /** Pulling down while the refresh header is on screen grows it; letting go past 60dp refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                int height = refreshHeader.getLayoutParams().height;
                if (pullRefreshEnabled && !refreshing && refreshHeader.getParent() != null && (dy > 0 || height > 0)) {
                    setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && refreshHeader.getLayoutParams().height > 0) {
                    if (refreshHeader.getLayoutParams().height >= refreshHeight) {
                        setRefreshing(true);
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** Loads more once the last item shows while the list is longer than the screen. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!loadingMoreEnabled || loadingMore || refreshing || innerAdapter.getItemCount() == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        if (last >= headCount() + innerAdapter.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadingMore = true;
            loadingFooter.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private boolean hasFooter() {
            return footView != null || loadingMoreEnabled;
        }

        @Override
        public int getItemCount() {
            return headCount() + innerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headCount()) {
                return TYPE_HEADER_BASE - position;
            }
            int index = position - headCount();
            return index < innerAdapter.getItemCount() ? innerAdapter.getItemViewType(index)
                    : footView != null ? TYPE_FOOT_VIEW : TYPE_LOADING_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = refreshHeader;
            } else if (viewType == TYPE_FOOT_VIEW) {
                view = footView;
            } else if (viewType == TYPE_LOADING_FOOTER) {
                view = loadingFooter;
            } else if (viewType <= TYPE_HEADER_BASE) {
                view = headerViews.get(TYPE_HEADER_BASE - viewType - 1);
            } else {
                return innerAdapter.onCreateViewHolder(parent, viewType);
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - headCount();
            if (index >= 0 && index < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, index);
            }
        }
    }
}
