/*
 * Popup that shows a short text over a view and animates it away. The constructor puts one
 * TextView at the bottom centre of a frame and makes the popup transparent, unfocusable and
 * untouchable, so touches reach the screen beneath. show sizes the popup to the text plus the rise
 * distance, places it above the anchor and starts a combined rise and fade, whose end dismisses
 * the popup. Size, colour, distance, alphas and duration come from the IGoodView constants;
 * setTextInfo overrides size and colour for later shows.
 */
package com.qualavel.ytzk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Floating text (such as "+1") shown in a popup just above an anchor view; over DURATION ms it
 * rises DISTANCE pixels and fades out, then the popup closes.
 */
public class GoodView extends PopupWindow implements IGoodView {

    private final TextView mTextView;

    public GoodView(Context context) {
        super(context);
        mTextView = new TextView(context);
        // Without font padding the measured height is just the text, so it starts right above the
        // anchor.
        mTextView.setIncludeFontPadding(false);
        mTextView.setTextSize(TEXT_SIZE);
        mTextView.setTextColor(TEXT_COLOR);
        FrameLayout root = new FrameLayout(context);
        root.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable and not touchable, so the popup never takes key input or touches from the
        // screen.
        setFocusable(false);
        setTouchable(false);
        // Lets the popup sit partly off-screen, as it may over an anchor near the top edge.
        setClippingEnabled(false);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * Sets the text, its colour and its size in sp.
     */
    public void setTextInfo(String text, int textColor, int textSize) {
        mTextView.setTextColor(textColor);
        mTextView.setTextSize(textSize);
        setText(text);
    }

    /**
     * Shows the current text centred over the anchor and starts the rise and fade; a showing popup
     * is closed first.
     */
    public void show(View anchor) {
        // Closed first so a quick second call starts over at the new anchor instead of leaving the
        // old popup up.
        if (isShowing()) {
            dismiss();
        }
        // Measured without limits because the popup has no size yet; the popup takes the text's
        // natural size.
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = mTextView.getMeasuredWidth();
        // The extra DISTANCE gives room above the text, which sits at the bottom, to rise inside
        // the popup.
        int h = mTextView.getMeasuredHeight() + DISTANCE;
        setWidth(w);
        setHeight(h);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // x centres the popup on the anchor: an anchor at x 100 and 80 wide with a 40-wide popup
        // gives 100 + 20 = 120. y is the anchor's top minus h, so the popup's bottom touches the
        // anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] + (anchor.getWidth() - w) / 2, loc[1] - h);

        // true makes the parts share the set's interpolator, so rise and fade keep the same pace.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, FROM_Y_DELTA, -TO_Y_DELTA));
        set.addAnimation(new AlphaAnimation(FROM_ALPHA, TO_ALPHA));
        set.setDuration(DURATION);
        // Keeps the text at its last, faded position until dismiss, so it does not flash back
        // first.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so dismiss runs after the animation callback has returned rather than
                // inside it.
                mTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTextView.startAnimation(set);
    }
}
