/*
 * Shows the second tab's static layout, inflated lazily on first need, with no data or listeners.
 */
package com.qualavel.ytzk.ui;

import android.os.Bundle;

import com.qualavel.ytzk.R;
import com.shizhefei.fragment.LazyFragment;

public class TabSecondFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_tabsecond);
    }

}
