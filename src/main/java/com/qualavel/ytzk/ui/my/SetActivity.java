/*
 * Settings screen that shows how much space the app cache folder uses, empties that folder on
 * request, tints two switches by their state, and opens the manage, login or about screens. The
 * cache is measured and emptied on worker threads, and each result is posted back to the UI thread
 * before it touches mTvCache. Managing needs a logged-in user, so a logged-out tap goes to login
 * first. An OK result from login or manage becomes this activity's own OK result, which tells its
 * caller to refresh.
 */
package com.qualavel.ytzk.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.MyFileUtils;
import com.qualavel.ytzk.util.ThemeUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;

/**
 * 文件名 SetActivity.java
 * 说  明 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    /** UserCenterFragment declares the same value for its own ManageActivity launch. */
    private static final int MANAGE_REQUESTCODE = 0x4444;//管理
    /**
     * onActivityResult tells the two launches apart only by this code and MANAGE_REQUESTCODE, so
     * the two values must stay distinct.
     */
    private static final int LOGIN_REQUESTCODE = 0x6666;//登陆

    private RelativeLayout mRlManage;
    private RelativeLayout mRlClearCache;
    private RelativeLayout mRlAbout;
    private TextView mTvCache;
    private SwitchButton mSbWifi;
    private SwitchButton mSbPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Must run first, because setListener and setCacheSize use the view fields it assigns.
        initView();
        setListener();
        setCacheSize();
    }

    /**
     * Walking the folder can be slow, so it runs on a new thread; the TextView is set only inside
     * runOnUiThread, since views may be changed only on the UI thread. The measured number is
     * shown with an "M" appended.
     */
    private void setCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File externalCacheDir = App.getInstance().getCacheFolder();
                final double autoFileOrFilesSize = MyFileUtils.getFileOrFilesSize(externalCacheDir.getPath(), 3);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvCache.setText(autoFileOrFilesSize + "M");
                    }
                });
            }
        }).start();
    }

    /**
     * These listeners change only the track colour: the theme's light colour when on, gray when
     * off. The shown code stores no setting for either switch.
     */
    private void setListener() {
        mSbWifi.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSbWifi.setBackColorRes(ThemeUtils.getThemeLightId());
                } else {
                    mSbWifi.setBackColorRes(R.color.cut_line_gray);
                }
            }
        });
        mSbPush.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSbPush.setBackColorRes(ThemeUtils.getThemeLightId());
                } else {
                    mSbPush.setBackColorRes(R.color.cut_line_gray);
                }
            }
        });
    }

    private void initView() {
        setTitle("设置");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        // The bar behind the title is set to white, and the title text uses item_text_1 so it
        // stays readable on it.
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);

        mRlManage = (RelativeLayout) findViewById(R.id.rl_manage);
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        mRlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);//清除缓存
        mRlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        mSbWifi = (SwitchButton) findViewById(R.id.sb_wifi);
        mSbPush = (SwitchButton) findViewById(R.id.sb_push);

        // All three rows send clicks to onClick, which branches on the view id; the switches are
        // wired in setListener instead.
        mRlAbout.setOnClickListener(this);
        mRlManage.setOnClickListener(this);
        mRlClearCache.setOnClickListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The back arrow in the bar does the same as the system back key.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_manage://管理
                // A logged-out user is sent to login for a result, and the method returns so the
                // manage screen does not open; the user taps again after logging in.
                if (!User.isLogin()) {
                    startActivityForResult(new Intent(SetActivity.this, LoginActivity.class), LOGIN_REQUESTCODE);
                    return;
                }
                intent.setClass(SetActivity.this, ManageActivity.class);
                startActivityForResult(intent, MANAGE_REQUESTCODE);
                break;
            case R.id.rl_clear_cache://清除缓存
                // The dialog blocks the screen while files are deleted and is hidden on the UI
                // thread afterwards. The label is set to "0M" directly rather than measured again.
                showProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MyFileUtils.deleteAllFiles(App.getInstance().getCacheFolder());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                mTvCache.setText("0M");
                            }
                        });
                    }
                }).start();
                break;
            case R.id.rl_about://关于
                intent.setClass(SetActivity.this, AboutActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manage case has no break, so a manage result also runs the login case. In either
        // case an OK result is passed up as this activity's OK result, which UserCenterFragment
        // receives under its settings request code and uses to redraw the avatar and name.
        switch (requestCode) {
            case MANAGE_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
            case LOGIN_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                break;
        }
    }

}
