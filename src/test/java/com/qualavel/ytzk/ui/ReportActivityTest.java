/*
 * Opens ReportActivity against the local server with a fixed id and type, and checks the reason
 * list, the initially checked item and what a submit sends. The server's stored reports list is
 * read to see the posted id, type and reason key, and to prove a refused submit posts nothing.
 */
package com.qualavel.ytzk.ui;

import android.content.Intent;
import android.widget.ListView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report screen loads the reasons and sends the checked one's key. */
public class ReportActivityTest extends ServerBackedTest {
    /**
     * Every test opens the screen for id 1010 of type 1; a successful submit must send these
     * values back.
     */
    private final Intent intent = new Intent().putExtra("id", "1010").putExtra("type", "1");

    @Before
    public void setTheme() {
        // Sets the theme id that the app's start screen would set, because each test builds
        // ReportActivity directly.
        theme();
    }

    @Test
    public void reasonsLoadFirstCheckedAndSubmitSendsCheckedKeyShowsMessageAndCloses() throws Exception {
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        final ListView lv = a.findViewById(R.id.lv_content);
        idleUntil(() -> lv.getCount() > 0);
        assertEquals(5, lv.getCount());
        assertEquals("垃圾广告", lv.getAdapter().getItem(0));
        // The first reason is checked as soon as the list fills.
        assertEquals(0, lv.getCheckedItemPosition());

        shadowOf(lv).performItemClick(2);
        a.findViewById(R.id.tv_commit).performClick();
        idleUntil(a::isFinishing);
        assertEquals("举报成功，我们会尽快处理", toast());
        List<Map<String, String>> reports = stored("reports");
        Map<String, String> sent = reports.get(reports.size() - 1);
        // Checking position 2 sends tipoffType 3, the key of the third reason in the server's
        // list.
        assertArrayEquals(new String[]{"1010", "1", "3"}, new String[]{sent.get("id"), sent.get("type"), sent.get("tipoffType")});
    }

    @Test
    public void submitWithNoReasonCheckedAsksForOne() throws Exception {
        // Before the reasons arrive nothing is checked: the reply is handled on the main looper,
        // which runs only after create().
        ActivityController<ReportActivity> c = Robolectric.buildActivity(ReportActivity.class, intent).create();
        ReportActivity a = c.get();
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_content)).getCount());
        List<Map<String, String>> reports = stored("reports");
        // The size before the click is kept to prove the refused submit adds no report.
        int before = reports.size();
        a.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择举报理由", toast());
        // The rest of the lifecycle then lets the reasons load; after half a second the screen is
        // still open and the reports list is unchanged.
        c.start().resume().visible();
        idle(500);
        assertFalse(a.isFinishing());
        assertEquals(before, reports.size());
        assertTrue(((ListView) a.findViewById(R.id.lv_content)).getCount() > 0);
    }
}
