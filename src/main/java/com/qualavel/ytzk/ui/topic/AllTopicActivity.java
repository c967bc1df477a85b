/*
 * Shows every topic of the bar whose id arrives in the "id" extra. onCreate reads that id first,
 * because initData sends it. initView styles the action bar and links the ScrollIndicatorView tabs
 * to the ViewPager through IndicatorViewPager, with pages from AllTopicFragmentAdapter. initData
 * shows a progress dialog and calls X.post with NetConfig.TOPIC_ALL, the id under key "barId", and
 * a MyCallBack.
 */
package com.qualavel.ytzk.ui.topic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.AllTopicFragmentAdapter;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.X;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.Map;

/**
 * 全部话题界面
 */
public class AllTopicActivity extends BaseActivity {

    private IndicatorViewPager indicatorViewPager;
    private String barId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_topic);
        // The id stays null if the starting intent has no "id" extra, and that null is what
        // initData sends.
        barId=getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initData() {
        // The dialog is hidden once the request ends, however it ends. An error reply also shows
        // a toast.
        showProgressDialog();
        Map<String, String> thisMap = New.map();
        thisMap.put("barId", barId);
        X.post(NetConfig.TOPIC_ALL, thisMap, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String result) {
                showFailToast(result);
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }

    private void initView() {
        setTitle("全部话题");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);
        ViewPager vp_content = (ViewPager) find(R.id.vp_content);
        ScrollIndicatorView siv_tab = (ScrollIndicatorView) find(R.id.siv_tab);
        siv_tab.setSplitAuto(true);
        siv_tab.setHorizontalFadingEdgeEnabled(true);
        // The tab text moves between the theme's light color for the selected tab and holo gray
        // for the others.
        siv_tab.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(getResources().getColor(ThemeUtils.getThemeLightId()),
                        getResources().getColor(R.color.label_font_holo_gray)));
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        vp_content.setOffscreenPageLimit(3);
        indicatorViewPager = new IndicatorViewPager(siv_tab, vp_content);
        indicatorViewPager.setAdapter(new AllTopicFragmentAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The back icon in the action bar behaves like the system back key.
        onBackPressed();
    }
}
