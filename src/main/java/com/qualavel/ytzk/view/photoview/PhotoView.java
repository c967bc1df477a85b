package com.qualavel.ytzk.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view zoomed, moved and rotated with two fingers. enable() turns the gestures on; the
 * first gesture starts from the picture as its scale type shows it, then the view works on its own
 * matrix (ScaleType.MATRIX). refresh() goes back to the fitted picture. mDegrees is the rotation.
 */
public class PhotoView extends ImageView implements OnRotateListener {
    public float mDegrees;
    private boolean mEnabled;
    private boolean mGesture;
    private final Matrix mMatrix = new Matrix();
    private float mDist, mAngle, mMidX, mMidY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        mEnabled = true;
    }

    public void refresh() {
        mDegrees = 0;
        mMatrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void onRotate(float angle, float centerX, float centerY) {
        mDegrees = (mDegrees + angle) % 360;
        mMatrix.postRotate(angle, centerX, centerY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    if (getScaleType() != ScaleType.MATRIX) {
                        mMatrix.set(getImageMatrix());
                        setScaleType(ScaleType.MATRIX);
                        setImageMatrix(mMatrix);
                    }
                    track(event);
                    mGesture = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The press that began with the first finger is no click any more.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mGesture && event.getPointerCount() >= 2) {
                    float dist = mDist, angle = mAngle, midX = mMidX, midY = mMidY;
                    track(event);
                    // A distance of 0 marks the fingers as changed: this move only tracks them.
                    if (dist > 0 && mDist > 0) {
                        float turn = mAngle - angle;
                        turn = turn > 180 ? turn - 360 : turn < -180 ? turn + 360 : turn;
                        mMatrix.postScale(mDist / dist, mDist / dist, mMidX, mMidY);
                        mMatrix.postTranslate(mMidX - midX, mMidY - midY);
                        onRotate(turn, mMidX, mMidY);
                        setImageMatrix(mMatrix);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mDist = 0;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGesture) {
                    mGesture = false;
                    return true;
                }
                break;
        }
        if (!mGesture) {
            super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Keeps the distance, angle and middle of the first two fingers.
     */
    private void track(MotionEvent e) {
        float dx = e.getX(1) - e.getX(0), dy = e.getY(1) - e.getY(0);
        mDist = (float) Math.hypot(dx, dy);
        mAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        mMidX = (e.getX(0) + e.getX(1)) / 2;
        mMidY = (e.getY(0) + e.getY(1)) / 2;
    }
}
