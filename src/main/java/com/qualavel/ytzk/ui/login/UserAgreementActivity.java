/*
 * Shows the user agreement as a web page under a white title bar with a back icon, which returns
 * to the previous screen.
 */
package com.qualavel.ytzk.ui.login;

import android.os.Bundle;
import android.view.View;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.view.AdvancedWebView;

public class UserAgreementActivity extends BaseActivity {
	private AdvancedWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_useragreement);
		initView();
	}

	private void initView() {
		setTitle("用户协议");
		setLeft(R.drawable.ic_back);
		setTitleTextColor(getResources().getColor(R.color.item_text_1));
		find(R.id.v_actionbar).setBackgroundResource(R.color.white);
		
		mWebView = (AdvancedWebView) findViewById(R.id.web_content);
		// The page address is the API host from NetConfig followed by a fixed path.
		mWebView.loadUrl(NetConfig.API_HOST + "admin/agreement/view");
	}
	
	@Override
	public void onLeftClick(View v) {
		// The base handler runs first, then the screen closes through the normal back behaviour.
		super.onLeftClick(v);
		onBackPressed();

	}
}
