/*
 * Builds MenuButton views from Robolectric attribute sets and checks that the top compound
 * drawable and the text colour follow the checked state. The first button also gets a
 * checkedDrawable, so checking it must swap to that icon and make the label transparent, and
 * unchecking must restore the gray colour and the original icon. The second button has no checked
 * icon, so checking it keeps its icon and turns the label the theme colour.
 */
package com.qualavel.ytzk.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The menu button swaps icons and hides its label while checked. */
public class MenuButtonTest extends ServerBackedTest {

    /**
     * Each call starts a new builder, so the checkedDrawable added for the first button does not
     * carry over to the plain one.
     */
    private static AttributeSetBuilder attrs() {
        return Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableTop, "@drawable/tab_icon_off")
                .addAttribute(android.R.attr.text, "首页");
    }

    @Test
    public void checkingShowsCheckedIconWithoutLabelAndUncheckingRestoresFirstIconAndColours() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        int gray = ctx.getResources().getColor(R.color.label_font_holo_gray);
        int theme = ctx.getResources().getColor(R.color.theme_color);
        MenuButton b = new MenuButton(ctx, attrs().addAttribute(R.attr.checkedDrawable, "@drawable/tab_icon_on").build());
        // Compound drawables come as left, top, right, bottom, so index 1 is the slot that
        // drawableTop fills.
        Drawable first = b.getCompoundDrawables()[1];
        assertEquals(R.drawable.tab_icon_off, shadowOf(first).getCreatedFromResId());
        assertEquals(gray, b.getCurrentTextColor());

        // A click alone must set the checked state.
        b.performClick();
        assertTrue(b.isChecked());
        assertEquals(R.drawable.tab_icon_on, shadowOf(b.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, b.getCurrentTextColor());

        b.setChecked(false);
        // assertSame rather than assertEquals: unchecking must put back the very Drawable object
        // created at construction, not a freshly loaded copy.
        assertSame(first, b.getCompoundDrawables()[1]);
        assertEquals(gray, b.getCurrentTextColor());

        // without a checked icon, checking keeps the icon and shows the label in the checked colour
        AttributeSet plain = attrs().build();
        MenuButton other = new MenuButton(ctx, plain);
        Drawable icon = other.getCompoundDrawables()[1];
        other.performClick();
        assertTrue(other.isChecked());
        assertSame(icon, other.getCompoundDrawables()[1]);
        assertEquals(theme, other.getCurrentTextColor());
    }
}
