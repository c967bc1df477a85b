/*
 * Builds a dialog's content as one vertical LinearLayout handed to an AlertDialog: a bold title, a
 * message, an optional custom view and a right-aligned row of text buttons. Each part starts GONE
 * and becomes visible only when its setter runs or its first button is added, so unused parts take
 * no space. The constructor's order of addView calls fixes the child indices: title 0, message 1,
 * button row 2. setView relies on these indices. show, dismiss and the cancel and dismiss settings
 * pass straight to the wrapped AlertDialog.
 */
package com.qualavel.ytzk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.ThemeUtils;

/**
 * A dialog with an optional title, message, custom view and positive/negative buttons, built in
 * code on an AlertDialog. Setters return this for chaining; a button only runs its listener, so
 * the listener dismisses the dialog when it should close.
 */
public class MaterialDialog {

    private final AlertDialog mDialog;
    private final LinearLayout mRoot;
    private final TextView mTitle;
    private final TextView mMessage;
    private final LinearLayout mButtons;

    public MaterialDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
        int pad = DensityUtils.dp2px(20);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        // Title and message must be created before the button row so they take indices 0 and 1;
        // pad is 20dp, used on their left, top and right.
        mTitle = addText(context, 20, pad);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mMessage = addText(context, 16, pad);
        mButtons = new LinearLayout(context);
        mButtons.setGravity(Gravity.END);
        // The button row gets half the padding, 10dp, on its sides and bottom.
        mButtons.setPadding(pad / 2, 0, pad / 2, pad / 2);
        mButtons.setVisibility(View.GONE);
        mRoot.addView(mButtons);
        mDialog.setView(mRoot);
    }

    private TextView addText(Context context, int sp, int pad) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(context.getResources().getColor(R.color.item_text_1));
        tv.setPadding(pad, pad, pad, 0);
        tv.setVisibility(View.GONE);
        mRoot.addView(tv);
        return tv;
    }

    public MaterialDialog setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Puts a custom view between the message and the buttons.
     */
    public MaterialDialog setView(View view) {
        // Index 2 is the button row's slot, so the view lands above the buttons and pushes them
        // down; a second call inserts its view above the first one.
        mRoot.addView(view, 2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        // Appending at the current child count puts each positive button rightmost in the
        // END-aligned row; its text takes the theme's colour resource.
        addButton(text, listener, ThemeUtils.getThemeColorId(), mButtons.getChildCount());
        return this;
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        // Negative sits left of positive, whatever order they are set in.
        addButton(text, listener, R.color.item_text_2, 0);
        return this;
    }

    private void addButton(CharSequence text, View.OnClickListener listener, int colorId, int index) {
        Context context = mRoot.getContext();
        TextView button = new TextView(context);
        int pad = DensityUtils.dp2px(12);
        button.setPadding(pad, pad, pad, pad);
        button.setTextSize(15);
        button.setTextColor(context.getResources().getColor(colorId));
        button.setText(text);
        button.setOnClickListener(listener);
        // The row stays GONE until the first button is added, so a dialog without buttons has no
        // empty bottom strip.
        mButtons.addView(button, index);
        mButtons.setVisibility(View.VISIBLE);
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
