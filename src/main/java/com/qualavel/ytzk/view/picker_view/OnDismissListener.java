/*
 * Callback with one method that receives an untyped Object on dismissal.
 */
package com.qualavel.ytzk.view.picker_view;

public interface OnDismissListener {
    void onDismiss(Object o);
}
