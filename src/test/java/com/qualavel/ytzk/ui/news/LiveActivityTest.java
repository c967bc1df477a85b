/*
 * Drives the live video screen under Robolectric and checks what the user would see. Each test
 * builds LiveActivity through an ActivityController and idles the main looper a second so the
 * player is ready. It then acts on views found by id and checks their state. The helpers read the
 * shared fields ctl and a, so open() must run before v, icon, text or slideUp. Timed behaviour is
 * checked by idling the main looper for fixed milliseconds rather than waiting in real time. This
 * covers bar hiding, position updates and the five-second control window.
 */
package com.qualavel.ytzk.ui.news;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.util.U;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.vov.vitamio.widget.VideoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The live screen (nothing in the app starts it, so the test starts it as the host would). */
public class LiveActivityTest extends ServerBackedTest {
    /**
     * Kept so tests can drive the same activity through configurationChange and pause, stop and
     * destroy after setup.
     */
    private ActivityController<LiveActivity> ctl;
    private LiveActivity a;

    /**
     * setup() runs create, start and resume. The one-second idle then runs the work the screen
     * posts while opening, so asserts see the loaded state.
     */
    private void open() {
        ctl = Robolectric.buildActivity(LiveActivity.class).setup();
        a = ctl.get();
        advance(1000);
    }

    /**
     * Moves Robolectric's main-looper clock forward by ms and runs every task due by then, so
     * delays the screen posts fire at exact, repeatable points.
     */
    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * The generic return lets callers assign straight to the expected view type; a wrong type
     * fails with ClassCastException at the assignment.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    /**
     * Compares icons by the resource id the ImageView's drawable was created from, read through
     * its shadow, so asserts can use R.drawable ids.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * U_ is used because U already names the imported utility class.
     */
    private static final int D = MotionEvent.ACTION_DOWN, M = MotionEvent.ACTION_MOVE, U_ = MotionEvent.ACTION_UP;

    /**
     * Vertical swipe at x that starts 10 px above the bottom edge h and rises by h/2 in two h/4
     * steps. With h = 800 the y values are 790, 590, 390 and 390. Each array passed to touch is
     * {action, x, y}.
     */
    private void slideUp(float x, int h) {
        touch(v(R.id.rl_controller), new float[]{D, x, h - 10}, new float[]{M, x, h - 10 - h / 4}, new float[]{M, x, h - 10 - h / 2},
                new float[]{U_, x, h - 10 - h / 2});
    }

    @Test
    public void playsPausesSeeksAndKeepsBottomBarInSmallPlayer() {
        open();
        VideoView video = v(R.id.surface_view);
        SeekBar sb = v(R.id.sb_video);
        // By the end of open()'s one-second idle the loading overlay is gone and the title and
        // one-minute duration are bound.
        assertEquals(View.GONE, v(R.id.ll_loading).getVisibility());
        assertEquals("互撸娃大战菊花侠", text(R.id.tv_filename));
        assertEquals("01:00", text(R.id.tv_duration));
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.mediacontroller_pause, icon(R.id.ib_play));

        // The play button toggles playback and swaps its icon between pause and play.
        v(R.id.ib_play).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.mediacontroller_play, icon(R.id.ib_play));
        // double tap on the picture plays again
        float[] down = {D, 100, 50}, up = {U_, 100, 50};
        // Two down/up pairs at the same point, with no idle between them, count as a double tap.
        touch(v(R.id.rl_controller), down, up, down, up);
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.mediacontroller_pause, icon(R.id.ib_play));

        // drag the seek bar thumb to the middle
        float mid = sb.getWidth() / 2f, y = sb.getHeight() / 2f;
        // Press just inside the left padding, then drag to half the bar's width. With the 01:00
        // length (60000 ms), the progress must land between 20000 and 40000.
        touch(sb, new float[]{D, sb.getPaddingLeft() + 1, y}, new float[]{M, mid, y}, new float[]{U_, mid, y});
        assertTrue(sb.getProgress() > 20000 && sb.getProgress() < 40000);
        // The drag seeks the player to exactly the bar's progress.
        assertEquals(sb.getProgress(), video.getCurrentPosition());
        // The 400 ms idle lets the periodic position update rewrite the current-position label.
        advance(400);
        assertEquals(U.timeFormat(sb.getProgress()), text(R.id.tv_current_position));

        // the small player hides only the top bar (back and share sit under the list instead)
        advance(5500);
        View top = v(R.id.rl_top);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
        assertEquals(0, v(R.id.rl_bottom).getTranslationY(), 0.5f);
    }

    @Test
    public void fullScreenHidesControlsAfterFiveSecondsSlidesVolumeAndBrightnessAndBackLeaves() {
        // Manual mode with a value of 200 makes the full-screen window brightness checkable as
        // 200/255.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 200);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Volume starts at 5. max is read so the volume expected after a half-screen swipe can be
        // computed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        open();
        View top = v(R.id.rl_top), bottom = v(R.id.rl_bottom);
        // The same right-edge swipe that changes volume in full screen has no effect before
        // entering it.
        slideUp(U.getScreenWidth(a) - 5, U.getScreenHeight(a));
        assertEquals("slides change nothing in the small player", 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertEquals(0, top.getTranslationY(), 0.5f);
        // Entering full screen requests landscape, hides ll_root_bottom and sets FLAG_FULLSCREEN.
        // It also copies the system brightness into the window as 200/255, about 0.784.
        v(R.id.iv_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, v(R.id.ll_root_bottom).getVisibility());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(200 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        // Robolectric does not rotate by itself, so the qualifier change plus configurationChange
        // stands in for the rotation. assertSame proves the activity was not recreated.
        RuntimeEnvironment.setQualifiers("+land");
        ctl.configurationChange();
        assertSame("the screen handles the rotation itself", a, ctl.get());
        assertEquals(R.drawable.ic_video_window, icon(R.id.iv_full));
        // entering toggles the shown panel away; a tap brings both bars back, for five seconds
        advance(400);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
        assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0.5f);
        // A single tap brings both bars back. They are still shown at 4800 ms and hidden again at
        // 5500 ms, which brackets the five-second timeout.
        touch(v(R.id.rl_controller), new float[]{D, 100, 100}, new float[]{U_, 100, 100});
        advance(800);
        assertEquals(0, top.getTranslationY(), 0.5f);
        assertEquals(0, bottom.getTranslationY(), 0.5f);
        advance(4000);
        assertEquals(0, bottom.getTranslationY(), 0.5f);
        advance(700);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
        assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0.5f);

        // A half-height swipe on the right edge raises volume by max/2 with integer division. With
        // max = 15 it goes from 5 to 12, and the panel is labelled 音量.
        int w = U.getScreenWidth(a), h = U.getScreenHeight(a);
        slideUp(w - 5, h);
        assertEquals(5 + max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("音量", text(R.id.tv_operation_name));
        // The same swipe on the left edge raises brightness from about 0.784 to full (1f) and
        // shows the 100 brightness icon.
        slideUp(5, h);
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(R.drawable.ic_brightness_100, icon(R.id.iv_operation));

        // The first back only leaves full screen: portrait, bottom area shown and fullscreen flag
        // cleared. screenBrightness returns to -1f, so the window follows the system setting
        // again.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, v(R.id.ll_root_bottom).getVisibility());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(-1f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        RuntimeEnvironment.setQualifiers("+port");
        ctl.configurationChange();
        // The full-screen icon returns only after the portrait configuration change reaches the
        // activity.
        assertEquals(R.drawable.ic_video_full, icon(R.id.iv_full));
        // With full screen left, the second back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentHeaderExpandsFooterOpensCommentsDialogKeepsDraftAndShareOpens() {
        open();
        // Each click on the header toggles tv_head_resume and toasts the action: the first hides
        // it, the second shows it again.
        v(R.id.ll_head_expandable).performClick();
        assertEquals("展开", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v(R.id.tv_head_resume).getVisibility());
        advance(400);
        v(R.id.ll_head_expandable).performClick();
        assertEquals("收回", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, v(R.id.tv_head_resume).getVisibility());

        RecyclerView list = v(R.id.xrv_comment);
        // The last adapter position is scrolled into view and laid out by the 100 ms idle so its
        // holder exists. Tapping it starts NewsCommentActivity.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        advance(100);
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        assertEquals(NewsCommentActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The comment dialog counts characters out of 140. Non-empty text colours submit with
        // theme_light, and empty text makes it not clickable.
        v(R.id.ll_edt_bottom).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        EditText et = dialog.findViewById(R.id.et_comment);
        TextView sum = dialog.findViewById(R.id.tv_sum), submit = dialog.findViewById(R.id.tv_submit);
        et.setText("好看");
        assertEquals("2/140", sum.getText().toString());
        assertEquals(a.getResources().getColor(R.color.theme_light), submit.getCurrentTextColor());
        et.setText("");
        assertFalse(submit.isClickable());
        // Cancelling keeps the typed text as a draft; reopening the dialog shows it again.
        et.setText("再来一场");
        dialog.cancel();
        advance(10);
        v(R.id.ll_edt_bottom).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("再来一场", ((EditText) dialog.findViewById(R.id.et_comment)).getText().toString());
        // Submitting closes the dialog and ends in the toast asserted below.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("网络不给力啊!", toast());

        // The share popup dims the window to alpha 0.7. Cancel closes it and restores 1.
        v(R.id.iv_share_bottom).performClick();
        PopupWindow share = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertEquals(0.7f, a.getWindow().getAttributes().alpha, 0.001f);
        share.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(share.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void positionStopsUpdatingOnceTheScreenIsClosed() {
        // After destroy, seeking and idling leave the label at 00:00, so no position update runs
        // once the screen is closed.
        open();
        VideoView video = v(R.id.surface_view);
        ctl.pause().stop().destroy();
        video.seekTo(30000);
        advance(1000);
        assertEquals("00:00", text(R.id.tv_current_position));
    }
}
