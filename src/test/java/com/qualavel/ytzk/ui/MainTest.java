/*
 * Starts the app through startApp and checks the main screen's tab bar against the stored app
 * config and resources: one tab per bar entry, each with its name and theme icon, and the first
 * one selected. It then clicks the tabs from last to first, checking the pager page, the selection
 * and that each fragment's view holds its own content view.
 */
package com.qualavel.ytzk.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.ui.my.UserCenterFragment;
import com.qualavel.ytzk.ui.news.GroupTabFragment;
import com.qualavel.ytzk.ui.topic.TopicTabFragment;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.ThemeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen has one named, themed tab per bar and opens the news, topic and user centre pages. */
public class MainTest extends ServerBackedTest {

    /**
     * Returns the first fragment of the given type held by the activity's fragment manager, or
     * null when there is none.
     */
    private static Fragment page(MainActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    @Test
    public void oneTabPerBarAndEachTabOpensItsPage() throws Exception {
        MainActivity a = startApp();
        idle(200);

        ViewGroup bar = a.findViewById(R.id.fiv_tab);
        String[] names = a.getResources().getStringArray(R.array.menu_list);
        int[] icons = {ThemeUtils.getTabOneIconId(), ThemeUtils.getTabTwoIconId(), ThemeUtils.getTabThreeIconId()};
        // The bar count comes from the AppBean saved during start. Names and icons are matched by
        // position, so tab 0 pairs with the first menu name and ThemeUtils' first tab icon.
        assertEquals(SPHelper.getAppBean().getData().getBarList().size(), bar.getChildCount());
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView tab = (TextView) bar.getChildAt(i);
            assertEquals(names[i], tab.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource
            // id it was created from.
            assertEquals(icons[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
            assertEquals(i == 0, tab.isSelected());
        }

        ViewPager pager = a.findViewById(R.id.vp_content);
        assertNotNull(page(a, GroupTabFragment.class).getView().findViewById(R.id.siv_tab));
        // The topic page is built beside the news page but fills itself only when shown.
        assertNull(page(a, TopicTabFragment.class).getView().findViewById(R.id.xrv_content));
        Class<?>[] pages = {GroupTabFragment.class, TopicTabFragment.class, UserCenterFragment.class};
        int[] content = {R.id.siv_tab, R.id.xrv_content, R.id.tv_name};
        // Going from last to first means the topic page is reached from the user centre tab and
        // must fill itself once shown. The news tab is reselected last.
        for (int i = 2; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            idle(100);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(bar.getChildAt(i).isSelected());
            assertNotNull(page(a, pages[i]).getView().findViewById(content[i]));
        }
    }
}
