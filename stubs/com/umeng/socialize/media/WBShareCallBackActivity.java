// Stand-in for the umeng share/sign-in service: the Weibo callback screen, a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
