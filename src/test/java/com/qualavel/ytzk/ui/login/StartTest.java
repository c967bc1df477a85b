/*
 * Drives the launch screen under Robolectric against the stub server and checks where it leads.
 * The start helper builds LogoActivity, waits for it to finish and returns the intent it started,
 * or null when it started nothing. The first test follows that intent into GuideActivity, on to
 * MainActivity, then calls start again to see the second launch skip the guide. The second test
 * stops the stub server for a single launch.
 */
package com.qualavel.ytzk.ui.login;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.ui.MainActivity;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.ThemeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start fetches the config, keeps the session and goes to the guide or the main screen. */
public class StartTest extends ServerBackedTest {

    private Intent start() throws Exception {
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleUntil(() -> logo.isFinishing());
        assertTrue(logo.isFinishing());
        // Returns the next activity the shadow recorded, so a splash that finishes without
        // starting anything yields null, which the unreachable-server test asserts.
        return shadowOf(logo).getNextStartedActivity();
    }

    @Test
    public void firstStartGoesThroughGuideThenLaterStartsOpenMain() throws Exception {
        Intent first = start();
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
        assertFalse(App.sessionid.isEmpty());
        assertEquals(App.sessionid, SPHelper.get("Sessionid", ""));
        assertNotNull(SPHelper.getAppBean().getData().getBarList());
        assertEquals(1, ThemeUtils.getThemeIdNum());

        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, first).setup();
        ViewPager pager = guide.get().findViewById(R.id.guide_viewPager);
        assertEquals(SPHelper.getAppBean().getData().getGuideList().size(), pager.getAdapter().getCount());
        assertNull(shadowOf(guide.get()).peekNextStartedActivity());
        // The assertNull above confirms nothing started while the guide was showing; the pager is
        // then put on its last page, count minus one, before tv_join is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.get().findViewById(R.id.tv_join).performClick();
        Intent main = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After joining, versionCode holds 1, and the second start at the end of this test expects
        // MainActivity rather than GuideActivity.
        assertEquals(1, SPHelper.get("versionCode", 0));

        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsMessageAndClosesSplash() throws Exception {
        StubServer.stop();
        try {
            assertNull(start());
            assertEquals("网络不给力！", toast());
        } finally {
            // Restarted in finally so a failed assertion does not leave the later tests without a
            // server.
            StubServer.start(PORT);
        }
    }
}
