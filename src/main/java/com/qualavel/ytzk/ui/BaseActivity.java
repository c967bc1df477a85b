/*
 * Base class for screens. The title bar helpers look their views up in the current layout, so they
 * work only after setContentView with a layout that includes the bar; subclasses override
 * onLeftClick and onRightClick to react. One progress dialog is made on first use, reused, and
 * dismissed in onDestroy. For the storage permission a caller passes a callback,
 * BaseActivityPermissionsDispatcher runs the check and later calls one of the three
 * package-private methods, which forward to that callback.
 */
package com.qualavel.ytzk.ui;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.util.T;
import com.qualavel.ytzk.view.ToastCommom;

/**
 * Base of every screen: helpers for the title bar that each layout includes (layout_title_bar),
 * the progress dialog, toasts and the storage permission routed through
 * BaseActivityPermissionsDispatcher.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    /**
     * Only one is kept: a second request replaces the first before its result arrives.
     */
    private DoNeedsPermissionCallback mPermissionCallback;

    public interface DoNeedsPermissionCallback {
        void doNeedsPermission();

        void onPermissionDenied();

        void onNeverAskAgain();
    }

    public View find(int id) {
        return findViewById(id);
    }

    /**
     * Needs R.id.v_title in the current layout; findViewById returns null without it and the cast
     * call fails.
     */
    public void setTitle(String title) {
        ((TextView) find(R.id.v_title)).setText(title);
    }

    public void setTitleTextColor(int color) {
        ((TextView) find(R.id.v_title)).setTextColor(color);
    }

    /**
     * Each call sets a new listener in place of the old one, so repeated calls do not stack
     * handlers; clicks go to onLeftClick.
     */
    public void setLeft(int resId) {
        ImageView left = (ImageView) find(R.id.v_left);
        left.setImageResource(resId);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
    }

    public void setRightText(String text) {
        TextView right = (TextView) find(R.id.v_right);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
    }

    public void setRightColor(int color) {
        ((TextView) find(R.id.v_right)).setTextColor(color);
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onLeftClick(View v) {
    }

    public void onRightClick(View v) {
    }

    public void showProgressDialog() {
        // Made once and reused, so repeated show calls never create a second dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // The checks let this run when no dialog was ever made or none is showing, which onDestroy
        // relies on.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        T.toast(msg);
    }

    public void showSuccessToast(String msg) {
        ToastCommom.createToastConfig().toastSuccessShow(this, msg);
    }

    public void showFailToast(String msg) {
        ToastCommom.createToastConfig().toastFailShow(this, msg);
    }

    public void doCacheNeedsPermissionWithCheck(BaseActivity activity, DoNeedsPermissionCallback callback) {
        // Stored before the dispatcher runs, so whichever of the three methods it later calls
        // finds this callback.
        mPermissionCallback = callback;
        BaseActivityPermissionsDispatcher.doCacheNeedsPermissionWithCheck(activity);
    }

    /**
     * Package-private so BaseActivityPermissionsDispatcher, in the same package, can call it;
     * without a callback it does nothing.
     */
    void doCacheNeedsPermission() {
        if (mPermissionCallback != null) mPermissionCallback.doNeedsPermission();
    }

    void cacheOnPermissionDenied() {
        if (mPermissionCallback != null) mPermissionCallback.onPermissionDenied();
    }

    void cacheOnNeverAskAgain() {
        if (mPermissionCallback != null) mPermissionCallback.onNeverAskAgain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which chooses between the granted, denied and
        // never-ask-again methods.
        BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog is not left attached to the window of a destroyed
        // screen.
        hideProgressDialog();
        super.onDestroy();
    }
}
