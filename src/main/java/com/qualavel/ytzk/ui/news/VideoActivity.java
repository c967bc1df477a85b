/*
 * Plays one fixed remote video in a Vitamio VideoView and shows its buffering state. onCreate
 * calls Vitamio.isInitialized before super.onCreate and the layout. initView then registers this
 * activity as the info and buffering listener, sets the path and a MediaController, and starts
 * playback. onInfo pauses playback while buffering and records that in needResume, and onPause
 * clears that flag; onResume and onPause pass through to the view, and onDestroy stops playback.
 * setPortrait and setLandscape request an orientation and toggle full-screen window flags through
 * full.
 */
package com.qualavel.ytzk.ui.news;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.L;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoActivity extends BaseActivity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private VideoView mSurfaceView;
    private LinearLayout mLoading;
    private TextView tv_pb;
    private MediaController mMediaController;
    private int mVolume = -1;
    private float mBrightness = -1f;
    private int mLayout = 3;
    private boolean fullscreen = false;
    private GestureDetector mGestureDetector;
    private int mMaxVolume;
    /**
     * Set only when onInfo itself paused a playing video for buffering; BUFFERING_END and onPause
     * clear it.
     */
    private boolean needResume;
    /**
     * This is the source given to setVideoPath in initView; playing a different stream means
     * changing it here.
     */
    private String videoPath = "http://media.example/v1/video/promo.flv";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Vitamio.isInitialized(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video);
        initView();
    }

    private void initView() {
        mSurfaceView = (VideoView) findViewById(R.id.surface_view);
        mLoading = (LinearLayout) findViewById(R.id.ll_loading);
        tv_pb = (TextView) findViewById(R.id.tv_pb);
        // The listeners are attached before the path is set and playback starts, so the first
        // buffering events already reach onInfo and onBufferingUpdate.
        mSurfaceView.setOnInfoListener(this);
        mSurfaceView.setOnBufferingUpdateListener(this);
        mSurfaceView.setVideoPath(videoPath);
        MediaController mc = new MediaController(this);
        mSurfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        mSurfaceView.setMediaController(mc);
        mSurfaceView.requestFocus();
        mSurfaceView.start();
    }

    private void setPortrait() {//切换到竖屏
        // The orientation is requested only when the current configuration is landscape, so a call
        // in portrait does nothing. The sensor variant lets the device pick either portrait
        // direction.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            full(false);
        }
    }

    private void setLandscape() {//切换到横屏
        // This mirrors setPortrait. It acts only from portrait and enters full screen along with
        // the landscape request.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            full(true);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A percent of 45 shows "45%". The same tv_pb also receives the download rate in onInfo,
        // so it shows whichever update came last.
        tv_pb.setText(percent + "%");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses only if playing. Buffering end starts again only what buffering
        // start paused, so a pause made before buffering, or a screen pause during it, stays.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓存，暂停播放
                L.e("开始缓存:");
                if (mSurfaceView.isPlaying()) {
                    mSurfaceView.pause();
                    needResume = true;
                    mLoading.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓存完成，继续播放
                L.e("继续播放:");
                if (needResume)
                    mSurfaceView.start();
                needResume = false;
                mLoading.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED://显示 下载速度
                L.e("下载速度:" + extra + "kb/s");
                // extra is shown as the rate, so 120 reads "下载速度:120kb/s".
                tv_pb.setText("下载速度:" + extra + "kb/s");
                break;
            default:
                break;
        }
        // Returns true for every info code, including ones the switch ignores.
        return true;
    }

    /**
     * Both flags are set together and cleared together. FLAG_FULLSCREEN hides the status bar, and
     * FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations. Leaving one of
     * them behind would leave the window half in full-screen mode.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player when the activity is destroyed.
        mSurfaceView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSurfaceView != null)
            this.mSurfaceView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSurfaceView != null)
            this.mSurfaceView.pause();
        needResume = false;

    }
}
