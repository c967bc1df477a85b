/*
 * Lazily builds a tab page whose content is only the fmt_newsinsight layout, with no logic of its
 * own.
 */
package com.qualavel.ytzk.ui.news;

import android.os.Bundle;

import com.qualavel.ytzk.R;
import com.shizhefei.fragment.LazyFragment;

public class NewsInsightFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_newsinsight);
    }
}
