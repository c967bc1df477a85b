/*
 * Checks the topic tab of the main screen, the second page of vp_content, against the test server.
 * openTopicTab() fills the shared fields main, root and list. The helpers then read that list:
 * rows() subtracts the three extra items, rowText() scrolls a row into view before reading it, and
 * content() asks the server what a tab's row should say. The tests cover the refresh, tab
 * switching, the pinned tab bar, paging until an empty page, a recreated fragment, and the
 * all-topics screen when the server is down.
 */
package com.qualavel.ytzk.ui.topic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.ui.MainActivity;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic tab of the main screen. */
public class TopicTabFragmentTest extends ServerBackedTest {
    /**
     * Filled by openTopicTab(), or by the recreate test, and used by the helpers below.
     */
    private MainActivity main;
    private View root;
    private RecyclerView list;

    /**
     * Calls the inherited config() before the main activity starts. If several TopicTabFragment
     * instances are attached, root keeps the view of the last one found. Ends only once ten post
     * rows are loaded.
     */
    private void openTopicTab() throws Exception {
        config();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicTabFragment) root = f.getView();
        }
        list = root.findViewById(R.id.xrv_content);
        idleUntil(() -> rows() == 10);
    }

    /** Rows of posts: the list less its refresh header, head view and footer. */
    private int rows() {
        // Three items are not posts: refresh header, head view and footer.
        return list.getAdapter().getItemCount() - 3;
    }

    private String rowText(int row) {
        // Posts start at adapter position 2; scrolling there first makes sure a holder exists to
        // read.
        list.scrollToPosition(row + 2);
        ShadowLooper.idleMainLooper();
        return ((TextView) list.findViewHolderForAdapterPosition(row + 2).itemView.findViewById(R.id.tv_invitation_content)).getText().toString();
    }

    /**
     * Asks the server directly for bar 2, the given tab and mode 1, so expected text comes from
     * the same source as the list.
     */
    private static String content(String tab, int i) throws Exception {
        JsonArray l = json("app/topic", "barId", "2", "tabId", tab, "mode", "1").getAsJsonObject("data").getAsJsonArray("infoList");
        return l.get(i).getAsJsonObject().get("content").getAsString();
    }

    private void loadMore() {
        // Showing the last item, the footer, starts a load more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the intent the click started, read from the main activity's shadow.
     */
    private Intent clicked(View v) {
        v.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void refreshShowsNewPostsAndHotTopicsSwapsTabsKeepingRowsAndOpensScreens() throws Exception {
        openTopicTab();
        assertEquals(content("21", 0), rowText(0));
        RecyclerView hot = root.findViewById(R.id.rv_hot_topic);
        // The hot topic row fills from the same refresh; four items are expected.
        idleUntil(() -> hot.getAdapter().getItemCount() == 4);

        root.findViewById(R.id.cb_hot).performClick();
        // The hot tab loads tab 22 and also checks the pinned bar's hot box; switching back to new
        // shows tab 21's rows at once, so each tab keeps its rows.
        idleUntil(() -> rows() == 10 && rowText(0).equals(content("22", 0)));
        assertTrue(((android.widget.CheckBox) root.findViewById(R.id.cb_hot_tab)).isChecked());
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_hot_line).getVisibility());
        root.findViewById(R.id.cb_new).performClick();
        assertEquals(content("21", 0), rowText(0));
        root.findViewById(R.id.cb_hot).performClick();
        assertEquals(content("22", 0), rowText(0));

        Intent all = clicked(root.findViewById(R.id.tv_all_topic));
        assertEquals(AllTopicActivity.class.getName(), all.getComponent().getClassName());
        // The bar id reaches AllTopicActivity as the string "2". That screen shows four pages, the
        // first list holding ten topics plus two extra items.
        assertEquals("2", all.getStringExtra("id"));
        AllTopicActivity allTopics = Robolectric.buildActivity(AllTopicActivity.class, all).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager pages = allTopics.findViewById(R.id.vp_content);
        assertEquals(4, pages.getAdapter().getCount());
        RecyclerView topics = pages.findViewById(R.id.rv_list);
        assertEquals(10 + 2, topics.getAdapter().getItemCount());

        hot.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        Intent topic = clicked(hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img));
        assertEquals(TopicContentActivity.class.getName(), topic.getComponent().getClassName());
        // The hot topic image opens the topic whose iid is first in imgList for tab 21.
        int topId = json("app/topic", "barId", "2", "tabId", "21", "mode", "1").getAsJsonObject("data")
                .getAsJsonArray("imgList").get(0).getAsJsonObject().get("iid").getAsInt();
        assertEquals(topId, topic.getIntExtra("id", 0));

        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(InvitationContentActivity.class.getName(), clicked(row).getComponent().getClassName());
        Intent comment = clicked(row.findViewById(R.id.tv_comment));
        assertEquals(InvitationContentActivity.class.getName(), comment.getComponent().getClassName());
        assertTrue(comment.getBooleanExtra("comment", false));
    }

    @Test
    public void loadMoreAppendsOnBothTabsUntilAnEmptyPageAndTheTabBarPinsPast155dp() throws Exception {
        openTopicTab();
        View pinned = root.findViewById(R.id.rl_tab);
        assertEquals(View.GONE, pinned.getVisibility());
        // The pinned bar shows past 155dp: at 160dp it is visible, and after 10dp back (150dp) it
        // is gone.
        list.scrollBy(0, DensityUtils.dp2px(160));
        assertEquals(View.VISIBLE, pinned.getVisibility());
        list.scrollBy(0, -DensityUtils.dp2px(10));
        assertEquals(View.GONE, pinned.getVisibility());

        loadMore();
        // One load more adds two posts, 10 to 12. The next page is empty, so a "没有更多帖子了" toast
        // appears and the rows stay at 12.
        idleUntil(() -> rows() == 12);
        loadMore();
        idleUntil(() -> "没有更多帖子了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows());

        // Scrolled down, the pinned bar switches: the hot tab's first page comes from the server,
        // its own load more goes on after it.
        root.findViewById(R.id.cb_hot_tab).performClick();
        idleUntil(() -> rows() == 10);
        loadMore();
        idleUntil(() -> rows() == 12);
        assertEquals(content("22", 0), rowText(0));
        // Scrolled 300dp down, switching back through the pinned bar shows the new tab's 12 rows
        // kept from before.
        list.scrollBy(0, DensityUtils.dp2px(300));
        root.findViewById(R.id.cb_new_tab).performClick();
        assertEquals(12, rows());
        assertEquals(content("21", 0), rowText(0));
    }

    @Test
    public void aRecreatedTabKeepsItsBarAndLoadsItsPosts() throws Exception {
        // The fragment is given bar index 1 from the stored app data and added straight to the
        // content view. After recreate it is found again by container id and must still load tab
        // 21.
        config();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new TopicTabFragment(SPHelper.getAppBean().getData().getBarList().get(1))).commitNow();
        host.recreate();
        root = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        list = root.findViewById(R.id.xrv_content);
        idleUntil(() -> rows() == 10);
        assertEquals(content("21", 0), rowText(0));
    }

    @Test
    public void allTopicsHidesItsProgressWhenTheRequestFails() throws Exception {
        config();
        // With the server stopped, the request fails; the progress dialog shown at start must
        // close. The finally block restarts it on PORT for later tests.
        StubServer.stop();
        try {
            Robolectric.buildActivity(AllTopicActivity.class, new Intent().putExtra("id", "2")).setup();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.start(PORT);
        }
    }
}
