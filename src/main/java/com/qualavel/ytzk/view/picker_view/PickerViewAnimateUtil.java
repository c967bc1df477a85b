/*
 * Maps a gravity direction and an enter/exit flag to an animation resource id.
 */
package com.qualavel.ytzk.view.picker_view;

import android.view.Gravity;

import com.qualavel.ytzk.R;

public class PickerViewAnimateUtil {
    /**
     * Sentinel returned for every direction other than Gravity.BOTTOM.
     */
    private static final int INVALID = -1;

    /**
     * 获取Dialog 进入/退出动画
     *
     * @param direction Gravity.BOTTOM 从底部进入，退到底部
     * @return 对应的动画资源，不支持的方向返回 INVALID
     */
    public static int getAnimationResource(int direction, boolean isInAnimation) {
        // Only BOTTOM is handled, e.g. BOTTOM with false yields slide_out_bottom.
        switch (direction) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
