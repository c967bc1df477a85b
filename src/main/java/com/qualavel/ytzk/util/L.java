/*
 * Logging wrapper that drops every message unless App.isDeBug is true; error logs may take their
 * own tag, while debug logs always use "ytzk".
 */
package com.qualavel.ytzk.util;

import android.util.Log;

import com.qualavel.ytzk.App;

/**
 * Log helper, silent unless App.isDeBug.
 */
public class L {
    private static final String TAG = "ytzk";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (App.isDeBug) Log.e(tag, msg);
    }

    public static void d(String msg) {
        if (App.isDeBug) Log.d(TAG, msg);
    }
}
