/*
 * Lazily created shared instance that shows short, vertically centered custom toasts with a
 * message and a success or fail icon. Each show inflates a fresh view, reuses a single Toast
 * object and puts the new view on it. The one-argument overloads supply a default message.
 */
package com.qualavel.ytzk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.ytzk.R;

public class ToastCommom {

    private Toast toast;
    private View mView;
    private TextView mTvMsg;
    private ImageView mIvIcon;
    /**
     * Created on the first call to createToastConfig and returned by every later call.
     */
    private static ToastCommom toastCommom;

    public static ToastCommom createToastConfig() {
        if(toastCommom == null)
            toastCommom = new ToastCommom();
        return toastCommom;
    }
    public void toastSuccessShow(Context context,String tvString){
        initView(context);
        mTvMsg.setText(tvString);
        mIvIcon.setImageResource(R.drawable.ic_toast_success);
        // The Toast is built from the first context passed and then reused, so later calls only
        // change its view.
        if(toast == null)
            toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(mView);
        toast.show();
    }
    public void toastSuccessShow(Context context){
        toastSuccessShow(context,"操作成功！");
    }

    private void initView(Context context) {
        // Inflated again on every show, so mTvMsg and mIvIcon always point at the view about to be
        // displayed.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_toast_commom, null);
        mTvMsg = (TextView) mView.findViewById(R.id.tv_msg);
        mIvIcon = (ImageView) mView.findViewById(R.id.iv_icon);
    }
    public void toastFailShow(Context context,String tvString){
        initView(context);
        mTvMsg.setText(tvString);
        mIvIcon.setImageResource(R.drawable.ic_toast_fail);
        if(toast == null)
            toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(mView);
        toast.show();
    }
    public void toastFailShow(Context context){
        toastFailShow(context,"网络不给力！");
    }
}
