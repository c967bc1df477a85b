/*
 * Drives NewsDetailActivity through its share popup, using the login, json, idleUntil and toast
 * helpers from ServerBackedTest. Each test logs in with its own phone number and opens its own
 * article id. openArticle waits for the article screen to fill in before any tap. popup() taps the
 * share icon and takes the latest popup from the application shadow, and collected reads the
 * article's isCollect flag back through json so the UI result can be compared with the server.
 */
package com.qualavel.ytzk.view;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.ui.ReportActivity;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.ui.news.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article's share popup: collect state, collect/uncollect, report, share targets, dimming. */
public class SharePopupWindowTest extends ServerBackedTest {
    private NewsDetailActivity a;

    private void openArticle(String id) throws Exception {
        // The article id goes in as the "id" extra, and setup() takes the activity through create,
        // start and resume.
        a = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        final TextView good = a.findViewById(R.id.tv_good_bottom);
        // Waits until tv_good_bottom has text, which the tests take as the article having loaded.
        idleUntil(() -> good.length() > 0);
    }

    private PopupWindow popup() {
        a.findViewById(R.id.iv_share_bottom).performClick();
        // getLatestPopupWindow gives the most recently shown popup, so each call checks the window
        // this tap opened rather than an earlier dismissed one.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p instanceof SharePopupWindow && p.isShowing());
        return p;
    }

    private int collected(String id) throws Exception {
        // Reads data.isCollect from the app/news response. The loop below expects 1 after
        // collecting and 0 after uncollecting.
        return json("app/news", "id", id).getAsJsonObject("data").get("isCollect").getAsInt();
    }

    @Test
    public void collectUncollectGoToServerAndBackIntoArticleWhileWindowDims() throws Exception {
        login("13800000009");
        openArticle("1007");
        // Index i pairs the label shown before the tap with the toast expected after it: pass 0
        // collects, pass 1 uncollects.
        String[] labels = {"收藏", "取消收藏"}, toasts = {"收藏成功", "已取消收藏"};
        for (int i = 0; i < 2; i++) {
            PopupWindow p = popup();
            // An open popup dims the activity window to alpha 0.7, and dismissing it must restore
            // 1. Both checks use zero tolerance.
            assertEquals(0.7f, a.getWindow().getAttributes().alpha, 0);
            TextView collect = p.getContentView().findViewById(R.id.tv_collect);
            assertEquals(labels[i], collect.getText().toString());
            // The collect view is selected only when the article is already collected, which is
            // true only on the second pass.
            assertEquals(i == 1, collect.isSelected());
            collect.performClick();
            assertFalse(p.isShowing());
            assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
            final String want = toasts[i];
            idleUntil(() -> want.equals(toast()));
            // 1 - i gives the expected server state: 1 after the first pass and 0 after the
            // second.
            assertEquals(1 - i, collected("1007"));
        }
        // After the uncollect, a fresh popup must show the first label again.
        assertEquals(labels[0], ((TextView) popup().getContentView().findViewById(R.id.tv_collect)).getText().toString());
    }

    @Test
    public void reportOpensReportScreenAndEachShareTargetToastsItsResult() throws Exception {
        login("13800000019");
        openArticle("1008");
        popup().getContentView().findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1008", report.getStringExtra("id"));
        // The report screen gets the article id together with type "1".
        assertEquals("1", report.getStringExtra("type"));

        for (int target : new int[]{R.id.tv_wechat, R.id.tv_wxcircle, R.id.tv_qq, R.id.tv_qzone, R.id.tv_sina}) {
            // Resetting the toasts stops the previous target's toast from satisfying this target's
            // wait.
            ShadowToast.reset();
            PopupWindow p = popup();
            p.getContentView().findViewById(target).performClick();
            assertFalse(p.isShowing());
            idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void collectWithEndedSessionOpensLogin() throws Exception {
        login("13800000029");
        openArticle("1009");
        // Logging out through json while the activity stays open leaves the app with an ended
        // session. The test expects the collect tap to start LoginActivity.
        json("app/logout");
        popup().getContentView().findViewById(R.id.tv_collect).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
