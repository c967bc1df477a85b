// Stand-in for the com.shizhefei fragment library: a fragment whose content is built
// (onCreateViewLazy) only when it first becomes visible, with start/stop/resume/pause callbacks.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private FrameLayout layout;
    private View contentView;
    private Bundle savedInstanceState;
    private boolean isInit;
    private boolean isStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint() && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (layout == null) {
            return;
        }
        if (isVisibleToUser && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            if (isResumed()) {
                onResumeLazy();
            }
        }
        if (isInit && isVisibleToUser != isStart) {
            isStart = isVisibleToUser;
            if (isStart) {
                onFragmentStartLazy();
            } else {
                onFragmentStopLazy();
            }
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResID) {
        contentView = inflater.inflate(layoutResID, layout, false);
        layout.removeAllViews();
        layout.addView(contentView);
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit && !isStart && getUserVisibleHint()) {
            isStart = true;
            onFragmentStartLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isInit && isStart) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        isStart = false;
        contentView = null;
        layout = null;
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
