package com.qualavel.ytzk.util;

import android.util.TypedValue;

import com.qualavel.ytzk.App;

public class DensityUtils {

    /**
     * cannot be instantiated
     */
    private DensityUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(float dpVal) {
        // The cast truncates toward zero: 1.5 dp at density 1.5 gives 2.25, returned as 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                App.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                App.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float px2dp(float pxVal) {
        // No rounding: 300 px at density 3.0 gives 100.0 dp.
        final float scale = App.getInstance().getResources().getDisplayMetrics().density;
        return (pxVal / scale);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static float px2sp(float pxVal) {
        // scaledDensity includes the user's font size setting, so the same px value converts
        // differently when it changes.
        return (pxVal / App.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }
}
