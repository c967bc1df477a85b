package com.qualavel.ytzk.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for an EditText.
 */
public class K {

    public static void openKeybord(final EditText et, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        et.requestFocus();
        // Posted so it also works while the view is not attached yet (called from onCreate).
        et.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public static void closeKeybord(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
