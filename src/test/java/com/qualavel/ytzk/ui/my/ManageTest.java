/*
 * Tests account management under Robolectric against the stub server, each test first logging in
 * its own numbered user. The edit helper plays both sides of startActivityForResult: it taps a
 * ManageActivity row, builds the edit activity from the recorded intent, fills it and taps it,
 * waits for it to finish, then hands its result code back to ManageActivity, which must then show
 * the new value. The other tests cover local validation, a server refusal on the edit screens, and
 * logging out, after which a server code of 2000 sends an edit to the login screen.
 */
package com.qualavel.ytzk.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.model.UserBean;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.view.picker_view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account management. */
public class ManageTest extends ServerBackedTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row, runs the edit screen it opens (edit, then tap tap), hands its result back; returns the edit screen. */
    private static <T extends BaseActivity> T edit(ManageActivity m, int row, Class<T> type, String value, int tap) throws Exception {
        m.findViewById(row).performClick();
        ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        final T e = Robolectric.buildActivity(type, r.intent).setup().get();
        // A null value skips typing, as for the sex screen, where the tapped row is the choice;
        // any type other than AlterNicknameActivity is assumed to have et_phone.
        if (value != null) ((EditText) e.findViewById(type == AlterNicknameActivity.class ? R.id.et_nickname : R.id.et_phone)).setText(value);
        e.findViewById(tap).performClick();
        idleUntil(e::isFinishing);
        // Only the result code is forwarded, with null data, against the same intent
        // ManageActivity started.
        shadowOf(m).receiveResult(r.intent, shadowOf(e).getResultCode(), null);
        return e;
    }

    @Test
    public void showsAccountAndEachEditPostsAndComesBackRefreshed() throws Exception {
        login("13800000003");
        ManageActivity m = Robolectric.buildActivity(ManageActivity.class).setup().get();
        assertEquals("老周", text(m, R.id.tv_nickname));
        assertEquals("男", text(m, R.id.tv_sex));
        assertEquals("13800000003", text(m, R.id.tv_phone));
        assertEquals("1988-11-20", text(m, R.id.tv_birthday));

        edit(m, R.id.rl_nickname, AlterNicknameActivity.class, "周_Li01", R.id.v_right);
        assertEquals("周_Li01", text(m, R.id.tv_nickname));
        edit(m, R.id.rl_phone, AlterPhoneActivity.class, "13900000003", R.id.v_right);
        assertEquals("13900000003", text(m, R.id.tv_phone));
        // The finished sex screen is returned so its iv_man_select can be checked; it is still
        // visible after the woman row was tapped.
        AlterSexActivity s = edit(m, R.id.rl_sex, AlterSexActivity.class, null, R.id.rl_woman);
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_man_select).getVisibility());
        assertEquals("女", text(m, R.id.tv_sex));

        m.findViewById(R.id.rl_birthday).performClick();
        View submit = m.findViewById(R.id.btnSubmit);
        // The picker's wheels have no ids, so the year wheel is reached by position: two levels up
        // from btnSubmit, that group's second child, then its first child.
        WheelView year = (WheelView) ((ViewGroup) ((ViewGroup) submit.getParent().getParent()).getChildAt(1)).getChildAt(0);
        // One step back on the year wheel turns 1988-11-20 into 1987-11-20, the date waited for
        // below.
        year.setCurrentItem(year.getCurrentItem() - 1);
        submit.performClick();
        idleUntil(() -> "1987-11-20".equals(text(m, R.id.tv_birthday)));
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());

        UserBean.DataBean u = User.getInstance().getUserBean().getData();
        assertEquals("周_Li01 0 13900000003 1987-11-20", u.getNickname() + " " + u.getSex() + " " + u.getPhone() + " " + u.getBirthday());
        // post with only sex=0 returns the stored user, and its birthday confirms that the
        // picker's date reached the server and not just the screen.
        assertTrue(post("app/home/update", "sex", "0").contains("\"birthday\":\"1987-11-20\""));
    }

    @Test
    public void badNicknameOrShortPhoneIsRefusedAndServerRejectionShowsItsMessage() throws Exception {
        login("13800000021");
        AlterNicknameActivity n = Robolectric.buildActivity(AlterNicknameActivity.class).setup().get();
        ((EditText) n.findViewById(R.id.et_nickname)).setText("a b");
        n.findViewById(R.id.v_right).performClick();
        assertEquals("请输入正确昵称", toast());
        AlterPhoneActivity p = Robolectric.buildActivity(AlterPhoneActivity.class).setup().get();
        EditText phone = p.findViewById(R.id.et_phone);
        phone.setText("1380000002");
        p.findViewById(R.id.v_right).performClick();
        assertEquals("请输入11位手机号码", toast());
        // Neither local refusal closes its screen.
        assertFalse(n.isFinishing() || p.isFinishing());

        // A valid 11-digit number gets past the local check and is refused by the server; the
        // in-memory user keeps its old phone.
        phone.setText("13800000001");
        p.findViewById(R.id.v_right).performClick();
        idleUntil(() -> "该手机号已被使用".equals(toast()));
        assertEquals("13800000021", User.getInstance().getUserBean().getData().getPhone());
    }

    @Test
    public void logoutEndsServerSessionClearsUserAndReturnsOk() throws Exception {
        login("13800000031");
        final ManageActivity m = Robolectric.buildActivity(ManageActivity.class).setup().get();
        m.findViewById(R.id.tv_back_register).performClick();
        idleUntil(m::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertFalse(User.isLogin());
        assertEquals("", SPHelper.get("UserBean", ""));
        // json on app/home/collect with the ended session returns code 2000.
        assertEquals(2000, json("app/home/collect").get("code").getAsInt());

        // A logged-out edit gets 2000 from the server, which opens the login screen.
        AlterSexActivity s = Robolectric.buildActivity(AlterSexActivity.class, new Intent().putExtra("sex", 1)).setup().get();
        s.findViewById(R.id.rl_woman).performClick();
        idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
