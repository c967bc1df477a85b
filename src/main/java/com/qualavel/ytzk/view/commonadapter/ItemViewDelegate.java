/*
 * Contract for one item kind: layout id, match test and data binding.
 */
package com.qualavel.ytzk.view.commonadapter;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);

}
