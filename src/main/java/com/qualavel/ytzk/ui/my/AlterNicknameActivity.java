/*
 * Lets the user edit their nickname in one field and submit it either by tapping the Save text on
 * the action bar or by pressing Enter, and both of these run enter(). enter() checks the text
 * against a pattern and sends it under the key "nickname" through X.post to NetConfig.UP_USER. On
 * success the reply goes to User.setUserBean and the screen closes through onBackPressed, which
 * first calls K.closeKeybord on the field. initView must run before setListener and K.openKeybord,
 * since both use mEt.
 */
package com.qualavel.ytzk.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.K;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.X;

import java.util.Map;

public class AlterNicknameActivity extends BaseActivity {

    private EditText mEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_nickname);
        initView();
        setListener();
        K.openKeybord(mEt, this);
    }

    private void setListener() {
        mEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter submits, so one press sends once and not on both down
                // and up. Other keys return false so typed text still reaches the field.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    enter();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    private void initView() {
        setTitle("修改昵称");
        setLeft(R.drawable.ic_back);
        setRightColor(getResources().getColor(ThemeUtils.getThemeLightId()));
        setRightText("保存");
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);
        mEt = (EditText) find(R.id.et_nickname);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        enter();
    }

    @Override
    public void onBackPressed() {
        K.closeKeybord(mEt, this);
        super.onBackPressed();
    }

    private void enter() {
        // matches() needs the whole text to fit: one or more CJK ideographs, Latin letters, digits
        // or underscores. An empty field fails, and so does one with a space, e.g. "a b".
        if (!mEt.getText().toString().matches("^[\\u4E00-\\u9FA5A-Za-z0-9_]+$")) {
            showFailToast("请输入正确昵称");
        } else {
            // RESULT_OK is set before the request goes out, so it is the result delivered whenever
            // this screen later finishes.
            setResult(Activity.RESULT_OK);
            Map<String, String> map = New.map();
            map.put("nickname", mEt.getText().toString());
            X.post(NetConfig.UP_USER, map, new MyCallBack<String>(this) {
                @Override
                public void onResponse(String result) {
                    User.setUserBean(result);
                    // Closing goes through onBackPressed rather than finish() so K.closeKeybord
                    // runs first.
                    onBackPressed();
                }

                @Override
                public void onErrorResponse(String result) {
                    showFailToast(result);
                }
            });
        }
    }
}
