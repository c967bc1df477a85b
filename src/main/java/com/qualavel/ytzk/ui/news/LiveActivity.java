/*
 * Plays one network video through Vitamio's VideoView in a portrait box under a comment list, and
 * toggles into a landscape full-screen mode. Player callbacks drive the UI. onPrepared starts
 * playback, sizes the seek bar in milliseconds and starts a 300 ms position loop, while info
 * events pause and resume around buffering. Touches on the controller area go through a
 * GestureDetector: tap toggles the bars, double tap toggles play, and vertical swipes change
 * volume or brightness in full screen. One main-thread Handler carries three delayed tasks: the
 * position loop, a 5 s bar hide and a 3 s fade of the volume/brightness panel. isFullScreen
 * decides how back, hiding and swipes behave.
 */
package com.qualavel.ytzk.ui.news;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.adapter.LiveCommentAdapter;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.K;
import com.qualavel.ytzk.util.L;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.view.HorizontalDividerItemDecoration;
import com.qualavel.ytzk.view.MaterialDialog;
import com.qualavel.ytzk.view.SharePopupWindow;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他的都差不多啦,只是播放用VitamioVideoView的
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Top bar, hidden by sliding it up by its own height; a translationY of 0 is what
     * toggleHideControlLayout treats as shown.
     */
    private RelativeLayout mRlTop;
    /**
     * mRlRoot holds the video; its height is the screen height divided by 3.25 in portrait and
     * MATCH_PARENT in full screen. mRlBottom slides down only in full screen.
     */
    private RelativeLayout mRlBottom, mRlRoot;

    /**
     * Receives every touch for the gesture detector and is also the anchor the share popup is
     * shown against.
     */
    private RelativeLayout mRlController;
    private ImageView mIvShare;

    private ImageButton mIbBack, mIbPlay;
    private ImageView mIvFull;
    /**
     * mTvPb gets the download rate from MEDIA_INFO_DOWNLOAD_RATE_CHANGED events.
     */
    private TextView mTvCurrentPosition, mTvDuration, mTvPb, mTvFilename;
    private SeekBar mSbVideo;
    /**
     * mLlRootBottom holds the content below the video and is set to GONE while in full screen,
     * VISIBLE otherwise.
     */
    private LinearLayout mLlLoading, mLlEdtBottom, mLlRootBottom;
    private VideoView mVideoView;
    private AudioManager mAudioManager;
    private RelativeLayout mRlCommentBottom, mRlGoodBottom;
    private TextView mTvCommentBottom, mTvGoodBottom;

    /**
     * 滑动改变声音大小
     */
    private int mMaxVolume;
    /**
     * Stays -1 until onDown reads the stream volume; onVolumeSlide adds the swipe delta to this
     * snapshot.
     */
    private int mVolume = -1;
    /**
     * Base value for onBrightnessSlide, re-read from the window on each onDown; full screen first
     * writes an explicit value through initScreenBrightness.
     */
    private float mBrightness = -1f;
    private TextView mTvOperation;

    private TextView mTvOperationName;
    private LinearLayout mLlOperationBg;
    private ImageView mIvOperation;
    private ImageView mIvShareBottom, mIvBackBottom;
    /**
     * 当前视频进度
     */
    private long currentPosition;
    /**
     * 接收消息
     */
    private Handler mHandler;
    /**
     * 是否是全屏状态
     */
    private boolean isFullScreen = false;
    /**
     * 视频地址
     */
    private String videoPath = "http://video.example/waiting.mp4?avvod/m3u8/s/640x480/vb/1000k";
    /**
     * Shown in mTvFilename once the player is prepared.
     */
    private String fileName = "互撸娃大战菊花侠";//视频名字

    /**
     * Replaced by a new dialog each time showEdtDialog runs; the submit branch in onClick
     * dismisses the latest one.
     */
    private MaterialDialog mMaterialDialog;
    private EditText mEtComment;
    private TextView mTvSum;
    private TextView mTvSubmit;
    /**
     * Draft comment text, saved when the dialog is dismissed and put back into the next dialog's
     * EditText.
     */
    private String commentStr;

    private LiveCommentAdapter mAdapter;
    /**
     * Filled with five placeholder strings in initView and handed to LiveCommentAdapter.
     */
    private List<String> mDatas;
    private XRecyclerView mXrvComment;//评论列表

    private SharePopupWindow mSharePopupWindow;
    /**
     * Passed as is to each SharePopupWindow; the popup's collect callback does not change it.
     */
    private boolean collected;

    /**
     * Root view of the inflated layout, kept so toggleFullscreen can set system UI visibility
     * flags on it.
     */
    private View mView;
    private TextView mTvHeadTitle;
    private ImageView mIvHeadExpandable;
    private TextView mTvHeadTime;
    private TextView mTvHeadResume;
    private TextView mTvShareWx;
    private TextView mTvShareCircle;
    private TextView mTvShareWb;
    private TextView mTvShareQzone;
    private TextView mTvShareQq;
    private LinearLayout mLlHeadExpandable;

    /**
     * 手势监听
     */
    private GestureDetector mGestureDetector;
    /**
     * 视频的清晰度
     */
    private int mVideoQuality = -16;
    /**
     * Set when buffering paused the playback, so only that pause is undone when buffering ends.
     */
    private boolean needResume;
    /**
     * When the stream is ready, playback starts at once and the controls are hidden. The seek bar
     * max is the duration in milliseconds, so positions map directly to progress values, and the
     * position loop starts. A non-zero currentPosition saved by onPause is sought back to, e.g.
     * 42000 ms resumes 42 s in.
     */
    MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mLlLoading.setVisibility(View.GONE);
            mVideoView.start();
            mTvFilename.setText(fileName);
            hideControlLayout();

            // Duration comes as a long in milliseconds and is cast to int so it can be the SeekBar
            // max.
            int duration = (int) mVideoView.getDuration();
            mSbVideo.setMax(duration);
            mTvDuration.setText(U.timeFormat(duration));
            updateVideoPosition();
            setPlayBg();
            // currentPosition is written only in onPause, so a first prepare with no pause before
            // it does not seek.
            if (currentPosition != 0)
                mVideoView.seekTo(currentPosition);

            L.e("getVideoWidth>>" + mVideoView.getVideoWidth());
            L.e("getVideoHeight>>" + mVideoView.getVideoHeight());

        }
    };
    /**
     * On completion the player is rewound to 0 and shows the play icon, but playback is not
     * restarted.
     */
    MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mTvCurrentPosition.setText(U.timeFormat(0));
            mSbVideo.setProgress(0);
            mVideoView.seekTo(0);
            mIbPlay.setImageResource(R.drawable.mediacontroller_play);
        }
    };
    /**
     * Reposts itself through updateVideoPosition, so the single post from onPrepared keeps the
     * time label and seek bar updated every 300 ms, until onDestroy removes it.
     */
    Runnable mUpdateVideoPositionRunnable = new Runnable() {

        @Override
        public void run() {
            // Position and seek bar progress both use milliseconds, matching the max set in
            // onPrepared.
            int currPosition = (int) mVideoView.getCurrentPosition();
            mTvCurrentPosition.setText(U.timeFormat(currPosition));
            mSbVideo.setProgress(currPosition);
            updateVideoPosition();
        }
    };
    /**
     * Posted by HideControlLayoutDelay 5 s after the last touch or click, and removed by
     * cancelHideControlLayout.
     */
    Runnable mHideControlLayoutRunnable = new Runnable() {
        public void run() {
            hideControlLayout();
        }
    };
    /**
     * Posted by hideOperationBgDelay so the volume/brightness panel fades 3 s after the last swipe
     * step.
     */
    Runnable mHideOperationBgRunnable = new Runnable() {
        public void run() {
            hideOperationBg();
        }
    };
    /**
     * The player seeks only when the finger lifts, not on each progress change during the drag.
     * Starting a drag cancels the auto-hide so the bars stay up, and releasing re-arms the 5 s
     * hide.
     */
    SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            HideControlLayoutDelay();
            mVideoView.seekTo(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            cancelHideControlLayout();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };
    MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            // percent is the buffered share of the stream, 0 to 100.
            updateSecondaryProgress(percent);
        }
    };
    /**
     * Pauses only if playing when buffering starts and shows the loading view. Buffering end
     * restarts only playback that buffering paused. The rate text shows extra as kb/s. Returning
     * true marks every info event as handled.
     */
    MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                    mTvPb.setText("下载速度:" + extra + "kb/s");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Pausing only when playing keeps needResume false for a stream the user had
                    // paused, so buffering end does not start it.
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        needResume = true;
                        mLlLoading.setVisibility(View.VISIBLE);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (needResume)
                        mVideoView.start();
                    needResume = false;
                    mLlLoading.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    };
    /**
     * Fed by the controller's touch listener; the SimpleOnGestureListener defaults handle events
     * not overridden here.
     */
    GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        /**
         * 双击
         */
        public boolean onDoubleTap(MotionEvent e) {
            play();
            return true;
        }

        /**
         * 单击确认
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 切换控制面板的显示与隐藏
            toggleHideControlLayout();
            return true;
        }

        // changeY is e1's view-relative Y minus e2's raw screen Y, so it is positive when the
        // finger moves up. Nothing happens until the difference passes 100 px. The start X picks
        // the right third for volume and the left third for brightness, the middle third does
        // nothing, and both apply only in full screen. The delta is a fraction of screen height,
        // e.g. 300 px on a 1080 px screen gives about 0.28.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            int y = (int) e2.getRawY();
            float changeY = mOldY - y;
            if (changeY > 100 || changeY < -100) {
                int windowWidth = U.getScreenWidth(getApplicationContext());
                int windowHeight = U.getScreenHeight(getApplicationContext());
                if (mOldX > windowWidth * 2 / 3) {
                    if (isFullScreen) {
                        // 右边滑动改变声音
                        onVolumeSlide(changeY / windowHeight);
                    }
                } else if (mOldX < windowWidth / 3) {
                    if (isFullScreen) {
                        // 左边滑动改变亮度
                        onBrightnessSlide(changeY / windowHeight);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // Snapshots brightness and volume at touch down; because e1 stays fixed for the whole
        // gesture, each onScroll sets an absolute level from this base instead of adding up steps.
        public boolean onDown(MotionEvent e) {
            getBrightness();
            getVolume();
            return super.onDown(e);
        }

        // Long press is consumed with no action.
        public void onLongPress(MotionEvent e) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and before the layout holding the VideoView is inflated.
        Vitamio.isInitialized(this);
        super.onCreate(savedInstanceState);
        mView = U.getView(R.layout.act_live, null);
        setContentView(mView);
        // initView looks up views, so it has to run after setContentView.
        initView();

    }


    /**
     * Reads the system brightness as a 0..1 window override. In automatic mode the adjustment
     * value in -1..1 maps through (1 + f) / 2, e.g. 0 gives 0.5 and -1 gives 0. In manual mode the
     * 0..255 value is divided by 255, e.g. 128 gives about 0.50. If either setting is missing the
     * exception is swallowed and the window brightness is left as it was.
     */
    private void initScreenBrightness() {
        try {
            if (Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                float fValue = Settings.System.getFloat(getContentResolver(),
                        "screen_auto_brightness_adj");
                mBrightness = (1 + fValue) / 2;
            } else {
                mBrightness = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS) / 255f;
            }
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            lpa.screenBrightness = mBrightness;
            getWindow().setAttributes(lpa);
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open share popup. Otherwise, in full screen, it leaves full screen
        // instead of finishing the activity.
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing())
            mSharePopupWindow.dismiss();
        else if (isFullScreen) {
            toggleFullscreen();
        } else
            super.onBackPressed();
    }

    /**
     * Binds views, sizes the video box, points the VideoView at videoPath, wires the player, seek
     * bar and click listeners, then builds the comment list with its header and footer.
     */
    private void initView() {

        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mTvFilename = (TextView) findViewById(R.id.tv_filename);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mTvOperation = (TextView) findViewById(R.id.tv_operation);

        mTvOperationName = (TextView) findViewById(R.id.tv_operation_name);
        mIvOperation = (ImageView) findViewById(R.id.iv_operation);
        mLlOperationBg = (LinearLayout) findViewById(R.id.ll_operation_bg);
        mIbPlay = (ImageButton) findViewById(R.id.ib_play);
        mIvFull = (ImageView) findViewById(R.id.iv_full);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mTvCurrentPosition = (TextView) findViewById(R.id.tv_current_position);
        mSbVideo = (SeekBar) findViewById(R.id.sb_video);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mRlController = (RelativeLayout) findViewById(R.id.rl_controller);
        mIvShare = (ImageView) findViewById(R.id.iv_share);

        mLlEdtBottom = (LinearLayout) findViewById(R.id.ll_edt_bottom);
        mTvCommentBottom = (TextView) findViewById(R.id.tv_comment_bottom);
        mRlCommentBottom = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        mTvGoodBottom = (TextView) findViewById(R.id.tv_good_bottom);
        mRlGoodBottom = (RelativeLayout) findViewById(R.id.rl_good_bottom);
        mIvShareBottom = (ImageView) findViewById(R.id.iv_share_bottom);
        mIvBackBottom = (ImageView) findViewById(R.id.iv_back_bottom);
        mLlRootBottom = (LinearLayout) findViewById(R.id.ll_root_bottom);

        // Portrait box height, e.g. a 1920 px screen gives (int)(1920 / 3.25) = 590 px;
        // toggleFullscreen uses the same formula to restore it.
        mRlRoot.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (U.getScreenHeight(this) / 3.25)));
        mTvPb = (TextView) findViewById(R.id.tv_pb);
        mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        //接收视频地址
        mVideoView.setVideoPath(videoPath);
        //设置视频清晰度
        mVideoView.setVideoQuality(mVideoQuality);
        mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        // Upper bound for the index that onVolumeSlide computes and clamps.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Created on the main thread, so every runnable posted through it runs on the UI thread
        // and may touch views.
        mHandler = new Handler();
        // 手势监听
        initGestures();
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mSbVideo.setOnSeekBarChangeListener(mVideoSeekBarChangeListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mIbBack.setOnClickListener(this);
        mIbPlay.setOnClickListener(this);
        mIvFull.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mLlEdtBottom.setOnClickListener(this);
        mRlCommentBottom.setOnClickListener(this);
        mRlGoodBottom.setOnClickListener(this);
        mIvShareBottom.setOnClickListener(this);
        mIvBackBottom.setOnClickListener(this);
        mVideoView.requestFocus();


        mXrvComment = (XRecyclerView) findViewById(R.id.xrv_comment);

        // The list is new, so the clear() that follows empties nothing before the five
        // placeholders are added.
        mDatas = new ArrayList<>();
        mDatas.clear();
        for (int i = 0; i < 5; i++) {
            mDatas.add("refresh:" + i);
        }
        mAdapter = new LiveCommentAdapter(this, R.layout.item_news_comment, mDatas);
        mXrvComment.setLayoutManager(new LinearLayoutManager(this));
        // Pull refresh and load more are off; the footer view opens the full comment screen
        // instead.
        mXrvComment.setPullRefreshEnabled(false);
        mXrvComment.setLoadingMoreEnabled(false);

        mXrvComment.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.light_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .margin(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin),
                        getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin))
                .visibilityProvider(mAdapter)
                .build());

        // Header and footer are attached before setAdapter.
        mXrvComment.addHeaderView(getXrvHeader());
        mXrvComment.addFootView(getXrvFoot());
        mXrvComment.setAdapter(mAdapter);

    }

    /**
     * Every touch on the controller goes to the detector first. ACTION_UP schedules the 5 s hide
     * and any other action cancels it, so the bars stay while a finger is down. Returning true
     * consumes the event, which keeps the move and up events coming.
     */
    private void initGestures() {
        mGestureDetector = new GestureDetector(this, mOnGestureListener);

        mRlController.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);

                // 处理手势结束
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        HideControlLayoutDelay();
                        break;
                    default:
                        cancelHideControlLayout();
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Stores the current music-stream volume as the base for the next slide.
     */
    private int getVolume() {
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return mVolume;
    }

    /**
     * Stores the window's current brightness override as the base for the next slide.
     */
    private float getBrightness() {
        mBrightness = getWindow().getAttributes().screenBrightness;
        return mBrightness;
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        // Worked case: mMaxVolume 15, mVolume 5, percent 0.28 gives (int)4.2 + 5 = 9, which is
        // then clamped to 0..15.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        mTvOperationName.setText("音量");
        mTvOperation.setText("静音");
        mTvOperation.setVisibility(View.GONE);
        // Index as a percentage, e.g. 9 of 15 gives 60. The if chain below has no else, so the
        // last threshold met sets the icon, ic_volume_60 here.
        int volume = (int) ((double) index / mMaxVolume * 100);
        L.e("volume" + volume);
        // The mute label, hidden just above, becomes visible only at 0 percent.
        if (volume == 0)
        {
            mIvOperation.setImageResource(R.drawable.ic_volume_0);
            mTvOperation.setVisibility(View.VISIBLE);
        }

        if (volume >= 10)
            mIvOperation.setImageResource(R.drawable.ic_volume_10);
        if (volume >= 20)
            mIvOperation.setImageResource(R.drawable.ic_volume_20);
        if (volume >= 30)
            mIvOperation.setImageResource(R.drawable.ic_volume_30);
        if (volume >= 40)
            mIvOperation.setImageResource(R.drawable.ic_volume_40);
        if (volume >= 50)
            mIvOperation.setImageResource(R.drawable.ic_volume_50);
        if (volume >= 60)
            mIvOperation.setImageResource(R.drawable.ic_volume_60);
        if (volume >= 70)
            mIvOperation.setImageResource(R.drawable.ic_volume_70);
        if (volume >= 80)
            mIvOperation.setImageResource(R.drawable.ic_volume_80);
        if (volume >= 90)
            mIvOperation.setImageResource(R.drawable.ic_volume_90);
        if (volume == 100)
            mIvOperation.setImageResource(R.drawable.ic_volume_100);

        showOperationBg();
    }

    /**
     * 滑动改变亮度
     *
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        // New level is the brightness snapshot from onDown plus the swipe fraction, clamped to
        // 0..1, e.g. 0.5 + 0.28 gives 0.78.
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.0f) {
            lpa.screenBrightness = 0.0f;
        }
        getWindow().setAttributes(lpa);
        mTvOperationName.setText("亮度");
        mTvOperation.setVisibility(View.GONE);
        // 0.78 gives 78, and the later ifs override earlier ones, so ic_brightness_70 is the icon
        // shown.
        int brightness = (int) (lpa.screenBrightness * 100);
        if (brightness == 0)
            mIvOperation.setImageResource(R.drawable.ic_brightness_0);
        if (brightness >= 10)
            mIvOperation.setImageResource(R.drawable.ic_brightness_10);
        if (brightness >= 20)
            mIvOperation.setImageResource(R.drawable.ic_brightness_20);
        if (brightness >= 30)
            mIvOperation.setImageResource(R.drawable.ic_brightness_30);
        if (brightness >= 40)
            mIvOperation.setImageResource(R.drawable.ic_brightness_40);
        if (brightness >= 50)
            mIvOperation.setImageResource(R.drawable.ic_brightness_50);
        if (brightness >= 60)
            mIvOperation.setImageResource(R.drawable.ic_brightness_60);
        if (brightness >= 70)
            mIvOperation.setImageResource(R.drawable.ic_brightness_70);
        if (brightness >= 80)
            mIvOperation.setImageResource(R.drawable.ic_brightness_80);
        if (brightness >= 90)
            mIvOperation.setImageResource(R.drawable.ic_brightness_90);
        if (brightness >= 100)
            mIvOperation.setImageResource(R.drawable.ic_brightness_100);


        showOperationBg();
    }

    /**
     * Schedules one run of the position runnable 300 ms from now; the runnable calls back here to
     * keep the loop going.
     */
    private void updateVideoPosition() {
        // A second prepare does not start a second chain.
        mHandler.removeCallbacks(mUpdateVideoPositionRunnable);
        mHandler.postDelayed(mUpdateVideoPositionRunnable, 300);
    }

    private void updateSecondaryProgress(int percent) {
        // Buffered milliseconds, e.g. 120000 ms duration at 25 percent gives 30000; the 100f
        // divisor keeps the arithmetic in float before the cast.
        int secondaryProgress = (int) (mVideoView.getDuration() * percent / 100f);
        mSbVideo.setSecondaryProgress(secondaryProgress);
    }

    /**
     * 播放与暂停
     */
    private void play() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        setPlayBg();
    }

    private void setPlayBg() {
        mIbPlay.setImageResource(mVideoView.isPlaying() ? R.drawable.mediacontroller_pause
                : R.drawable.mediacontroller_play);
    }

    /**
     * 隐藏控制面板
     */
    private void hideControlLayout() {
        if (isFullScreen) {
            ViewPropertyAnimator.animate(mRlTop).translationY(-mRlTop.getHeight());
            ViewPropertyAnimator.animate(mRlBottom).translationY(mRlBottom.getHeight());
        } else {
            ViewPropertyAnimator.animate(mRlTop).translationY(-mRlTop.getHeight());
        }
    }

    private void hideOperationBg() {
        // Fades the panel to transparent over 500 ms; showOperationBg sets alpha back to 1 on the
        // next swipe.
        ViewPropertyAnimator.animate(mLlOperationBg).setDuration(500).alphaBy(1f).alpha(0f);
    }

    /**
     * Makes the panel visible and opaque again after an earlier fade, then re-arms the 3 s fade.
     */
    private void showOperationBg() {
        if (!mLlOperationBg.isShown())
            mLlOperationBg.setVisibility(View.VISIBLE);
        mLlOperationBg.setAlpha(1f);
        hideOperationBgDelay();
    }

    private void toggleHideControlLayout() {
        // Exact float comparison with 0, the value that showControlLayout animates to.
        if (ViewHelper.getTranslationY(mRlTop) == 0) {
            hideControlLayout();
        } else {
            showControlLayout();
        }
    }

    /**
     * Removing first means repeated swipe steps restart the 3 s wait instead of queuing several
     * fades.
     */
    private void hideOperationBgDelay() {
        mHandler.removeCallbacks(mHideOperationBgRunnable);
        mHandler.postDelayed(mHideOperationBgRunnable, 3000);
    }

    /**
     * Same pattern: any pending hide is dropped so the 5 s always counts from the latest call.
     */
    private void HideControlLayoutDelay() {
        cancelHideControlLayout();
        mHandler.postDelayed(mHideControlLayoutRunnable, 5000);
    }

    /**
     * The top bar is restored only in full screen; the bottom bar is reset in both modes.
     */
    private void showControlLayout() {
        if (isFullScreen) {
            ViewPropertyAnimator.animate(mRlTop).translationY(0);
        }
        ViewPropertyAnimator.animate(mRlBottom).translationY(0);
    }

    private void cancelHideControlLayout() {
        mHandler.removeCallbacks(mHideControlLayoutRunnable);
    }

    /**
     * Every click cancels the pending hide first and re-arms the 5 s hide at the end. Clicks on
     * the header share labels have no case and fall through to default, so for them only the hide
     * timer changes.
     */
    @Override
    public void onClick(View v) {
        cancelHideControlLayout();
        switch (v.getId()) {
            case R.id.ib_back://返回
                onBackPressed();
                break;
            case R.id.iv_share://分享
                showShareWindow();
                break;
            case R.id.ib_play://暂停
                play();
                break;
            case R.id.iv_full://全屏
                toggleFullscreen();
                break;
            case R.id.tv_submit://Dialog提交
                // Submit dismisses the dialog, which fires its dismiss listener and saves the text
                // into commentStr.
                showFailToast("网络不给力啊!");
                K.closeKeybord(mEtComment, this);
                mMaterialDialog.dismiss();

                break;
            case R.id.iv_back_bottom:
                onBackPressed();
                break;
            case R.id.ll_edt_bottom:
                showEdtDialog();
                break;
            case R.id.rl_good_bottom:
                showFailToast("赞!");
                break;
            case R.id.iv_share_bottom:
                showShareWindow();
                break;
            case R.id.ll_head_expandable:
                // Arrow at 180 degrees rotates back to 0 and shows the summary text; otherwise it
                // turns to 180 and hides the summary.
                if (ViewHelper.getRotationX(mIvHeadExpandable) == 180) {
                    ViewPropertyAnimator.animate(mIvHeadExpandable).rotationX(0).setDuration(300).start();
                    showToast("收回");
                    mTvHeadResume.setVisibility(View.VISIBLE);
                } else {
                    ViewPropertyAnimator.animate(mIvHeadExpandable).rotationX(180).setDuration(300).start();
                    showToast("展开");
                    mTvHeadResume.setVisibility(View.GONE);

                }
                break;

            default:

                break;
        }
        HideControlLayoutDelay();

    }

    /**
     * Only swaps the full-screen button icon to match the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // 竖屏
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIvFull.setImageResource(R.drawable.ic_video_full);
        }
        // 横屏
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIvFull.setImageResource(R.drawable.ic_video_window);
        }
    }

    /**
     * The branch follows the current configuration orientation, not isFullScreen. Portrait goes to
     * landscape with immersive flags, a parent-filling video box, hidden bottom content and an
     * explicit window brightness. Otherwise it returns to portrait, restores the 3.25 box height
     * and drops the brightness override. Both paths then toggle the control bars.
     */
    private void toggleFullscreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //沉浸式状态栏
            mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            mRlRoot.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Requesting a fixed orientation also keeps the activity there until the other branch
            // requests the opposite one.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isFullScreen = true;
            mLlRootBottom.setVisibility(View.GONE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //先setFlags,使小布局充满全屏
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Gives the window an explicit brightness so the first left-side swipe starts from the
            // real level, not from the no-override value.
            initScreenBrightness();


        } else {
            // 沉浸式状态栏
            mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //设置容器的长宽
            mRlRoot.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (U.getScreenHeight(this) / 3.25)));
            isFullScreen = false;
            mLlRootBottom.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            //清除FullScreen的Flag
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // 亮度重置为系统
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            // Handing brightness back to the system undoes the override set by
            // initScreenBrightness and by any swipes.
            lpa.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(lpa);
        }

        toggleHideControlLayout();
        mVideoView.setVideoLayout(2, 0);
    }

    /**
     * Builds a new popup on every call and replaces the stored reference, which onBackPressed
     * checks to dismiss it.
     */
    private void showShareWindow() {
        mSharePopupWindow = new SharePopupWindow(LiveActivity.this,
                null, null, null, null,
                "123", "2", collected, new SharePopupWindow.CollectCallBack() {
            @Override
            public void setCollected(int mCollected) {

            }
        });
        // Skipped while the activity is finishing.
        if (!isFinishing() && !mSharePopupWindow.isShowing()) {
            mSharePopupWindow.showAtLocation(mRlController, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a new dialog and new views each time, so mEtComment, mTvSum and mTvSubmit always
     * point at the latest dialog. A saved draft is restored, and dismissing the dialog saves the
     * current text again.
     */
    private void showEdtDialog() {

        mMaterialDialog = new MaterialDialog(this);
        RelativeLayout rl_root = (RelativeLayout) U.getView(R.layout.dialog_news_comment);
        mEtComment = (EditText) rl_root.findViewById(R.id.et_comment);
        mTvSum = (TextView) rl_root.findViewById(R.id.tv_sum);
        mTvSubmit = (TextView) rl_root.findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(LiveActivity.this);
        mEtComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = mEtComment.getText().toString();
                // Counter reads length/140, e.g. 12 characters shows 12/140.
                mTvSum.setText(content.length() + "/140");
                // Empty text greys out and disables submit. At 140 or more only the counter turns
                // red, and submit keeps its earlier state.
                if (content.length() == 0) {
                    mTvSubmit.setTextColor(getResources().getColor(R.color.item_text_3));
                    mTvSubmit.setClickable(false);
                } else if (content.length() >= 140) {
                    mTvSum.setTextColor(getResources().getColor(R.color.red));
                } else {
                    mTvSubmit.setTextColor(getResources().getColor(R.color.theme_light));
                    mTvSum.setTextColor(getResources().getColor(R.color.item_text_3));
                    mTvSubmit.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // setText fires the watcher, so the counter and submit state match the restored draft.
        if (!TextUtils.isEmpty(commentStr)) {
            mEtComment.setText(commentStr);
            mEtComment.requestFocus();
        }
        mMaterialDialog.setView(rl_root)
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        commentStr = mEtComment.getText().toString();
                    }
                })
                .show();
        // Requests the keyboard for the comment field right after the dialog is shown.
        K.openKeybord(mEtComment, this);


    }

    /**
     * 获取默认头布局
     *
     * @return
     */
    private View getXrvHeader() {
        View view = U.getView(R.layout.view_video_head);
        mTvHeadTitle = (TextView) view.findViewById(R.id.tv_head_title);
        mIvHeadExpandable = (ImageView) view.findViewById(R.id.iv_head_expandable);
        mTvHeadTime = (TextView) view.findViewById(R.id.tv_head_time);
        mTvHeadResume = (TextView) view.findViewById(R.id.tv_head_resume);
        mTvShareWx = (TextView) view.findViewById(R.id.tv_share_wx);
        mTvShareCircle = (TextView) view.findViewById(R.id.tv_share_circle);
        mTvShareWb = (TextView) view.findViewById(R.id.tv_share_wb);
        mTvShareQzone = (TextView) view.findViewById(R.id.tv_share_qzone);
        mTvShareQq = (TextView) view.findViewById(R.id.tv_share_qq);
        mLlHeadExpandable = (LinearLayout) view.findViewById(R.id.ll_head_expandable);

        mTvShareQq.setOnClickListener(this);
        mTvShareQzone.setOnClickListener(this);
        mTvShareWb.setOnClickListener(this);
        mTvShareCircle.setOnClickListener(this);
        mTvShareWx.setOnClickListener(this);
        mLlHeadExpandable.setOnClickListener(this);
        return view;
    }

    /**
     * 获取默认底部布局
     *
     * @return
     */
    public View getXrvFoot() {
        // Inflates the list footer, which opens NewsCommentActivity when tapped.
        View view = U.getView(R.layout.foot_load_more);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LiveActivity.this, NewsCommentActivity.class));
            }
        });
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so that onPrepared can seek back if the player prepares again.
        currentPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
        // Cleared so that a buffering end arriving after this pause does not restart playback.
        needResume = false;

    }

    /**
     * Resumes playback when the stopped activity comes back; it does not run on the first start.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mVideoView.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting position loop so it does not keep reading the player after
        // destroy.
        mHandler.removeCallbacks(mUpdateVideoPositionRunnable);
    }
}
