/*
 * Shows the signed-in user's account details, read from the User singleton, and lets the user edit
 * them. Tapping the nickname, sex or phone row opens an editor activity for a result. The birthday
 * row opens a date picker, and the back-register text logs out; both post to the server through
 * X.post. When an editor returns RESULT_OK, or a birthday is picked, this activity also sets
 * RESULT_OK for its own caller, so the screen that opened it can refresh too. initView must find
 * the views before initData and setListener use them, which fixes the order in onCreate.
 */
package com.qualavel.ytzk.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.model.UserBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.picker_view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 账号管理
 */

public class ManageActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvNickname;
    private TextView mTvPhone;
    private TextView mTvSex;
    private TextView mTvSource;
    private TextView mTvSourceName;
    private RelativeLayout mRlSource;
    private TextView mTvBackRegister;
    private RelativeLayout mRlNickname;
    private RelativeLayout mRlSex;
    private RelativeLayout mRlPhone;
    /**
     * Snapshot of the user data taken by initData. onClick reads the current sex from it, and it
     * is refreshed each time initData runs.
     */
    private UserBean.DataBean dataBean;
    private TextView mTvBirthday;
    private RelativeLayout mRlBirthday;

    /**
     * Request codes passed when opening the editors. onActivityResult does not check them, so a
     * RESULT_OK from any editor is handled the same way.
     */
    public static final int REQUEST_ALTER_NICKNAME = 0x1111;
    public static final int REQUEST_ALTER_SEX = 0x3333;
    public static final int REQUEST_ALTER_PHONE = 0x2222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);

        initView();
        initData();
        setListener();
    }

    /**
     * Copies the cached user data into the rows. Sex 0 shows 女 and 1 shows 男. Any other value
     * leaves the sex text as it was, so after a re-read an unknown value keeps the previous label.
     */
    private void initData() {

        dataBean = User.getInstance().getUserBean().getData();
        mTvNickname.setText(dataBean.getNickname());
        if (dataBean.getSex() == 0) {
            mTvSex.setText("女");
        } else if (dataBean.getSex() == 1) {
            mTvSex.setText("男");
        }
        mTvPhone.setText(dataBean.getPhone());
        mTvBirthday.setText(dataBean.getBirthday());
    }

    private void setListener() {
        mTvBackRegister.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        mRlPhone.setOnClickListener(this);
        mRlNickname.setOnClickListener(this);
        mRlBirthday.setOnClickListener(this);
    }

    private void initView() {

        setTitle("账号管理");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);

        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvSource = (TextView) findViewById(R.id.tv_source);
        mTvSourceName = (TextView) findViewById(R.id.tv_source_name);
        mRlSource = (RelativeLayout) findViewById(R.id.rl_source);
        mTvBackRegister = (TextView) findViewById(R.id.tv_back_register);
        mRlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        mRlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        mRlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        mRlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);


    }

    @Override
    public void onClick(View v) {

        // All branches share one Intent, but only the three editor branches use it.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.rl_nickname:
                intent.setClass(this, AlterNicknameActivity.class);
                startActivityForResult(intent, REQUEST_ALTER_NICKNAME);
                break;
            case R.id.rl_sex:
                intent.setClass(this, AlterSexActivity.class);
                // The editor receives the same integer that initData maps to a label, so it can
                // show the existing choice.
                intent.putExtra("sex", dataBean.getSex());
                startActivityForResult(intent, REQUEST_ALTER_SEX);
                break;
            case R.id.rl_phone:
                intent.setClass(this, AlterPhoneActivity.class);
                startActivityForResult(intent, REQUEST_ALTER_PHONE);
                break;
            case R.id.rl_birthday:

                final TimePickerView mTpView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                Calendar calendar = Calendar.getInstance();
                // The years offered run from a century before the current year up to the current
                // year: if the current year is Y, the range is Y-100 through Y.
                mTpView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The picker starts on the birthday shown on screen, read in yyyy-MM-dd form, and
                // an empty field falls back to 1990-01-01. If the text fails to parse, the stack
                // trace is printed and the picker keeps whatever time it already had.
                String day = mTvBirthday.getText().toString();

                if (TextUtils.isEmpty(day)) {
                    day = "1990-01-01";
                }

                try {
                    mTpView.setTime(simpleDateFormat.parse(day));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //设置是否循环
                mTpView.setCyclic(true);
                //设置选中项监听
                mTpView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        final String format = simpleDateFormat.format(date);

                        // RESULT_OK is set as soon as a date is picked, before the server replies,
                        // so the caller is told of a change even if the update later fails.
                        setResult(RESULT_OK);
                        Map<String, String> map = New.map();
                        map.put("birthday", format);
                        X.post(NetConfig.UP_USER, map, new MyCallBack<String>(ManageActivity.this) {
                            @Override
                            public void onResponse(String result) {
                                // The server reply replaces the cached user data, and the label
                                // changes only on success. On an error the old birthday stays on
                                // screen and the message is shown as a toast.
                                User.setUserBean(result);
                                mTvBirthday.setText(format);
                            }

                            @Override
                            public void onErrorResponse(String result) {
                                showFailToast(result);
                            }
                        });
                    }
                });
                mTpView.show();
                // Done after show(). The button is found from this activity's view tree and given
                // the theme's light color.
                TextView mBtnSubmit = (TextView) findViewById(R.id.btnSubmit);
                mBtnSubmit.setTextColor(getResources().getColor(ThemeUtils.getThemeLightId()));
                break;

            case R.id.tv_back_register:

                // Logout posts an empty parameter map. Only a successful reply clears the local
                // session, sets RESULT_OK for the caller and closes the screen. On an error the
                // user stays signed in locally and sees the message.
                Map<String, String> map = New.map();
                X.post(NetConfig.LOGOUT, map, new MyCallBack<String>(this) {

                    @Override
                    public void onResponse(String result) {

                        User.logout();

                        showSuccessToast("已退出登录");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onErrorResponse(String result) {
                        showFailToast(result);
                    }
                });
                break;
        }

    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is examined, so a cancelled editor changes nothing. RESULT_OK is
        // passed on to this activity's caller, and the rows are reloaded from the User cache.
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                initData();
                break;
        }
    }
}
