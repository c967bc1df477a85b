/*
 * Drives the video screen under Robolectric and checks how its player events reach the screen.
 * After setup, the test reads the player and the two listeners from the VideoView's fields and
 * calls them by hand, so no real decoding takes place. It then checks the progress text and the
 * loading view after each call. The final part pauses the activity first, so the order of the
 * calls matters.
 */
package com.qualavel.ytzk.ui.news;

import android.view.View;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The video screen plays its path; buffering and rate events reach the loading view and text. */
public class VideoActivityTest extends ServerBackedTest {

    @Test
    public void playsPathAndBufferingAndRateEventsUpdateLoadingViewAndText() {
        // setup() runs the activity through create, start and resume before the views are read.
        ActivityController<VideoActivity> ctl = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity a = ctl.get();
        // Lets work posted to the main thread during setup run, so playback has started before
        // isPlaying() is checked.
        ShadowLooper.idleMainLooper();
        VideoView video = a.findViewById(R.id.surface_view);
        TextView text = a.findViewById(R.id.tv_pb);
        View loading = a.findViewById(R.id.ll_loading);
        assertTrue(video.isPlaying());
        assertEquals("100%", text.getText().toString());

        // the renderer reports through the listeners the screen registered on it
        MediaPlayer mp = ReflectionHelpers.getField(video, "mediaPlayer");
        // These are the listeners the screen installed on the VideoView, so calling them stands in
        // for events from the player.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "onInfoListener");
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(video, "onBufferingUpdateListener");
        // A buffering percentage of 40 is shown as "40%" in the same text view that started at
        // "100%".
        buffering.onBufferingUpdate(mp, 40);
        assertEquals("40%", text.getText().toString());
        // The rate-change info event is handled (returns true), and its extra value 320 is written
        // as kb/s in place of the percentage.
        assertTrue(info.onInfo(mp, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 320));
        assertEquals("下载速度:320kb/s", text.getText().toString());
        // Buffering start pauses playback and shows the loading view; the matching end event below
        // resumes and hides it.
        info.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, loading.getVisibility());
        info.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, loading.getVisibility());

        // paused with the screen: a buffering start then shows no loading view
        ctl.pause();
        assertFalse(video.isPlaying());
        // With the activity paused, the same buffering start leaves the loading view gone.
        info.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
