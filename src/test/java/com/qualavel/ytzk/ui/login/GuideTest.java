/*
 * Builds GuideActivity over an AppBean saved with a chosen number of guide entries and checks how
 * many pager pages and indicator dots it makes. It also checks that the join button is visible
 * only on the last page and that tapping it starts MainActivity and stores the installed version
 * code.
 */
package com.qualavel.ytzk.ui.login;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.ui.MainActivity;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.U;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The guide shows one page and dot per guide entry (2 or 3, else 4); join opens the main screen. */
public class GuideTest extends ServerBackedTest {

    /**
     * Saves a minimal AppBean with androidVersionNumber 0 and a guideList of n entries before the
     * activity is built; for 3 the list is "g0","g1","g2".
     */
    private GuideActivity guide(int entries) {
        StringBuilder list = new StringBuilder();
        // A comma before every entry but the first keeps the JSON array valid.
        for (int i = 0; i < entries; i++) list.append(i == 0 ? "" : ",").append("\"g").append(i).append("\"");
        SPHelper.put("AppBean", "{\"code\":200,\"data\":{\"androidVersionNumber\":0,\"guideList\":[" + list + "]}}");
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    private static int pages(GuideActivity a) {
        return ((ViewPager) a.findViewById(R.id.guide_viewPager)).getAdapter().getCount();
    }

    private static int dots(GuideActivity a) {
        return ((ViewGroup) a.findViewById(R.id.guide_indicator)).getChildCount();
    }

    @Test
    public void joinButtonOnLastPageOpensMainAndStoresVersion() {
        GuideActivity a = guide(3);
        assertEquals(3, pages(a));
        assertEquals(3, dots(a));
        View join = a.findViewById(R.id.tv_join);
        // The button is gone on the first page, visible at index 2 and gone again at index 1, and
        // no activity starts before it is tapped.
        assertEquals(View.GONE, join.getVisibility());
        ViewPager pager = a.findViewById(R.id.guide_viewPager);
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, join.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, join.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());

        pager.setCurrentItem(2);
        join.performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The installed version is kept, not the server's lower one, so later starts skip the guide.
        assertEquals(U.getVersionCode(), SPHelper.get("versionCode", 0));
    }

    @Test
    public void twoEntriesGiveTwoPagesAnyOtherCountFour() {
        GuideActivity two = guide(2);
        assertEquals(2, pages(two));
        assertEquals(2, dots(two));
        // Counts both below and above the 2 to 3 range are tried, and each gives four pages and
        // four dots.
        for (int n : new int[]{1, 5}) {
            GuideActivity a = guide(n);
            assertEquals(4, pages(a));
            assertEquals(4, dots(a));
        }
    }
}
