/*
 * Callback that receives a rotation angle along with its pivot point coordinates.
 */
package com.qualavel.ytzk.view.photoview;

interface OnRotateListener {
    /**
     * 旋转监听
     */
    void onRotate(float angle, float centerX, float centerY);
}
