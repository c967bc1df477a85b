// Stand-in for the com.shizhefei indicator library: colours a tab's text by its selected state.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Called by the indicator for every tab view whenever the selection changes. */
    public void onTransition(View tab, boolean selected) {
        ((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
    }
}
