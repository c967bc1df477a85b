/*
 * Lets the user pick male or female and saves the choice as soon as a row is tapped, with no save
 * button. The current value arrives as the int extra "sex": 1 marks the male row, 0 marks the
 * female row, and any other value marks neither, including the default 3. onClick maps the tapped
 * row to that code and sends it as the text field "sex" through X.post to NetConfig.UP_USER. It
 * then stores the reply through User.setUserBean and closes the screen.
 */
package com.qualavel.ytzk.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.X;

import java.util.Map;

public class AlterSexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the code to send: 1 or 0 after a row tap, otherwise the value read from the intent.
     */
    private int sex;
    private RelativeLayout rl_man;
    private RelativeLayout rl_woman;
    private ImageView iv_man_select;
    private ImageView iv_woman_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_sex);
        sex = getIntent().getIntExtra("sex", 3);
        initView();
        setListener();
    }

    private void setListener() {
        rl_man.setOnClickListener(this);
        rl_woman.setOnClickListener(this);
        iv_man_select.setOnClickListener(this);
        iv_woman_select.setOnClickListener(this);
    }

    private void initView() {
        setTitle("修改性别");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);
        rl_man = (RelativeLayout) findViewById(R.id.rl_man);
        rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
        iv_man_select = (ImageView) findViewById(R.id.iv_man_select);
        iv_woman_select = (ImageView) findViewById(R.id.iv_woman_select);
        // Only the checkmark of the current choice gets the themed icon and is made visible. The
        // other keeps the state the layout gives it.
        if (sex == 0) {
            iv_woman_select.setImageResource(ThemeUtils.getSexSltIconId());
            iv_woman_select.setVisibility(View.VISIBLE);
        } else if (sex == 1) {
            iv_man_select.setImageResource(ThemeUtils.getSexSltIconId());
            iv_man_select.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two rows change sex. The two checkmark images share this listener, so tapping
        // one sends the value held now unchanged, e.g. 3 when no extra was passed.
        switch (v.getId()) {
            case R.id.rl_man:
                sex = 1;
                break;
            case R.id.rl_woman:
                sex = 0;
                break;
        }
        setResult(Activity.RESULT_OK);
        Map<String, String> map = New.map();
        // Joining with an empty string turns the int into its decimal text, e.g. 1 becomes "1".
        map.put("sex", "" + sex);
        X.post(NetConfig.UP_USER, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                User.setUserBean(result);
                onBackPressed();
            }

            @Override
            public void onErrorResponse(String result) {
                showFailToast(result);
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }
}
