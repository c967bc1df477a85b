/*
 * Collects a feedback message and a contact entry and sends both when the Send text on the action
 * bar is tapped. onRightClick reads both fields and refuses with a toast if either is empty,
 * checking the content first. Otherwise it passes them as "content" and "contact" through X.post
 * to NetConfig.FEEDBACK. On success the reply is parsed into BaseBean, its message is shown as a
 * success toast and the screen finishes. On failure the error text is shown and the screen stays
 * open.
 */
package com.qualavel.ytzk.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.BaseBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.K;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.X;

import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    private EditText mEtContent;
    private EditText mEtContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        K.openKeybord(mEtContent,this);
    }

    private void initView() {
        setTitle("问题反馈");
        setLeft(R.drawable.ic_back);
        setRightColor(getResources().getColor(ThemeUtils.getThemeLightId()));
        setRightText("发送");
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);

        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtContact = (EditText) findViewById(R.id.et_contact);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        String content = mEtContent.getText().toString();
        String contact = mEtContact.getText().toString();
        // TextUtils.isEmpty only catches null or zero length, so a field holding only spaces
        // passes both checks.
        if (TextUtils.isEmpty(content)) {
            showFailToast("请填写反馈内容");
        } else if (TextUtils.isEmpty(contact)) {
            showFailToast("请填写联系方式");
        } else {
            Map<String, String> map = New.map();
            map.put("content", content);
            map.put("contact", contact);
            X.post(NetConfig.FEEDBACK, map, new MyCallBack<String>(this) {
                @Override
                public void onResponse(String result) {
                    final BaseBean mBaseBean = New.parse(result, BaseBean.class);
                    showSuccessToast(mBaseBean.getMsg());
                    // On this path K.closeKeybord is called before finish().
                    K.closeKeybord(mEtContent,FeedbackActivity.this);
                    FeedbackActivity.this.finish();
                }

                @Override
                public void onErrorResponse(String result) {
                    showFailToast(result);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On the back path K.closeKeybord runs after the superclass back handling, the reverse of
        // the order used after a successful send.
        K.closeKeybord(mEtContent,this);
    }
}
