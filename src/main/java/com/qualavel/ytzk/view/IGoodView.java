/*
 * Interface holding only constants: duration 800, distance 60 (which also sets TO_Y_DELTA), alpha
 * 1.0 to 0.0, text size 16, black, empty text.
 */
package com.qualavel.ytzk.view;

import android.graphics.Color;

public interface IGoodView {
    public static final int DURATION = 800;
    public static final int DISTANCE = 60;
    public static final float FROM_ALPHA = 1.0f;
    public static final float TO_ALPHA = 0.0f;
    public static final int TEXT_SIZE = 16;
    public static final int TEXT_COLOR = Color.BLACK;
    public static final int FROM_Y_DELTA = 0;
    public static final int TO_Y_DELTA = DISTANCE;
    public static final String TEXT = "";
}
