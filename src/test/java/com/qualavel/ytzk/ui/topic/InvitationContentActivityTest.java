/*
 * Checks the post detail page against the server that ServerBackedTest provides. Each test opens
 * the page through open(), which calls the inherited config() and waits one second so the first
 * page of comments arrives. Positions in the list count one refresh header and one head view
 * before the comment rows and a footer after them. firstCommentTop() measures whether a jump to
 * the comments landed, with the first comment at adapter position 2. The tests cover paging, the
 * like toggle and its "+1" float, the comment dialog and its kept draft, the share popup, and the
 * "comment" extra that scrolls to the comments on open.
 */
package com.qualavel.ytzk.ui.topic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.util.ThemeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post page. */
public class InvitationContentActivityTest extends ServerBackedTest {

    /**
     * The comment flag goes into the intent as the "comment" extra; the one-second idle runs
     * delayed main-thread work such as the first list request.
     */
    private static InvitationContentActivity open(boolean comment) throws Exception {
        config();
        InvitationContentActivity page = Robolectric.buildActivity(InvitationContentActivity.class,
                new Intent().putExtra("comment", comment)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return page;
    }

    /** Top of the first comment row (adapter position 2) in the list. */
    private static int firstCommentTop(RecyclerView list) {
        // Position 2 follows the refresh header (0) and the head view (1). A null holder means the
        // row is not laid out, for example scrolled out of a short window, and gives
        // Integer.MIN_VALUE so callers can tell that apart from a top of 0.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(2);
        return h == null ? Integer.MIN_VALUE : h.itemView.getTop();
    }

    @Test
    public void pagesRowsTogglesLikeCountsCommentDraftSharesAndJumpsToComments() throws Exception {
        InvitationContentActivity page = open(false);
        XRecyclerView list = page.findViewById(R.id.xrv_content);
        // Ten comment rows plus header, head view and footer.
        assertEquals(10 + 3, list.getAdapter().getItemCount());
        // Position 12 is the last of the 13 items, the footer, so showing it starts a load more;
        // the second idle waits for the reply that adds ten more rows.
        list.scrollToPosition(12);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(20 + 3, list.getAdapter().getItemCount());
        // A pull-to-refresh replaces the list with the first page again, back from 23 items to 13.
        list.setRefreshing(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10 + 3, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // At the top, the head view sits above the first comment, so its top is below 0.
        assertTrue(firstCommentTop(list) > 0);
        page.findViewById(R.id.rl_comment).performClick();
        // Two seconds cover the scroll the comment button starts; the first comment must then sit
        // exactly at the list's top.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, firstCommentTop(list));

        ImageView good = page.findViewById(R.id.iv_good);
        // The first tap likes the post: the icon comes from ThemeUtils and a popup shows "+1" as
        // its first child. The second tap restores ic_good_nor.
        page.findViewById(R.id.rl_good).performClick();
        assertEquals(ThemeUtils.getGoodIconId(), shadowOf(good.getDrawable()).getCreatedFromResId());
        PopupWindow flt = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(flt.isShowing());
        assertEquals("+1", ((TextView) ((ViewGroup) flt.getContentView()).getChildAt(0)).getText().toString());
        page.findViewById(R.id.rl_good).performClick();
        assertEquals(R.drawable.ic_good_nor, shadowOf(good.getDrawable()).getCreatedFromResId());

        // Opens the comment dialog. Its counter shows length/140, and submit is clickable only
        // while the text is not empty.
        page.findViewById(R.id.ll_edt).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.et_comment);
        TextView sum = dialog.findViewById(R.id.tv_sum), submit = dialog.findViewById(R.id.tv_submit);
        edit.setText("好帖");
        assertEquals("2/140", sum.getText().toString());
        assertTrue(submit.isClickable());
        edit.setText("");
        assertFalse(submit.isClickable());
        // 140 NUL chars replaced by '字' give a 140-char string, the limit, at which the counter
        // turns red.
        edit.setText(new String(new char[140]).replace('\0', '字'));
        assertEquals("140/140", sum.getText().toString());
        assertEquals(page.getResources().getColor(R.color.red), sum.getCurrentTextColor());
        edit.setText("草稿");
        // A tap, not performClick: the box's submit must take touches once the code makes it clickable.
        touch(submit, new float[]{MotionEvent.ACTION_DOWN, 1, 1}, new float[]{MotionEvent.ACTION_UP, 1, 1});
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // A failed send closes the dialog and shows the network toast, but the draft survives.
        // Reopening builds a new dialog that starts with "草稿" and a counter of "2/140".
        assertEquals("网络不给力啊!", toast());
        page.findViewById(R.id.ll_edt).performClick();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("草稿", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).getText().toString());
        assertEquals("2/140", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sum)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The share popup is a separate PopupWindow from the like float checked earlier.
        page.findViewById(R.id.iv_share).performClick();
        assertTrue(shadowOf(page.getApplication()).getLatestPopupWindow().isShowing());
        assertNotSame(flt, shadowOf(page.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void openingWithTheCommentFlagScrollsToTheCommentsOnceAfterTheFirstRefresh() throws Exception {
        // With the comment flag, the first load scrolls the first comment to the top. A later
        // refresh from the top does not scroll again, so the comment stays below the head view.
        InvitationContentActivity page = open(true);
        XRecyclerView list = page.findViewById(R.id.xrv_content);
        ShadowLooper.idleMainLooper();
        assertEquals(0, firstCommentTop(list));
        list.scrollToPosition(0);
        list.setRefreshing(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(firstCommentTop(list) > 0);
    }

    /** A short window, as in split screen: the head view fills the list. */
    @Test
    @Config(qualifiers = "h200dp")
    public void inAShortWindowTheCommentFlagAndTheCommentButtonBringTheFirstCommentToTheTop() throws Exception {
        // At 200dp high the head view fills the list, so from position 0 the first comment row is
        // not laid out and gives Integer.MIN_VALUE. The flag and the button must still bring it to
        // the top.
        InvitationContentActivity page = open(true);
        XRecyclerView list = page.findViewById(R.id.xrv_content);
        ShadowLooper.idleMainLooper();
        assertEquals(0, firstCommentTop(list));
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.MIN_VALUE, firstCommentTop(list));
        page.findViewById(R.id.rl_comment).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, firstCommentTop(list));
    }
}
