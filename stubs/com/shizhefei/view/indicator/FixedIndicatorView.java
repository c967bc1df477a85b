// Stand-in for the com.shizhefei indicator library: a row of tab views bound to a ViewPager.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedIndicatorView extends LinearLayout {
    private OnTransitionTextListener transitionListener;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transitionListener = listener;
    }

    /** Builds one tab per page (reusing the old tab views); tapping a tab selects its page. */
    void setTabs(IndicatorViewPager.IndicatorPagerAdapter adapter, final ViewPager viewPager) {
        boolean scroll = getParent() instanceof HorizontalScrollView;
        boolean wrap = !scroll && getLayoutParams() != null && getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position, false);
                }
            });
            if (wrap) {
                addView(tab);
            } else {
                addView(tab, new LayoutParams(scroll ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    /** Marks the tab at position as selected (so selector drawables work) and colours the texts. */
    void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            // The listener hears only whether a tab is selected, once per selection. The library
            // reports a selection fraction while the pager scrolls, so its tab colours change
            // gradually and these switch at once.
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i == position);
            }
        }
        View tab = getChildAt(position);
        if (tab != null && getParent() instanceof HorizontalScrollView) {
            HorizontalScrollView parent = (HorizontalScrollView) getParent();
            parent.smoothScrollTo(tab.getLeft() - (parent.getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
