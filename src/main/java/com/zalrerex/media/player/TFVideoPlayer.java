/*
 * A FrameLayout that hosts one full-size PlaybackLayout and forwards most MediaController and
 * IPlayer calls to it, while a PlayReporter tracks playback state. setDataSource checks the URL
 * and the network first, then hands the URL to LessonDataRepository for validation.
 * ValidateCallback posts the answer back through this view's handler, and only a successful
 * ValidateTask sets the video path and starts reporting. Listener setters wrap the caller's
 * listeners so the reporter changes state before they run. App id, access key and the live flag
 * are stored in static PlayerConfig fields, so every player instance shares them.
 */
package com.zalrerex.media.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.zalrerex.media.player.config.PlayerConfig;
import com.zalrerex.media.player.data.LessonDataRepository;
import com.zalrerex.media.player.interfaces.IPlayer;
import com.zalrerex.media.player.interfaces.OnLiveNotFoundListener;
import com.zalrerex.media.player.interfaces.ValidateFailListener;
import com.zalrerex.media.player.report.PlayReporter;
import com.zalrerex.media.player.report.ReportUtils;
import com.zalrerex.sdk.consts.ValidateFailCosts;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放器
 *
 */
public class TFVideoPlayer extends FrameLayout implements MediaController.MediaPlayerControl, IPlayer {
    /**
     * The handler is bound to the thread that creates this view, and validation results are
     * delivered there; release() clears its pending callbacks.
     */
    PlaybackLayout videoView;Handler handler = new Handler();
    /**
     * Optional; each failure path checks it for null, so without a listener validation failures
     * are dropped silently.
     */
    ValidateFailListener validateFailListener;
    /**
     * 记录播放状态
     */
    private boolean wasPlaying = false;
    /**
     * Receives the code 107 result from ValidateTask; when it is null, that result is ignored.
     */
    OnLiveNotFoundListener liveNotFoundListener;
    /**
     * Package-visible so the listener wrappers and ValidateTask update the same reporter.
     */
    PlayReporter reporter;

    public TFVideoPlayer(Context context) {
        this(context, null);
    }

    public TFVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TFVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Client info is written to a static config field on every construction, overwriting the
        // value set by any earlier player.
        PlayerConfig.clientInfo = ReportUtils.getClientInfo(getContext());
        setBackgroundColor(0xff000000);

        videoView = new PlaybackLayout(getContext());
        // Touch is disabled on the inner view; this view's onTouchEvent toggles the media controls
        // instead.
        videoView.touchEnabled = false;
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
        addView(videoView);
        reporter = new PlayReporter();
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return videoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return videoView.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public boolean isLive() {
        // Read from the static flag that setIsLive writes, not from the view.
        return PlayerConfig.isLive;
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void onPause() {
        // Remembers whether playback was running so onResum restarts only in that case; a live
        // stream is stopped instead of paused, and reporting pauses either way.
        if (videoView != null) {
            wasPlaying = videoView.isPlaying();
            if (wasPlaying) {
                if (isLive()) {
                    videoView.stopPlayback();
                } else {
                    videoView.pause();
                }
            }
        }
        if (reporter != null) {
            reporter.pauseReport();
        }
    }

    @Override
    public void onResum() {
        // The view restarts only if onPause found it playing, while reporting resumes regardless.
        if (videoView != null && wasPlaying) {
            videoView.start();
        }
        if (reporter != null) {
            reporter.startReport();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (videoView != null && videoView.isInPlaybackState()) {
            videoView.toggleMediaControlsVisiblity();
        }
        // Returning false leaves the gesture unconsumed, so the later events of the same gesture
        // are not delivered to this view.
        return false;
    }

    @Override
    public void pause() {
        // 2: 暂停
        reporter.changeState(2);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void release() {
        // After release the view is null, and only onPause, onResum, onTouchEvent and release
        // itself check for that, so no other call may follow; clearing the handler drops any
        // validation result still queued.
        if (videoView != null) {
            removeView(videoView);
            videoView.releasePlayer();
            videoView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void seekTo(int msec) {
        // The seeking state is reported only while playing; if a seek-complete listener was set
        // through this class, its wrapper later reports playing or paused.
        if (isPlaying()) {
            // 4: 拖动进度
            reporter.changeState(4);
        }
        videoView.seekTo(msec);
    }

    @Override
    public IPlayer setAccessKey(String accessKey) {
        // Static config, so the last value set on any player applies to all of them.
        PlayerConfig.accessKey = accessKey;
        return this;
    }

    @Override
    public IPlayer setAppId(String appId) {
        PlayerConfig.appId = appId;
        return this;
    }

    @Override
    public IPlayer setAutoPlay(boolean autoPlay) {
        videoView.setAutoPlay(autoPlay);
        return this;
    }

    @Override
    public void setBufferingIndicator(View bufferingIndicator) {
        // A null indicator is ignored and does not clear the current one.
        if (bufferingIndicator != null) {
            videoView.setMediaBufferingIndicator(bufferingIndicator);
        }
    }

    @Override
    public void setDataSource(String url) {
        // The reporter is reset first. An empty URL is rejected with code 1004 and an offline
        // device with 10002, and both return without touching the current video. Otherwise
        // validation runs asynchronously, and ValidateTask sets the path later.
        reporter.reset();
        if (TextUtils.isEmpty(url)) {
            if (validateFailListener != null) {
                validateFailListener.onValidataFail(1004, ValidateFailCosts.DATASOURCE_VALUE_IS_NULL);
            }
            return;
        }
        // The device counts as online only when an active network exists and is both available and
        // connected; a missing ConnectivityManager counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //判断网络是否连接
        boolean connected = cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
        if (!connected) {
            if (validateFailListener != null) {
                validateFailListener.onValidataFail(10002, ValidateFailCosts.NETWORK_NOT_AVAIlABLE);
            }
            return;
        }

        // Each call creates its own callback holding this player and the URL; earlier validations
        // are not cancelled here.
        LessonDataRepository.validate(url, new ValidateCallback(this, url));
    }

    @Override
    public IPlayer setIsLive(boolean isLive) {
        // Updates both the view and the shared static flag that isLive() and onPause read.
        videoView.setIsLive(isLive);
        PlayerConfig.isLive = isLive;
        return this;
    }

    @Override
    public void setMediaController(MediaController controller) {
        videoView.setMediaController(controller);
    }

    @Override
    public void setMute(boolean isMute) {
        // Mute sets both channels to 0, and unmute restores full volume 1 rather than any earlier
        // level.
        if (isMute) {
            videoView.setVolume(0, 0);
        } else {
            videoView.setVolume(1, 1);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        videoView.setOnBufferingUpdateListener(onBufferingUpdateListener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        // Each call installs a new wrapper; passing null still installs one, so reporter updates
        // continue without a caller listener.
        videoView.setOnCompletionListener(new CompletionListenerWrapper(this, completionListener));
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        videoView.setOnErrorListener(new ErrorListenerWrapper(this, errorListener));
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        // Info and buffering listeners are passed through unwrapped and do not update the
        // reporter.
        videoView.setOnInfoListener(infoListener);
    }

    @Override
    public void setOnLiveNotFoundListener(OnLiveNotFoundListener liveNotFoundListener) {
        this.liveNotFoundListener = liveNotFoundListener;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        videoView.setOnPreparedListener(new PreparedListenerWrapper(this, preparedListener));
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        videoView.setOnSeekCompleteListener(new SeekCompleteListenerWrapper(this, seekCompleteListener));
    }

    @Override
    public void setValidateFailListener(ValidateFailListener listener) {
        validateFailListener = listener;
    }

    @Override
    public IPlayer setVideoScaleMode(int scaleMode) {
        videoView.setVideoScaleMode(scaleMode);
        return this;
    }

    @Override
    public void setVolume(float volume) {
        videoView.setVolume(volume, volume);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        videoView.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() {
        // When the reporter reports no video yet, the view's current path is registered with state
        // 1 instead of only changing state.
        videoView.start();
        // 1: 播放中
        if (reporter.hasVideo()) {
            reporter.changeState(1);
        } else {
            reporter.setVideoUrl(videoView.getVideoPath(), 1);
        }
    }

    @Override
    public void stop() {
        // The reporter is set to state 0 and reset before the view stops playback.
        reporter.setState(0);
        reporter.reset();
        videoView.stopPlayback();
    }
}
