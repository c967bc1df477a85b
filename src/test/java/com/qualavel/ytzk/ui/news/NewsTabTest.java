/*
 * Tests the news bar fragment inside MainActivity: its title and tabs, each tab's list, and
 * opening articles. Helpers find the GroupTabFragment in main, reach a tab's page by the pager's
 * fragment tag, and force layout so rows exist before tapping. A tap is followed by reading the
 * next started intent for the article id. Server data is changed through the base class's stored
 * maps and restored inside the test so later tests see it unchanged. A recreated bar and the older
 * live fragment are checked in a plain hosting activity.
 */
package com.qualavel.ytzk.ui.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.ui.MainActivity;
import com.qualavel.ytzk.util.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The news bar's tabs, each tab's list (refresh, load more, banner, message bar) and opening articles. */
public class NewsTabTest extends ServerBackedTest {
    /**
     * Set by newsBar or openMain; opened() reads started intents from it.
     */
    private MainActivity main;

    /**
     * Starts the app through the base class and returns the bar fragment inside its main screen.
     */
    private GroupTabFragment newsBar() throws Exception {
        main = startApp();
        return bar();
    }

    /**
     * Builds MainActivity directly, so it reads whatever AppBean is stored at that moment.
     */
    private GroupTabFragment openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return bar();
    }

    /**
     * Returns the first GroupTabFragment among main's fragments, or null when none is attached.
     */
    private GroupTabFragment bar() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof GroupTabFragment) return (GroupTabFragment) f;
        return null;
    }

    private static View page(GroupTabFragment bar, int tab) {
        // Uses the "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter gives
        // its pages, then returns that page's view.
        return bar.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + tab).getView();
    }

    /**
     * Re-measures and re-lays out at the current bounds so the RecyclerView binds rows for its new
     * scroll position. Without it, the holder looked up after scrolling can be missing.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** A plain screen holding the fragment, as a host activity would. */
    private static ActivityController<FragmentActivity> host(Fragment f) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment before returning, so its view exists as soon as host
        // returns.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return c;
    }

    private String opened() {
        // Reading the next started intent consumes it, so each call sees the activity started by
        // the latest tap.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("id");
    }

    /** Taps the row at the given adapter position and returns the article id it opens. */
    private String tap(XRecyclerView rv, int position) {
        rv.scrollToPosition(position);
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return opened();
    }

    private static void scrollToEndAndWait(final XRecyclerView rv, final int count) throws Exception {
        layout(rv);
        // 1 << 20 (1048576 px) is far enough to reach the end and trigger load more. The wait then
        // stops at the expected item count.
        rv.scrollBy(0, 1 << 20);
        idleUntil(() -> rv.getAdapter().getItemCount() == count);
    }

    @Test
    public void barShowsTitleAndTabsOnlyWhenOpenTitleAndOpenTabAreSet() throws Exception {
        View v = newsBar().getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.v_actionbar).getVisibility());
        assertEquals("新闻", ((TextView) v.findViewById(R.id.v_title)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.v_bg).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.siv_tab).getVisibility());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) v.findViewById(R.id.siv_tab)).getChildAt(0);
        String[] names = {"推荐", "科技", "体育"};
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());

        // Sets openTitle and openTab to 0 on the first bar in the stored AppBean. A newly built
        // main screen then hides both the action bar and the tabs.
        JsonObject app = JsonParser.parseString((String) SPHelper.get("AppBean", "")).getAsJsonObject();
        JsonObject bar = app.getAsJsonObject("data").getAsJsonArray("barList").get(0).getAsJsonObject();
        bar.addProperty("openTitle", 0);
        bar.addProperty("openTab", 0);
        SPHelper.put("AppBean", app.toString());
        v = openMain().getView();
        assertEquals(View.GONE, v.findViewById(R.id.v_actionbar).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.siv_tab).getVisibility());
    }

    @Test
    public void listRefreshesLoadsMoreAndOpensArticlesWithAndWithoutBanner() throws Exception {
        // The three newest items of 推荐 reach the server only after the first page is shown.
        Map<String, List<Object>> tabs = stored("tabs");
        List<Object> news = tabs.get("11");
        List<Object> newest = new ArrayList<>(news.subList(0, 3));
        news.removeAll(newest);

        GroupTabFragment bar = newsBar();
        View page = page(bar, 0);
        final XRecyclerView rv = page.findViewById(R.id.rv_list);
        TextView msg = page.findViewById(R.id.tv_msg);
        // refresh header, banner, 10 items, loading footer
        idleUntil(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("为您推荐了10条资讯", msg.getText().toString());
        layout(rv);
        ViewPager banner = rv.findViewById(R.id.banner_viewPager);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, rv.findViewById(R.id.banner_indicator).getVisibility());
        banner.getChildAt(0).performClick();
        assertEquals("1026", opened());
        assertEquals("1023", tap(rv, 2));
        assertEquals("1021", tap(rv, 4));
        // After five seconds of main-looper time the banner has advanced to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getCurrentItem());

        // Loads grow the list 13 to 23 to 26. The empty page then removes the footer, leaving 25,
        // and tip text reports each result.
        scrollToEndAndWait(rv, 23);
        assertEquals("为您推荐了10条资讯", msg.getText().toString());
        assertEquals("1013", tap(rv, 12));
        scrollToEndAndWait(rv, 26);
        assertEquals("为您推荐了3条资讯", msg.getText().toString());
        // An empty page ends load more: the loading footer goes.
        scrollToEndAndWait(rv, 25);
        assertEquals("暂时没有最新资讯了", msg.getText().toString());
        assertEquals("1001", tap(rv, 24));

        // Restoring the three items and refreshing puts them on top: 25 + 3 = 28, with the newest
        // at position 2.
        news.addAll(0, newest);
        rv.setRefreshing(true);
        idleUntil(() -> rv.getAdapter().getItemCount() == 28);
        assertEquals("为您推荐了3条资讯", msg.getText().toString());
        assertEquals("1026", tap(rv, 2));
        assertEquals("1025", tap(rv, 3));
        assertEquals("1023", tap(rv, 5));

        // 科技 has no banner and fills itself when first shown.
        View second = page(bar, 1);
        // The second tab's list is not built until its tab is clicked. It then holds 12 rows,
        // header + 10 + footer, with no banner, so items start at position 1.
        assertNull(second.findViewById(R.id.rv_list));
        ((ViewGroup) ((ViewGroup) bar.getView().findViewById(R.id.siv_tab)).getChildAt(0)).getChildAt(1).performClick();
        final XRecyclerView rv2 = second.findViewById(R.id.rv_list);
        idleUntil(() -> rv2.getAdapter().getItemCount() == 12);
        assertEquals("2026", tap(rv2, 1));
        assertEquals("2024", tap(rv2, 3));
    }

    @Test
    public void refreshWithoutBannerListKeepsOpeningArticles() throws Exception {
        Map<String, List<Object>> banners = stored("banners");
        // Without a banner for tab "11" the list has 12 rows and the first item sits at position
        // 1. finally puts the banners back into the shared map even if an assert fails.
        List<Object> three = banners.remove("11");
        try {
            final XRecyclerView rv = page(newsBar(), 0).findViewById(R.id.rv_list);
            idleUntil(() -> rv.getAdapter().getItemCount() == 12);
            assertEquals("1026", tap(rv, 1));
        } finally {
            banners.put("11", three);
        }
    }

    @Test
    public void recreatedBarKeepsItsTabsAndTheirLists() throws Exception {
        // Builds the bar from the first stored bar and hosts it. It waits for its three tab
        // fragments before recreate, then checks that the tab names and the first tab's 13-row
        // list come back.
        config();
        final GroupTabFragment first = new GroupTabFragment(SPHelper.getAppBean().getData().getBarList().get(0));
        ActivityController<FragmentActivity> c = host(first);
        idleUntil(() -> first.getChildFragmentManager().getFragments().size() == 3);
        c.recreate();
        GroupTabFragment bar = (GroupTabFragment) c.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) bar.getView().findViewById(R.id.siv_tab)).getChildAt(0);
        assertEquals("科技", ((TextView) tabs.getChildAt(1)).getText().toString());
        final XRecyclerView rv = page(bar, 0).findViewById(R.id.rv_list);
        idleUntil(() -> rv.getAdapter().getItemCount() == 13);
    }

    @Test
    public void olderLiveTabOpensAndShowsItsTip() throws Exception {
        // The live fragment shows its tip once 1600 ms of main-looper time have passed after it is
        // hosted.
        NewsLiveFragment live = new NewsLiveFragment();
        host(live);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("为你推荐了10条新闻", ((TextView) live.getView().findViewById(R.id.tv_msg)).getText().toString());
    }
}
