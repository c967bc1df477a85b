/*
 * Indexed item source offering a count, lookup by position, and reverse lookup by item.
 */
package com.qualavel.ytzk.view.picker_view;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
