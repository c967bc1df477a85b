/*
 * Shows the related-news screen, "相关新闻", under a white action bar with a back icon; tapping that
 * icon closes the screen through onBackPressed.
 */
package com.qualavel.ytzk.ui.topic;

import android.os.Bundle;
import android.view.View;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.BaseActivity;

public class AboutNewsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_news);
        initView();
    }

    private void initView() {
        setTitle("相关新闻");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }
}
