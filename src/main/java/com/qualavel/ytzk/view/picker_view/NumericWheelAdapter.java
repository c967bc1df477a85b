/*
 * Maps wheel positions to consecutive integers by their offset from min: with min 1 and max 12
 * there are 12 items, index 0 gives 1, and indexOf(12) gives 11.
 */
package com.qualavel.ytzk.view.picker_view;

/**
 * The numbers min to max, both included.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public Integer getItem(int index) {
        return min + index;
    }

    @Override
    public int indexOf(Integer o) {
        return o - min;
    }
}
