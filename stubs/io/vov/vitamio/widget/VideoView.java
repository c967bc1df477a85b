// Stand-in for the Vitamio video library: a view that renders nothing but keeps play, pause and
// position state of a fixed 60 s video, and tells its prepared listener once a path is set.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
    private static final long DURATION = 60000;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    /** Kept (never called by the stand-in) so a test can report buffering and rate events. */
    private MediaPlayer.OnInfoListener onInfoListener;
    private boolean playing;
    private long position;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Prepares at once: the listeners hear of it on the main looper, fully buffered. */
    public void setVideoPath(String path) {
        position = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, 100);
                }
            }
        });
    }

    public void setVideoQuality(int quality) {
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void setMediaController(MediaController controller) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** The stand-in never reaches the end by itself, so completion is never reported. */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    /** Only a suspended player resumes; the stand-in is never suspended, so this changes nothing. */
    public void resume() {
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return DURATION;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
