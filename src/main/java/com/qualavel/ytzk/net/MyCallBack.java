/*
 * Wraps the xUtils request callback so that every response body is checked against the shared
 * BaseBean envelope before reaching subclass code. Callers override onResponse for successful
 * bodies and onErrorResponse for server-reported failures. A failure with code 2000 opens
 * LoginActivity and calls neither hook.
 */
package com.qualavel.ytzk.net;

import android.content.Context;
import android.content.Intent;

import com.qualavel.ytzk.model.BaseBean;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.L;
import com.qualavel.ytzk.util.New;

import org.xutils.common.Callback;

/**
 * 自定义封装
 */

public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {
    /**
     * Used only to start LoginActivity, so it must be able to start an activity.
     */
    private Context mContext;

    public MyCallBack(Context context) {
        mContext = context;
    }

    @Override
    public void onSuccess(ResultType result) {
        L.e("请求成功 result" + result);
        // The raw result is parsed again as BaseBean through toString(), so ResultType must render
        // as the JSON body.
        BaseBean mBaseBean = New.parse(result.toString(), BaseBean.class);
        if (mBaseBean.isSuccess()) {
            L.e("mBaseBean.isSuccess()");
            onResponse(result);
        } else {
            // For code 2000 only the activity start happens. Any other failure passes the server
            // message to onErrorResponse.
            if (mBaseBean.getCode() == 2000) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                onErrorResponse(mBaseBean.getMsg());
            }
        }
    }

    /**
     * Transport errors, cancellation and completion are left empty, so none of these cases reaches
     * onResponse or onErrorResponse.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    public void onResponse(ResultType result) {
    }

    public void onErrorResponse(String result) {
    }
}
