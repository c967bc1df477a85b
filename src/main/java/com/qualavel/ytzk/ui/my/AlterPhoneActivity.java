/*
 * Lets the user change their phone number with the same flow as the nickname screen. The Save text
 * or the Enter key runs enter(), which checks the digits and sends them under the key "phone"
 * through X.post to NetConfig.UP_USER. It then stores the reply through User.setUserBean and
 * closes via onBackPressed. Every exit passes through onBackPressed, which calls K.closeKeybord on
 * the field before finishing. The field is bound in initView, which must come before setListener
 * and K.openKeybord.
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

public class AlterPhoneActivity extends BaseActivity {

    private EditText mEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_phone);
        initView();
        setListener();
        K.openKeybord(mEt, this);
    }

    private void setListener() {
        mEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on the ACTION_UP of Enter submits once per press. Returning false
                // for every other key lets the digits reach the field.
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
        setTitle("修改手机号");
        setLeft(R.drawable.ic_back);
        setRightColor(getResources().getColor(ThemeUtils.getThemeLightId()));
        setRightText("保存");
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);
        mEt = (EditText) find(R.id.et_phone);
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
        // Exactly eleven digits pass; anything else is refused with the same message.
        if (!mEt.getText().toString().matches("\\d{11}")) {
            // Because matches() tests the whole text, a ten-digit entry such as "1380013800", a
            // twelve-digit one, or one with a leading space lands here. Which digits they are is
            // not checked.
            showFailToast("请输入11位手机号码");
        } else {
            // The result is set before the request, so RESULT_OK is what the caller gets whenever
            // this screen finishes afterwards.
            setResult(Activity.RESULT_OK);
            Map<String, String> map = New.map();
            map.put("phone", mEt.getText().toString());
            X.post(NetConfig.UP_USER, map, new MyCallBack<String>(this) {
                @Override
                public void onResponse(String result) {
                    User.setUserBean(result);
                    // Leaving through onBackPressed instead of finish() makes K.closeKeybord run
                    // before the screen closes.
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
