/*
 * Shows a fixed about screen with a white action bar and a back button, the launcher icon, the app
 * name followed by the text from U.getVersionName(), and a description taken from
 * SPHelper.getAppBean(). No request is made here, so the description is whatever app data SPHelper
 * holds when the screen opens.
 */
package com.qualavel.ytzk.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.U;

public class AboutActivity extends BaseActivity {
    private ImageView mIvIcon;
    private TextView mTvVer;
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        setTitle("关于我们");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);

        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvVer = (TextView) findViewById(R.id.tv_ver);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mIvIcon.setImageResource(R.mipmap.ic_launcher);
        mTvVer.setText(getResources().getText(R.string.app_name) + U.getVersionName());
        mTvContent.setText(SPHelper.getAppBean().getData().getDesc());
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The back arrow in the bar acts the same as the system back key.
        onBackPressed();
    }
}
