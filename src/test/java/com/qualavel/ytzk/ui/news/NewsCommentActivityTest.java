/*
 * Checks the comment list screen against comments seeded through the base class's json helper.
 * Comments are posted on app/remark for one content id, with content c1, c2 and so on, so higher
 * numbers are newer. The screen is opened for that id, and shown() binds every adapter row to read
 * back the texts in order. The tests cover the first page, refresh adding newer comments on top,
 * load more appending older ones, and an empty page ending loading. Like state is read back from
 * app/remark/list.
 */
package com.qualavel.ytzk.ui.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The comment list pages a content's comments and a tap toggles a comment's like. */
public class NewsCommentActivityTest extends ServerBackedTest {

    /**
     * One post per number from from to to inclusive, in order, so a later post is a newer comment.
     */
    private static void comment(String id, int from, int to) throws Exception {
        for (int i = from; i <= to; i++) json("app/remark", "type", "1", "id", id, "content", "c" + i);
    }

    /**
     * Passes type "1" and the content id as extras, then idles 300 ms so the first page is bound.
     */
    private static NewsCommentActivity open(String id) throws Exception {
        NewsCommentActivity a = Robolectric.buildActivity(NewsCommentActivity.class,
                new Intent().putExtra("type", "1").putExtra("contentId", id)).setup().get();
        idle(300);
        return a;
    }

    /** The comment texts the list binds, top to bottom. */
    private static List<String> shown(XRecyclerView rv) {
        // Starting at 1 skips the refresh header at position 0, and negative view types (the
        // wrapper rows) are skipped. Each item is bound into a fresh holder, so rows off screen
        // are read too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 1; i < ad.getItemCount(); i++) {
            int type = ad.getItemViewType(i);
            if (type < 0) continue;
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, type);
            ad.bindViewHolder(h, i);
            r.add(((TextView) h.itemView.findViewById(R.id.etv_content)).getText().toString());
        }
        return r;
    }

    /**
     * Descending labels from c<from> down to c<to>, newest first; for example range(3, 1) is c3,
     * c2, c1.
     */
    private static List<String> range(int from, int to) {
        List<String> r = new ArrayList<>();
        for (int i = from; i >= to; i--) r.add("c" + i);
        return r;
    }

    @Test
    public void refreshPutsNewerOnTopLoadMoreAppendsOlderAndEmptyPageStops() throws Exception {
        login("13800000008");
        comment("1005", 1, 15);
        NewsCommentActivity a = open("1005");
        final XRecyclerView rv = a.findViewById(R.id.xrv_comment);
        // The first page holds the ten newest comments, c15 down to c6.
        assertEquals(range(15, 6), shown(rv));

        comment("1005", 16, 17);
        rv.setRefreshing(true);
        // 12 + 2 is twelve comments plus the two wrapper rows; the two new comments land on top.
        idleUntil(() -> rv.getAdapter().getItemCount() == 12 + 2);
        assertEquals(range(17, 6), shown(rv));

        rv.scrollBy(0, 100000);
        // Scrolling to the end loads the older c5 to c1, giving 17 comments plus 2.
        idleUntil(() -> rv.getAdapter().getItemCount() == 17 + 2);
        assertEquals(range(17, 1), shown(rv));

        // The next load returns nothing and toasts. Scrolling back and forward again adds no rows,
        // so loading has stopped.
        rv.scrollBy(0, 100000);
        idleUntil(() -> "下面.....没有了!".equals(ShadowToast.getTextOfLatestToast()));
        int shownCount = rv.getAdapter().getItemCount();
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        idle(300);
        assertEquals(shownCount, rv.getAdapter().getItemCount());
        assertEquals(range(17, 1), shown(rv));
    }

    @Test
    public void tapTogglesThatCommentsLikeAndLoggedOutOpensLogin() throws Exception {
        login("13800000018");
        comment("1006", 1, 3);
        NewsCommentActivity a = open("1006");
        final XRecyclerView rv = a.findViewById(R.id.xrv_comment);
        // Position 2 is c2, the second comment. The first tap likes it and the second unlikes it.
        // Each time the row's count and the server's isLike and likeCount for the second entry all
        // read 1, then 0.
        for (int i = 0; i < 2; i++) {
            final String want = "" + (1 - i);
            rv.findViewHolderForAdapterPosition(2).itemView.performClick();
            idleUntil(() -> {
                TextView good = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_good);
                return good.getText().toString().equals(want);
            });
            JsonObject second = json("app/remark/list", "contentId", "1006", "type", "1", "mode", "1")
                    .getAsJsonArray("data").get(1).getAsJsonObject();
            assertEquals("c2", second.get("content").getAsString());
            assertEquals(Arrays.asList(1 - i, 1 - i), Arrays.asList(second.get("isLike").getAsInt(), second.get("likeCount").getAsInt()));
        }

        // Once logged out, tapping a comment opens the login screen instead of liking.
        User.logout();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
