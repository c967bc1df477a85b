// Stand-in for the umeng share/sign-in service: the WeChat callback screen, a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
