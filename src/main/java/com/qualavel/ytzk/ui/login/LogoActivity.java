/*
 * Splash screen that loads the app configuration and decides where to go next. postAppConfig makes
 * sure an api_host is stored, then requests the config. On success it parses AppBean, applies the
 * theme, stores the session id and the raw JSON, and then either prompts an update or calls
 * checkIsFirstRun. On failure it shows a toast and finishes. checkIsFirstRun opens the main screen
 * when the stored version is current, and the guide otherwise.
 */
package com.qualavel.ytzk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.MainActivity;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.UpApk;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.ToastCommom;

public class LogoActivity extends BaseActivity {
	private ImageView iv_icon;
	private AppBean mAppBean;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_logo);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		postAppConfig();
	}
	
	/**
	 * 获取 app 配置信息
	 */
	private void postAppConfig(){
		// Defaults to ""; the host from the string resource is saved only when nothing is stored,
		// so a host saved earlier is kept.
		String host = (String) SPHelper.get("api_host","");
		if(TextUtils.isEmpty(host)){
			SPHelper.put("api_host", getString(R.string.app_apihost));
		}
		X.post(NetConfig.APP_CONFIG, null, new MyCallBack<String>(this) {
			@Override
			public void onResponse(String result) {
				mAppBean = New.parse(result, AppBean.class);
				
				ThemeUtils.setThemeIdNum(Integer.valueOf(getString(R.string.app_theme)));
				App.sessionid = mAppBean.getData().getSessionid();
				SPHelper.put("AppBean", result);
				App.setSessionid(mAppBean.getData().getSessionid());
				// If the installed version is 5 and the server reports 6, the update prompt is
				// shown; if the server reports 5 or lower, the first-run check runs.
				if(U.getVersionCode() < mAppBean.getData().getAndroidVersionNumber()){
					checkIsNew();
				}else {
					checkIsFirstRun();
				}
			}

			@Override
			public void onErrorResponse(String result) {
				showFailToast(result);
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastCommom.createToastConfig().toastFailShow(LogoActivity.this);
				finish();
			}
		});
	}
	
	/**
	 * 有新版本时提示更新
	 */
	private void checkIsNew(){
		// Both callbacks finish the splash screen, so it never goes on to the main screen after
		// the update prompt.
		UpApk.up(this, new UpApk.UpApkCallback() {
			@Override
			public void doEnter() {
				LogoActivity.this.finish();
			}

			@Override
			public void doCancel() {
				LogoActivity.this.finish();
			}
		});
	}
	
	/**
	 * 检查，是否为第一次运行，是去引导页否则进入程序
	 */
	public void checkIsFirstRun() {
		int versionCode = U.getVersionCode();
		int oldversionCode = (Integer) SPHelper.get(
				"versionCode", 0);
		// If the installed version is 7 and the stored version is 6, the guide opens; a stored 7
		// opens the main screen. The stored default of 0 sends a fresh install to the guide unless
		// the installed version itself is 0.
		if (versionCode == 0 || versionCode <= oldversionCode) {
			startActivity(new Intent(LogoActivity.this, MainActivity.class));
		} else {
			startActivity(new Intent(LogoActivity.this, GuideActivity.class));
		}
		finish();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
