/*
 * Exercises the swipe-menu lists for collects, comments and posts under Robolectric against the
 * stub server. advanceUntil moves the main looper clock in 100 ms steps so menu animations and
 * delays can run. row maps an adapter position to its visible child, and delete opens a row's menu
 * by a long press or a scripted swipe, then clicks the first menu button. Tests seed data through
 * post, then check row layouts, opening an article, deletes that reach the server, a server
 * refusal, paging of posts, and a delete whose row has scrolled off before the answer.
 */
package com.qualavel.ytzk.ui.my;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.ui.news.NewsDetailActivity;
import com.qualavel.ytzk.view.swipe_menu_listview.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collects, my comments and my posts, with the swipe menu's delete. */
public class MyListsTest extends ServerBackedTest {

    /** Lets time pass on the main looper (animations, delays) until the condition holds. */
    private static void advanceUntil(Callable<Boolean> c) throws Exception {
        // At most 200 rounds of 100 ms looper time, 20 seconds in all, each with a 10 ms real
        // sleep so work on other threads gets real time; the assertion after the loop checks the
        // condition once more.
        for (int i = 0; i < 200 && !c.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", c.call());
    }

    private static View row(SwipeMenuListView l, int i) {
        // getChildAt counts only visible rows, so the position is offset by the first visible one:
        // position 5 with first visible 3 is child 2, and a row out of view gives null.
        return l.getChildAt(i - l.getFirstVisiblePosition());
    }

    /** Opens row i's menu by a long press or a swipe to the left, then taps its delete button. */
    private static void delete(SwipeMenuListView l, int i, boolean swipe) throws Exception {
        final ViewGroup row = (ViewGroup) row(l, i);
        if (swipe) {
            long t = SystemClock.uptimeMillis();
            // The press starts 10 px inside the right edge, at the row's vertical middle.
            float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
            l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Five moves, each 50 px further left and 20 ms later, then the up at 250 px left of
            // the start and 120 ms in; on a 1080 px row x runs from 1070 to 820.
            for (int k = 1; k <= 5; k++) l.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x - k * 50, y, 0));
            l.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        } else {
            // The long-press path calls the list's listener directly instead of timing a held
            // touch.
            l.getOnItemLongClickListener().onItemLongClick(l, row, i, l.getItemIdAtPosition(i));
        }
        // The menu counts as open once the row's first child has moved left; the row's second
        // child holds the menu buttons, and its first one is clicked.
        advanceUntil(() -> row.getChildAt(0).getTranslationX() < 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    private static List<String> texts(SwipeMenuListView l, int id) {
        List<String> r = new ArrayList<>();
        // Only visible children are read, and rows without the id, such as a footer, are skipped,
        // so the result follows screen order.
        for (int i = 0; i < l.getChildCount(); i++) {
            View t = l.getChildAt(i).findViewById(id);
            if (t != null) r.add(((TextView) t).getText().toString());
        }
        return r;
    }

    private static void opensArticle(SwipeMenuListView l, int i, String iid) {
        l.performItemClick(row(l, i), i, l.getItemIdAtPosition(i));
        // The intent is read through the shadow of a newly built NewsDetailActivity, not the
        // list's own activity, so this check relies on that shadow seeing the intent the list's
        // click started.
        Intent next = shadowOf(Robolectric.buildActivity(NewsDetailActivity.class).get()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(iid, next.getStringExtra("id"));
    }

    @Test
    public void collectsShowRowOfEachImageTypeOpenArticleAndDeleteFoldsRowAway() throws Exception {
        login("13800000041");
        // Bar 1, tab 11, mode 1 supplies the articles; the loop below requires the first three to
        // have imgType 1, 2 and 3 in that order.
        JsonArray news = json("app/info", "barId", "1", "tabId", "11", "mode", "1", "infoId", "")
                .getAsJsonObject("data").getAsJsonArray("infoList");
        String[] iid = new String[3];
        // Collected from the third back to the first; with the list showing newest first, as the
        // title checks below confirm, row i holds article i.
        for (int i = 2; i >= 0; i--) {
            iid[i] = news.get(i).getAsJsonObject().get("iid").getAsString();
            assertEquals(i + 1, news.get(i).getAsJsonObject().get("imgType").getAsInt());
            post("app/collect", "id", iid[i], "status", "1", "type", "1");
        }
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final SwipeMenuListView l = a.findViewById(R.id.smlv_content);
        advanceUntil(() -> l.getChildCount() == 3);
        // The three rows check the three layouts in imgType order: image without ll_content, image
        // with ll_content, and the iv_img_1 layout.
        assertTrue(row(l, 0).findViewById(R.id.ll_content) == null && row(l, 0).findViewById(R.id.iv_img) != null);
        assertTrue(row(l, 1).findViewById(R.id.ll_content) != null && row(l, 1).findViewById(R.id.iv_img) != null);
        assertTrue(row(l, 2).findViewById(R.id.iv_img_1) != null);
        opensArticle(l, 2, iid[2]);

        // Swiping away the middle row leaves articles 0 and 2, both on the server and in the
        // visible titles.
        delete(l, 1, true);
        advanceUntil(() -> l.getAdapter().getCount() == 2);
        assertEquals(2, json("app/home/collect").getAsJsonArray("data").size());
        assertEquals(news.get(0).getAsJsonObject().get("title").getAsString(), texts(l, R.id.tv_title).get(0));
        assertEquals(news.get(2).getAsJsonObject().get("title").getAsString(), texts(l, R.id.tv_title).get(1));

        // Gone on the server already: its message shows and the row stays.
        String cid = json("app/home/collect").getAsJsonArray("data").get(0).getAsJsonObject().get("cid").getAsString();
        post("app/collect/delete", "id", cid);
        delete(l, 0, false);
        advanceUntil(() -> "收藏不存在".equals(toast()));
        assertEquals(2, l.getAdapter().getCount());

        // Logged out both locally and on the server, so a fresh CollectActivity is expected to
        // open LoginActivity.
        User.logout();
        post("app/logout");
        final CollectActivity out = Robolectric.buildActivity(CollectActivity.class).setup().get();
        idleUntil(() -> shadowOf(out).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCommentsListOpenArticleAndDeleteRemovesOnServer() throws Exception {
        login("13800000042");
        // Comments on 1025 and then 1024; the newer one is listed first, so row 1 is the 1025
        // comment that opensArticle expects.
        post("app/remark", "type", "1", "id", "1025", "content", "第一条");
        post("app/remark", "type", "1", "id", "1024", "content", "第二条");
        MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        final SwipeMenuListView l = a.findViewById(R.id.smlv_content);
        advanceUntil(() -> l.getChildCount() == 2);
        assertEquals("[第二条, 第一条]", texts(l, R.id.tv_comment_content).toString());
        assertTrue(row(l, 0).findViewById(R.id.ll_content) != null);
        opensArticle(l, 1, "1025");

        // Long-pressing row 0 deletes the 1024 comment, leaving only the first comment on screen
        // and on the server.
        delete(l, 0, false);
        advanceUntil(() -> l.getAdapter().getCount() == 1);
        assertEquals("[第一条]", texts(l, R.id.tv_comment_content).toString());
        JsonArray left = json("app/home/remark").getAsJsonArray("data");
        assertEquals(1, left.size());
        assertEquals("第一条", left.get(0).getAsJsonObject().get("content").getAsString());
    }

    /** Row 3 (news 1022) is a video row; row 0 is deleted, then scrolled away before the server answers. */
    private static void videoRowIsBoundAndRowScrolledAwayIsDeleted(final SwipeMenuListView l) throws Exception {
        // Eight rows, one per article from 1018 to 1025 seeded by the caller.
        advanceUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 8);
        // getView is called on the adapter for position 3 directly, so the video row is bound even
        // when it is off screen.
        assertEquals("博物馆公布便民新措施", ((TextView) l.getAdapter().getView(3, null, l).findViewById(R.id.tv_title)).getText().toString());
        delete(l, 0, false);
        // Scrolling two list heights right after the delete moves row 0 out of view, so the count
        // falling to 7 shows the removal does not need the row's view still on screen.
        l.scrollListBy(l.getHeight() * 2);
        assertTrue(l.getFirstVisiblePosition() > 0);
        advanceUntil(() -> l.getAdapter().getCount() == 7);
    }

    @Test
    public void collectsAndCommentsBindVideoRowsAndDeleteRowsScrolledAway() throws Exception {
        login("13800000043");
        // Each of the eight articles gets one collect and one comment, so both lists start with
        // eight rows.
        for (int id = 1018; id <= 1025; id++) {
            post("app/collect", "id", "" + id, "status", "1", "type", "1");
            post("app/remark", "type", "1", "id", "" + id, "content", "c" + id);
        }
        videoRowIsBoundAndRowScrolledAwayIsDeleted(Robolectric.buildActivity(CollectActivity.class).setup().get().findViewById(R.id.smlv_content));
        assertEquals(7, json("app/home/collect").getAsJsonArray("data").size());
        videoRowIsBoundAndRowScrolledAwayIsDeleted(Robolectric.buildActivity(MyCommentActivity.class).setup().get().findViewById(R.id.smlv_content));
        assertEquals(7, json("app/home/remark").getAsJsonArray("data").size());
    }

    @Test
    public void myPostsLoadTenThenTenMoreAtTheEndAndDeleteRemovesRow() throws Exception {
        // No login here; the posts list fills from its own load requests rather than seeded data.
        MyInvitationActivity a = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
        final SwipeMenuListView l = a.findViewById(R.id.smlv_content);
        // Empty right after setup. Once the first page arrives a footer is added, counted by the
        // adapter, hence the minus one below.
        assertEquals(0, l.getAdapter().getCount());
        advanceUntil(() -> l.getFooterViewsCount() == 1);
        assertEquals(10, l.getAdapter().getCount() - 1);
        // Selecting position 10, the footer after ten rows, brings the list's end into view, which
        // leads to a second page of ten.
        l.setSelection(10);
        advanceUntil(() -> l.getAdapter().getCount() - 1 == 20);
        l.setSelection(0);
        advanceUntil(() -> l.getFirstVisiblePosition() == 0);
        // After scrolling back to the top, row 1 is swiped away, so refresh:0 and refresh:2 become
        // the first two contents.
        delete(l, 1, true);
        advanceUntil(() -> l.getAdapter().getCount() - 1 == 19);
        assertEquals("refresh:0", texts(l, R.id.tv_invitation_content).get(0));
        assertEquals("refresh:2", texts(l, R.id.tv_invitation_content).get(1));
    }
}
