/*
 * Drives LoginActivity against the local server. It checks that the code button is enabled by
 * phone length, that the SMS code is sent but not filled in, the resend countdown, and that login
 * stores the user and the session. It also checks that an empty phone or code is refused locally,
 * that a wrong code shows the server's message, and that the agreement link opens a WebView on the
 * server's agreement page.
 */
package com.qualavel.ytzk.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login and the user agreement. */
public class LoginTest extends ServerBackedTest {

    @Test
    public void smsCodeIsSentNotFilledCountsDownAndLoginStoresUserAndSession() throws Exception {
        // Logging out and then calling getInstance starts from a logged-out user whatever earlier
        // tests left behind.
        User.logout();
        User.getInstance();
        assertFalse(User.isLogin());
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.et_username);
        final EditText code = a.findViewById(R.id.et_code);
        TextView codeButton = a.findViewById(R.id.tv_code);
        // Ten digits keep the code button disabled; eleven enable it.
        phone.setText("1380012345");
        assertFalse(codeButton.isEnabled());
        phone.setText("13800123456");
        assertTrue(codeButton.isEnabled());

        codeButton.performClick();
        // The field stays empty, so the code is read from the server's codes map, keyed by phone,
        // as the SMS would bring it.
        idleUntil(() -> "验证码已发送！".equals(toast()));
        assertEquals("", code.getText().toString());
        assertFalse(a.findViewById(R.id.tv_login).isEnabled());
        code.setText(ServerBackedTest.<Map<String, String>>stored("codes").get("13800123456"));
        assertTrue(a.findViewById(R.id.tv_login).isEnabled());
        // After the clock advances five seconds the button shows 25s, so the countdown started at
        // 30 seconds, and the button stays disabled while it runs.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("25s 后重新发送", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());

        a.findViewById(R.id.tv_login).performClick();
        idleUntil(a::isFinishing);
        // Login finishes the activity with RESULT_OK. The session from the login reply becomes
        // App.sessionid and is saved under Sessionid, and the user reply is saved under UserBean.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(User.isLogin());
        assertEquals("13800123456", User.getInstance().getUserBean().getData().getPhone());
        assertEquals(User.getInstance().getUserBean().getData().getSessionid(), App.sessionid);
        assertEquals(App.sessionid, SPHelper.get("Sessionid", ""));
        assertTrue(((String) SPHelper.get("UserBean", "")).contains("13800123456"));
    }

    @Test
    public void emptyPhoneOrCodeIsRefusedAndWrongCodeShowsServerMessage() throws Exception {
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.et_username);
        EditText code = a.findViewById(R.id.et_code);
        // With a code but no phone, the phone check fails first. A code of only spaces is then
        // refused as empty, so the code is trimmed before that check.
        code.setText("1234");
        a.findViewById(R.id.tv_login).performClick();
        assertEquals("手机号为空", toast());
        phone.setText("13800123457");
        code.setText("    ");
        a.findViewById(R.id.tv_login).performClick();
        assertEquals("验证码为空", toast());

        // A seven-digit code passes the local checks and goes to the server, whose error text is
        // shown as the toast while the screen stays open.
        code.setText("0000000");
        a.findViewById(R.id.tv_login).performClick();
        idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void agreementLinkOpensServerAgreementPage() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.tv_agreement_2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());

        UserAgreementActivity u = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        // The WebView shadow records the last URL loaded, which must be NetConfig.API_HOST plus
        // the agreement path; fetching that URL from the server must return the agreement text.
        String url = shadowOf((android.webkit.WebView) u.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertEquals(NetConfig.API_HOST + "admin/agreement/view", url);
        assertTrue(new String(fetch(url, null), "UTF-8").contains("用户协议"));
    }
}
