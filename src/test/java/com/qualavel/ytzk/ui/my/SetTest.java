/*
 * Covers the settings and about screens under Robolectric. One test writes a file to the external
 * cache and watches the size label and clearing. Another flips each switch twice to check its
 * colour follows the state. A third follows the about entry after config to check icon, name,
 * version and description. The last opens account management logged out, where LoginActivity is
 * started for a result that is passed back, then logged in, where ManageActivity opens.
 */
package com.qualavel.ytzk.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.ThemeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings and about. */
public class SetTest extends ServerBackedTest {

    @Test
    public void cacheSizeInMbAndClearingEmptiesExternalCache() throws Exception {
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalCacheDir(), "img");
        dir.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "a.jpg"), "rw")) {
            // 1536 KiB is 1.5 × 1024 × 1024 bytes, shown below as 1.5M, so the label divides the
            // byte count by 1024 twice.
            f.setLength(1536 * 1024);
        }
        final SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        final TextView cache = a.findViewById(R.id.tv_cache);
        idleUntil(() -> "1.5M".equals(cache.getText().toString()));
        a.findViewById(R.id.rl_clear_cache).performClick();
        idleUntil(() -> "0M".equals(cache.getText().toString()));
        // Clearing removes the img folder as well as its file: the cache directory ends with no
        // entries at all.
        assertEquals(0, a.getExternalCacheDir().listFiles().length);
    }

    @Test
    public void switchesRecolourWithTheirState() {
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Colours compared as resolved ints: the theme's light colour when on, cut_line_gray when
        // off.
        int on = a.getResources().getColor(ThemeUtils.getThemeLightId()), off = a.getResources().getColor(R.color.cut_line_gray);
        for (int id : new int[]{R.id.sb_wifi, R.id.sb_push}) {
            SwitchButton sb = a.findViewById(id);
            // Each switch is flipped from whatever it starts as and then back, so both colours are
            // checked whatever the stored setting.
            sb.setChecked(!sb.isChecked());
            assertEquals(sb.isChecked() ? on : off, sb.getBackColor().getDefaultColor());
            sb.setChecked(!sb.isChecked());
            assertEquals(sb.isChecked() ? on : off, sb.getBackColor().getDefaultColor());
        }
    }

    @Test
    public void aboutShowsIconNameVersionAndConfigDescription() throws Exception {
        // config runs before the screen is built; the version and the two-line description checked
        // below are expected to come from it.
        config();
        SetActivity s = Robolectric.buildActivity(SetActivity.class).setup().get();
        s.findViewById(R.id.rl_about).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) a.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(a.getString(R.string.app_name) + "1.0", ((TextView) a.findViewById(R.id.tv_ver)).getText().toString());
        assertEquals("1. 首次发布\n2. 新闻、话题与个人中心", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void accountManagementAsksLoginWhenLoggedOutAndPassesLoginResultOn() throws Exception {
        User.logout();
        SetActivity s = Robolectric.buildActivity(SetActivity.class).setup().get();
        s.findViewById(R.id.rl_manage).performClick();
        ShadowActivity.IntentForResult login = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A RESULT_OK from login is copied onto the settings screen's own result.
        shadowOf(s).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        // With a user logged in, the same row opens ManageActivity directly.
        login("13800000051");
        s.findViewById(R.id.rl_manage).performClick();
        assertEquals(ManageActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
