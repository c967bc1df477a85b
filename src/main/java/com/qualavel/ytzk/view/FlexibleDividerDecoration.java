package com.qualavel.ytzk.view;

import android.support.v7.widget.RecyclerView;

/**
 * Base of HorizontalDividerItemDecoration, holding the VisibilityProvider that hides the divider of
 * chosen positions. The position handed to it is the child's adapter position in the RecyclerView,
 * so with an XRecyclerView its refresh header is position 0.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }
}
