/*
 * Checks the topic page opened with topic id 3 against the test server. After the first refresh,
 * the test reads the list rows and the row of heads. It then drives the hot and new tabs, and the
 * buttons that start the share popup, the report, related news, publishing and the post detail
 * screens. Started activities are read from the Robolectric shadow rather than launched. The one
 * exception is AboutNewsActivity, which the test builds from the captured intent. The second test
 * checks that the heads survive a load more followed by a new layout of the head view.
 */
package com.qualavel.ytzk.ui.topic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.ui.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic page. */
public class TopicContentActivityTest extends ServerBackedTest {

    @Test
    public void refreshShowsRowsAndSixHeadsTogglesTabsAndOpensShareNewsAndPublish() throws Exception {
        // The topic id goes in the "id" extra as an int; the same 3 is expected back in the
        // publish intent.
        TopicContentActivity page = Robolectric.buildActivity(TopicContentActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = page.findViewById(R.id.xrv_content);
        // Ten posts plus the refresh header, the head view and the footer.
        assertEquals(10 + 3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        // The first post row is adapter position 2; its text comes from the server's first page of
        // the refresh.
        assertEquals("refresh:0 : position0", ((TextView) row.findViewById(R.id.tv_invitation_content)).getText().toString());
        RecyclerView heads = page.findViewById(R.id.rv_head_list);
        assertEquals(6, heads.getAdapter().getItemCount());
        ImageView more = heads.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.civ_discussion_head);
        // Six heads, with the last showing head_more.
        assertEquals(R.drawable.head_more, shadowOf(more.getDrawable()).getCreatedFromResId());

        CheckBox hot = page.findViewById(R.id.cb_hot), news = page.findViewById(R.id.cb_new);
        // The checked tab is not clickable, so at start the new tab is selected.
        assertFalse(news.isClickable());
        // Choosing hot checks it, unchecks new, makes hot unclickable and moves the underline from
        // new to hot.
        hot.performClick();
        assertTrue(hot.isChecked());
        assertFalse(news.isChecked());
        assertFalse(hot.isClickable());
        assertEquals(View.VISIBLE, page.findViewById(R.id.v_hot_line).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.v_new_line).getVisibility());
        news.performClick();
        assertTrue(news.isChecked());
        assertFalse(hot.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.v_new_line).getVisibility());

        page.findViewById(R.id.iv_share).performClick();
        PopupWindow share = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report gets the id as the string "654" from the loaded topic, not the int 3 from the
        // intent, and the popup closes.
        assertEquals("654", report.getStringExtra("id"));
        assertFalse(share.isShowing());

        page.findViewById(R.id.tv_about_news).performClick();
        Intent about = shadowOf(page).getNextStartedActivity();
        assertEquals(AboutNewsActivity.class.getName(), about.getComponent().getClassName());
        // Built from the captured intent, so the extras the topic page put in are the ones the
        // news screen reads.
        AboutNewsActivity aboutNews = Robolectric.buildActivity(AboutNewsActivity.class, about).setup().get();
        assertEquals("相关新闻", ((TextView) aboutNews.findViewById(R.id.v_title)).getText().toString());

        page.findViewById(R.id.ll_edt).performClick();
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(PublishInvitationActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(3, publish.getIntExtra("id", 0));

        // A row opens the post; its comment text opens the post with the "comment" flag set.
        row.performClick();
        assertEquals(InvitationContentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.tv_comment).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getBooleanExtra("comment", false));
    }

    @Test
    public void headsStayAfterLoadMoreWhenTheHeadIsLaidOutAgain() throws Exception {
        TopicContentActivity page = Robolectric.buildActivity(TopicContentActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = page.findViewById(R.id.xrv_content);
        // Position 12 is the footer, so showing it loads the next page of ten.
        list.scrollToPosition(12);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(20 + 3, list.getAdapter().getItemCount());
        // Scrolling back to the top binds the head view again; the six heads must still be there.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertEquals(6, ((RecyclerView) page.findViewById(R.id.rv_head_list)).getAdapter().getItemCount());
    }
}
