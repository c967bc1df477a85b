/*
 * Radio button that swaps its top compound drawable between a normal image and a checked image,
 * animating each change. The constructor reads the checked image from XML attributes, and the
 * first non-null top drawable that passes through setCompoundDrawables becomes the normal image.
 * setChecked picks the image, runs a scale-and-shift animation and sets the text color before
 * updating the state, while toggle plays a short pulse first.
 */
package com.qualavel.ytzk.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.util.DensityUtils;

public class MenuButton extends RadioButton {

    Drawable checkedDrawable;
    /**
     * Has no initializer, so a value stored while the super constructor applies XML drawables is
     * not reset afterwards.
     */
    Drawable normalDrawable;

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the checkedDrawable attribute is absent, checkedDrawable stays null.
        TypedArray typeArrar = context.obtainStyledAttributes(attrs, R.styleable.menuButtom);
        checkedDrawable = typeArrar.getDrawable(R.styleable.menuButtom_checkedDrawable);
        typeArrar.recycle();

    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // Only the first non-null top drawable is kept, so the checked image that setChecked later
        // installs never replaces the normal one.
        if (top != null) {
            if (normalDrawable == null) {
                normalDrawable = top;
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            // Without a checked image the state still changes, but neither the drawable nor the
            // text color does.
            if (checkedDrawable != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, checkedDrawable, null, null);
                changeAfterDrawableAnimation();
                // The label is hidden while checked, leaving only the enlarged icon.
                setTextColor(Color.TRANSPARENT);
            }
        } else {
            // If no normal image was ever captured, this clears the top drawable.
            setCompoundDrawablesWithIntrinsicBounds(null, normalDrawable, null, null);
            changeBeforeDrawableAnimation();
            ColorStateList csl = getResources().getColorStateList(R.color.slt_menubutton_text);
            setTextColor(csl);
        }
        // The visuals are applied before the base state change.
        super.setChecked(checked);
    }

    @Override
    public void toggle() {
        clickAnimation();
        super.toggle();
    }

    public void changeAfterDrawableAnimation(){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 0.9f,1.2f)
                ,ObjectAnimator.ofFloat(this, "scaleY", 0.9f,1.2f)
                ,ObjectAnimator.ofFloat(this, "translationY", 0,DensityUtils.dp2px(10))
        );
        animatorSet.setDuration(200).start();
    }

    public void changeBeforeDrawableAnimation(){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 1.2f,0.9f)
                ,ObjectAnimator.ofFloat(this, "scaleY", 1.2f,0.9f)
                ,ObjectAnimator.ofFloat(this, "translationY", DensityUtils.dp2px(10),0)
        );
        animatorSet.setDuration(200).start();
    }

    public void clickAnimation(){
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet growSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 1.2f,0.9f)
                ,ObjectAnimator.ofFloat(this, "scaleY", 1.2f,0.9f)
        );
        growSet.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 0.9f,1.2f)
                ,ObjectAnimator.ofFloat(this, "scaleY", 0.9f,1.2f)
        );
        // Shrink, then grow.
        AnimatorSet pulse = new AnimatorSet();
        pulse.playSequentially(animatorSet, growSet);
        // setDuration on the set applies to every child, so each phase takes 100 ms and the pulse
        // lasts 200 ms.
        pulse.setDuration(100).start();
    }
}
