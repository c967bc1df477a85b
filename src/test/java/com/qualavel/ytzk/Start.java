/*
 * Follows the app from LogoActivity through each activity the current screen starts, until a
 * screen starts none, building each with Robolectric and swiping through the guide when it
 * appears. The last screen is then given time to settle, the text of its visible views is printed
 * and its decor view is drawn into a PNG. Native graphics mode and the 360x640 dp qualifier make
 * the drawing real and fix the screen size.
 */
package com.qualavel.ytzk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.ytzk.ui.login.GuideActivity;
import com.qualavel.ytzk.ui.login.LogoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app as its host does, against stubs/server, follows it
 * to the main screen, prints what that shows and saves a screenshot to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends ServerBackedTest {

    @Test
    public void start() throws Exception {
        final Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Waits, idling the main looper for up to ten seconds, until LogoActivity finishes; only
        // then is the activity it started read.
        idleUntil(() -> logo.isFinishing());
        Activity screen = logo;
        Intent next;
        // getNextStartedActivity consumes the intent, so each screen's next intent is read once.
        // The loop ends at the first screen that started nothing, and that screen is the one
        // printed.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            System.out.println("start: " + screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // The started class is loaded by name from the intent's component and built with that
            // intent, so its extras reach it.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            if (screen instanceof GuideActivity) guide(screen);
        }
        // Four seconds of idling let replies and delayed work reach the screen before it is read.
        idle(4000);
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(root);
        // The bitmap matches the decor view's laid-out size, which the size qualifier fixes.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    /** Swipes through the guide pages as a user does and taps 立即体验 on the last one. */
    private static void guide(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.guide_viewPager);
        TextView join = guide.findViewById(R.id.tv_join);
        int pages = pager.getAdapter().getCount();
        // Each pass idles, prints the current page and stops on the last pass before swiping; with
        // four pages it prints four times and swipes three times.
        for (int page = 0; ; page++) {
            // Advances the main looper clock by one second so the previous swipe's page change
            // completes before the current item is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println("  guide page " + (pager.getCurrentItem() + 1) + "/" + pages + (join.isShown() ? ", button: " + join.getText() : ""));
            if (page == pages - 1) break;
            float w = pager.getWidth(), y = pager.getHeight() / 2f;
            // A right-to-left drag at mid-height from 90% to 10% of the width, sent as four events
            // 50 ms apart, is meant to move the pager to the next page.
            touch(pager, new float[]{MotionEvent.ACTION_DOWN, w * .9f, y}, new float[]{MotionEvent.ACTION_MOVE, w * .6f, y},
                    new float[]{MotionEvent.ACTION_MOVE, w * .3f, y}, new float[]{MotionEvent.ACTION_UP, w * .1f, y});
        }
        // The join button gets a down and an up inside its bounds instead of performClick, so it
        // is reached through touch handling as a finger would reach it.
        touch(join, new float[]{MotionEvent.ACTION_DOWN, 5, 5}, new float[]{MotionEvent.ACTION_UP, 5, 5});
        ShadowLooper.idleMainLooper();
        System.out.println("  tapped " + join.getText());
    }

    private static void print(View view) {
        // Hidden views and their whole subtrees are skipped; isShown is false when the view or any
        // ancestor is not visible.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
