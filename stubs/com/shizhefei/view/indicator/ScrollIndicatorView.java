// Stand-in for the com.shizhefei indicator library: a horizontally scrolling row of tabs.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView {
    final FixedIndicatorView tabStrip;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new FixedIndicatorView(context, null);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** When true, tabs that fit share the whole width. */
    public void setSplitAuto(boolean splitAuto) {
        setFillViewport(splitAuto);
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        tabStrip.setOnTransitionListener(listener);
    }
}
