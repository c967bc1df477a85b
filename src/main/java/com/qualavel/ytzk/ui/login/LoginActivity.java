/*
 * Phone-number and SMS-code login screen. TextWatchers enable the send-code button once the number
 * is longer than 10 characters, and the login button once the code is longer than 3. Send code
 * posts the phone number; on success MyCount runs a 30-second countdown that keeps the button
 * disabled, shows the remaining seconds and re-enables it at the end. Login posts the phone, the
 * code and the source "android". On success it hands the response to User.login, sets RESULT_OK
 * and finishes.
 */
package com.qualavel.ytzk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.X;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mIvBack;
	private TextView mTvTitle;
	private EditText mEtUsername;
	private EditText mEtCode;
	private TextView mTvCode;
	private TextView mTvLogin;
	private TextView mTvAgreement1;
	private TextView mTvAgreement2;
	private TextView mTvWx;
	private TextView mTvWb;
	private TextView mTvQq;
	private LinearLayout mLlUsername;
	private LinearLayout mLlPassword;

	/**
	 * 30 000 ms in total, ticking every 1000 ms. One instance is created per activity and started
	 * again on each successful SMS request; onDestroy cancels it so ticks stop touching views
	 * after the screen is gone.
	 */
	private MyCount mc = new MyCount(30 * 1000, 1000);

	/**
	 * Trimmed values captured by submit and read by postLogin.
	 */
	private String username;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		mEtUsername = (EditText) findViewById(R.id.et_username);
		mLlUsername = (LinearLayout) findViewById(R.id.ll_username);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mLlPassword = (LinearLayout) findViewById(R.id.ll_password);
		mTvCode = (TextView) findViewById(R.id.tv_code);

		mTvLogin = (TextView) findViewById(R.id.tv_login);

		mTvAgreement1 = (TextView) findViewById(R.id.tv_agreement_1);
		mTvAgreement2 = (TextView) findViewById(R.id.tv_agreement_2);

		mTvWx = (TextView) findViewById(R.id.tv_wx);
		mTvWb = (TextView) findViewById(R.id.tv_wb);
		mTvQq = (TextView) findViewById(R.id.tv_qq);

		mTvCode.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mTvAgreement2.setOnClickListener(this);

		mTvAgreement1.setText("点击登录，表示您已同意"
				+ getResources().getString(R.string.app_name) + "客户端");
		mEtUsername.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This is re-evaluated on every edit, so deleting a digit disables the button
				// again.
				if (mEtUsername.getText().length() > 10) {// 手机号大于10时，短信按钮可用
					mTvCode.setEnabled(true);
				} else {
					mTvCode.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mEtCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// As with the phone field, the login button follows the current code length on
				// each edit.
				if (mEtCode.getText().length() > 3) {// 验证码大于3时，登录按钮可用
					mTvLogin.setEnabled(true);
				} else {
					mTvLogin.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Checks both fields after trimming, so input of only spaces counts as empty. It shows a toast
	 * and stops at the first empty field, and calls postLogin only when both are filled.
	 */
	private void submit() {
		username = mEtUsername.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showFailToast("手机号为空");
			return;
		}
		code = mEtCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showFailToast("验证码为空");
			return;
		}

		postLogin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_code:
			// Clicks are ignored while the button is disabled, either by a short number or by the
			// running countdown.
			if (mTvCode.isEnabled())
				postSMS();
			break;
		case R.id.tv_login:
			submit();
			break;
		case R.id.tv_agreement_2:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		default:
			break;
		}
	}

	private void postSMS() {
		// The code field is enabled as soon as a code is requested, before the server answers.
		mEtCode.setEnabled(true);
		Map<String, String> map = New.map();
		// Sends the untrimmed text, whereas postLogin sends the trimmed username.
		map.put("phone", mEtUsername.getText().toString());
		X.post(NetConfig.GET_SMS, map, new MyCallBack<String>(this) {
			@Override
			public void onResponse(String result) {
				// The countdown starts only on success; on error the button stays enabled so the
				// user can retry.
				mc.start();
				showSuccessToast("验证码已发送！");
			}

			@Override
			public void onErrorResponse(String result) {
				showFailToast(result);
			}
		});
	}

	private void postLogin() {
		Map<String, String> map = New.map();
		map.put("phone", username);
		map.put("src", "android");
		map.put("code", code);

		X.post(NetConfig.LOGIN, map, new MyCallBack<String>(this) {
			@Override
			public void onResponse(String result) {
				showSuccessToast("登录成功！");
				// The result is set before finish so the calling screen receives RESULT_OK.
				setResult(RESULT_OK);
				User.login(result);
				finish();
			}

			@Override
			public void onErrorResponse(String result) {
				showFailToast(result);
			}
		});
	}

	@Override
	protected void onDestroy() {
		mc.cancel();
		super.onDestroy();
	}

	/**
	 * An inner, non-static class so that its callbacks can reach mTvCode of the enclosing
	 * activity.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mTvCode.setEnabled(true);
			mTvCode.setText("重新获取验证码");
		}

		@Override
		public void onTick(long millsUntilFinished) {
			// The button is disabled only if it is currently enabled, so later ticks skip the
			// call.
			if (mTvCode.isEnabled())
				mTvCode.setEnabled(false);

			// For example, 29 500 ms left gives 29.5, which rounds up to "30s". Anything at or
			// below 1000 ms is clamped to 1, so the label never shows 0 before onFinish.
			float second = millsUntilFinished > 1000 ? millsUntilFinished / 1000f
					: 1f;
			mTvCode.setText((int) Math.ceil(second) + "s 后重新发送");
		}
	}
}
