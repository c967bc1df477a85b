/*
 * Shows short toasts through one shared Toast built with the application context; later calls
 * change its text and show it again, so a new message replaces the visible one instead of queueing
 * behind it.
 */
package com.qualavel.ytzk.util;

import android.widget.Toast;

import com.qualavel.ytzk.App;

/**
 * Toast统一管理类
 */
public class T {

    private static Toast toast;

    /**
     * cannot be instantiated
     */
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static Toast toast(String message) {
        if (toast == null) {
            toast = Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
        return toast;
    }
}
