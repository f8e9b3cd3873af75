/*
 * Plays a recorded session through an IjkPlayer, keeps a State machine for it, and turns the
 * player's PlayerEventListener callbacks into the IMediaPlayer-style listeners that callers
 * register. start, startLocal and reStart create and prepare a player when idle, or resume the one
 * that exists. onPrepared then seeks to the saved position. A Timer posts PlayMessage(4) when
 * buffering or preparing runs too long, and onBufferTimeout handles that event on the main thread.
 * Timeouts and player errors release the player and post ReplayPlayMsg(lastPosition) while
 * retryCount is below 3; after that they go to the error listener. A main-looper Handler sends
 * speed callbacks every second and, when reporting is on, a heartbeat report every 60 seconds.
 */
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.eventbus.CCEventBus;
import com.bokecc.sdk.mobile.live.eventbus.Subscribe;
import com.bokecc.sdk.mobile.live.eventbus.ThreadMode;
import com.bokecc.sdk.mobile.live.logging.ELog;
import com.bokecc.sdk.mobile.live.message.PlayMessage;
import com.bokecc.sdk.mobile.live.message.ReplayPlayMsg;
import com.bokecc.sdk.mobile.live.util.NetworkUtils;
import com.bokecc.sdk.mobile.live.util.ReportHelper;
import com.bokecc.sdk.mobile.live.util.ThreadPoolManager;
import com.bokecc.sdk.mobile.live.util.report.PlayBufferFlag;
import com.bokecc.sdk.mobile.live.util.report.PlayStartFlag;
import com.bokecc.sdk.mobile.live.util.report.ReportLogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播回放播放器
 *
 */
public class DWReplayPlayer implements PlayerEventListener {
    private static final String TAG = "DWReplayPlayer";

    /**
     * Null until createPlayer runs and set back to null by release; isInIdleState counts a null
     * player as idle.
     */
    private IjkPlayer player;
    /**
     * Every listener except the seek-complete one receives null in place of the IMediaPlayer
     * argument.
     */
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    private String playUrl;
    private Surface surface;

    /**
     * At most one timeout is pending, because scheduleBufferTimeout cancels the previous Timer
     * before it creates a new one.
     */
    private Timer bufferTimer;
    private TimerTask bufferTimeoutTask;
    /**
     * In milliseconds, while setBufferTimeout takes seconds; the default of 20000 gives 20 s for
     * buffering and 30 s for preparing.
     */
    private int bufferTimeout = 20000;

    /**
     * 播放器状态 ：ERROR -1, IDLE 0, PREPARING 1, PREPARED 2, PLAYING 3, PAUSED 4,
     * PLAYBACK_COMPLETED 5, BUFFERING 6, BUFFERED 7
     */
    private State playerState = State.IDLE;
    /**
     * Also overwritten by getCurrentPosition, so the next prepare resumes at the last polled
     * position; zero means no seek.
     */
    private long seekPosition = 0; // 准备完成后跳转的位置
    /**
     * Carried in ReplayPlayMsg on a retry so that playback can resume where it stopped.
     */
    private long lastPosition = 0; //记录上次播放位置
    /**
     * Reset by start() and by every change to PLAYING, raised by reStart, and compared against 3
     * in onError and onBufferTimeout.
     */
    private int retryCount = 0;       // 失败重试次数
    private PlayStateChangeListener playerStateChangeListener;
    private Map<String, String> statisticsParams = new HashMap<>(); // 统计参数
    private boolean firstPlay;    // 第一次回放时上报

    /**
     * Sent to reportHeartbeat as a running count of heartbeats.
     */
    private int heartbeatCount = 0;
    /**
     * Message 1 polls network speed and message 2 sends the heartbeat; each reschedules itself, so
     * only removeMessages stops them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (speedListener != null && player != null) {
                        // The multiply and the divide by 1000 cancel out, so the listener gets the
                        // TCP speed as a float, e.g. 2048 becomes 2048.0.
                        float networkSpeed = (float) (player.getTcpSpeed()) * 1000 / 1000;
                        speedListener.onBufferSpeed(networkSpeed);
                    }
                    // 每秒回调一次网速
                    handler.sendEmptyMessageDelayed(1, 1 * 1000);
                    break;
                case 2:
                    // 上报回放流量
                    heartbeatCount++;
                    // If a buffering period is open when the heartbeat fires, it is closed first
                    // so this minute's report includes it.
                    boolean isBuffering = false;
                    if (playBufferFlag.getStartBufferTime() > 0) {
                        playBufferFlag.bufferEnd();
                        isBuffering = true;
                    }
                    ReportLogUtils
                            .getInstance()
                            .reportHeartbeat(playUrl, playBufferFlag, heartbeatCount, 2, playUrl);
                    playBufferFlag.reset();
                    // After the counters reset, the open stall is started again so its remaining
                    // time goes into the next interval.
                    if (isBuffering) {
                        playBufferFlag.bufferStart(false);
                    }
                    DWReplayPlayer.this.handler.sendEmptyMessageDelayed(2, 60 * 1000L);
                    break;
            }
        }
    };
    /**
     * Tracks audio and video render start and whether the start-play report has been sent.
     */
    private PlayStartFlag playStartFlag;
    /**
     * Collects buffering and seek statistics between heartbeats; it is reset at every start,
     * prepare and release.
     */
    private PlayBufferFlag playBufferFlag;
    private ReplaySpeedListener speedListener;

    /**
     * Gates every ReportLogUtils call and the heartbeat.
     */
    private boolean reportEnabled = false;  // 统计上报开关

    /**
     * The context argument is not used. Registering here lets PlayMessage events reach
     * onBufferTimeout, and creating the flags here lets reset calls run before a player exists.
     */
    public DWReplayPlayer(Context context) {
        // 注册 eventBus
        if (!CCEventBus.getDefault().isRegistered(this)) {
            CCEventBus.getDefault().register(this);
        }

        this.playStartFlag = new PlayStartFlag();
        this.playBufferFlag = new PlayBufferFlag();
    }

    /**
     * Clears the buffer statistics and drops any pending heartbeat; startHeartbeat can arm a new
     * one later.
     */
    private void cancelHeartbeat() {
        playBufferFlag.reset();
        handler.removeMessages(2);
    }

    /**
     * Both fields are null-checked, so it can run when nothing is scheduled.
     */
    private void cancelBufferTimer() {
        if (bufferTimer != null) {
            bufferTimer.cancel();
            bufferTimer = null;
        }
        if (bufferTimeoutTask != null) {
            bufferTimeoutTask.cancel();
            bufferTimeoutTask = null;
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // 停止播放
        stop();
        // Clearing lastPosition stops a later retry message from resuming at the old position.
        lastPosition = 0; //置零
        // eventBus注销
        if (CCEventBus.getDefault().isRegistered(this)) {
            CCEventBus.getDefault().unregister(this);
        }
        handler.removeMessages(1);
    }

    /**
     * 获取当前播放的时间
     */
    public long getCurrentPosition() {
        // Besides returning the position, this records it into seekPosition and lastPosition, so
        // polling the position decides where a re-prepare resumes.
        if (isInPlaybackState()) {
            long curr = player.getCurrentPosition();
            seekPosition = curr; // 记录最新进度
            lastPosition = curr;
            return curr;
        }
        // Also returned in PLAYBACK_COMPLETED, PREPARING and ERROR.
        return 0;
    }

    /**
     * 获取视频长度
     */
    public long getDuration() {
        if (isInPlaybackState()) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * 获取播放状态 ：ERROR -1, IDLE 0, PREPARING 1, PREPARED 2, PLAYING 3, PAUSED 4,
     * PLAYBACK_COMPLETED 5, BUFFERING 6, BUFFERED 7;
     */
    public State getPlayerState() {
        return playerState;
    }

    /**
     * 获取回放播放速度
     */
    public float getSpeed(float speed) {
        // The argument is passed through to the player unchanged.
        return player != null ? player.getSpeed(speed) : 0;
    }

    public long getTcpSpeed() {
        return player == null ? 0 : player.getTcpSpeed();
    }

    /**
     * 获取视频高度
     */
    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    /**
     * 获取视频宽度
     */
    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    /**
     * 初始化统计参数
     */
    public void initStatisticsParams(Map<String, String> statisticsParams) {
        if (this.statisticsParams == null) {
            return;
        }
        // Clears and refills the existing map rather than replacing it, so the report task in
        // sendReplayReport reads the new values.
        this.statisticsParams.clear();
        this.statisticsParams.putAll(statisticsParams);
    }

    public boolean isInIdleState() {
        return  player == null || playerState == State.IDLE;
    }

    /**
     * True for PREPARED, PLAYING, PAUSED, BUFFERING and BUFFERED, and only when a player exists.
     */
    public boolean isInPlaybackState() {
        return (player != null && playerState != State.ERROR &&
                playerState != State.IDLE &&
                playerState != State.PREPARING &&
                playerState != State.PLAYBACK_COMPLETED);
    }

    /**
     * 判断当前是否处于可播放状态
     */
    public boolean isPlayable() {
        return isInPlaybackState();
    }

    /**
     * 播放器播放状态
     *
     * @return true:playing false:other
     */
    public boolean isPlaying() {
        return (isInPlaybackState() && player.isPlaying());
    }

    /**
     * 缓冲超时处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBufferTimeout(PlayMessage playMessage) {
        // Type 4 comes from the buffer Timer; type 2 is passed to the error listener as code 2,
        // the same code checkNetwork uses.
        if (playMessage.getType() == 4) {
            // A timeout that arrives after the state has moved on, for example to PLAYING, is
            // ignored.
            if (playerState == State.BUFFERING || playerState == State.PREPARING) {
                // 缓冲超时
                ELog.d(TAG, "buffer timeout");
                cancelBufferTimer();
                release();
                // 缓冲超时时进行重连
                if (retryCount < 3) {
                    if (reportEnabled) {
                        ReportLogUtils.getInstance().reportStartPlayFailed(402, playUrl, retryCount, null);
                    }
                    CCEventBus.getDefault().post(new ReplayPlayMsg(lastPosition));
                } else {
                    if (reportEnabled) {
                        ReportLogUtils.getInstance().reportStartPlayFailed(401, playUrl, retryCount, null);
                        ReportLogUtils.getInstance().setHasReportFirst(true);
                    }
                    if (errorListener != null) {
                        errorListener.onError(null, 4, 0);
                    }
                }
            }
        } else if (playMessage.getType() == 2) {
            if (errorListener != null) {
                errorListener.onError(null, 2, 0);
            }
        }
    }

    @Override
    public void onBufferUpdate(int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(null, percent);
        }
    }

    @Override
    public void onCompletion() {
        ELog.i(TAG, "play completion");
        // Stops the per-second speed callbacks.
        handler.removeMessages(1);
        // 取消心跳
        cancelHeartbeat();
        // 回调完成
        if (completionListener != null) {
            completionListener.onCompletion(null);
        }
        // The state changes after the callback, so a completion listener that calls getPlayerState
        // still sees the previous state.
        setPlayerState(State.PLAYBACK_COMPLETED);
    }

    @Override
    public void onError(int error) {
        ELog.e(TAG, "play onError");
        handler.removeMessages(1);
        // The player is released before the retry decision, so a retry always starts from a fresh
        // player.
        release();
        // Same retry budget as onBufferTimeout, but the final error forwards the player's own
        // error code.
        if (retryCount < 3) {
            if (reportEnabled) {
                ReportLogUtils.getInstance().reportStartPlayFailed(402, playUrl, retryCount, null);
            }
            CCEventBus.getDefault().post(new ReplayPlayMsg(lastPosition));
        } else {
            if (reportEnabled) {
                ReportLogUtils.getInstance().reportStartPlayFailed(401, playUrl, retryCount, null);
                ReportLogUtils.getInstance().setHasReportFirst(true);
            }
            if (errorListener != null) {
                errorListener.onError(null, error, 0);
            }
        }
    }

    @Override
    public void onInfo(int infoId, int extra) {
        switch (infoId) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                ELog.i(TAG, "...video rendering start...");
                // Video render start marks PLAYING, which also resets retryCount to 0 through
                // setPlayerState.
                setPlayerState(State.PLAYING);
                cancelBufferTimer(); //取消缓冲计时
                // replay回放开启之后上报
                sendReplayReport();
                handleRenderStart(true);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                ELog.i(TAG, "...start buffering...");
                setPlayerState(State.BUFFERING);
                // Arms a timeout of bufferTimeout; if buffering does not end in time,
                // onBufferTimeout releases and retries.
                scheduleBufferTimeout(bufferTimeout);
                // Buffer stalls are counted only after the start-play report has been sent.
                if (playStartFlag.isReportSuccess()) {
                    playBufferFlag.bufferStart(true);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                ELog.i(TAG, "...buffer end...");
                setPlayerState(State.BUFFERED);
                cancelBufferTimer(); //取消缓冲计时
                if (playStartFlag.isReportSuccess()) {
                    playBufferFlag.bufferEnd();
                }
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                ELog.i(TAG, "...audio rendering start...");
                setPlayerState(State.PLAYING);
                cancelBufferTimer(); //取消缓冲计时
                handleRenderStart(false);
                break;
        }

        // The caller's listener is called after the state update, for every info code, including
        // ones not handled above.
        if (infoListener != null) {
            infoListener.onInfo(null, infoId, extra);
        }
    }

    @Override
    public void onPrepared() {
        ELog.i(TAG, "prepared success");
        // Removing first keeps a repeated prepare from running two speed-polling loops.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        // Set directly rather than through setPlayerState, but the state listener is still told.
        playerState = State.PREPARED;

        if (playerStateChangeListener != null) {
            playerStateChangeListener.onPlayStateChange(playerState);
        }

        if (seekPosition != 0) {
            // Example: a retry at 45000 ms sets seekPosition 45000, so playback jumps there before
            // preparedListener runs.
            lastPosition = seekPosition; //有进度优先从该进度播放
            seekTo(seekPosition);
        }

        if (preparedListener != null) {
            preparedListener.onPrepared(null);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(iMediaPlayer);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(null, width, height, 0, 0);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // The state is set before player.pause, and the heartbeat stops while paused.
        ELog.d(TAG, "pause pause");
        if (player != null) {
            setPlayerState(State.PAUSED);
            cancelHeartbeat();
            player.pause();
        }
    }

    /**
     * Unlike start, this increases retryCount, so a chain of retries moves toward the limit of 3
     * unless playback reaches PLAYING in between.
     */
    public void reStart() {
        retryCount ++;
        if (isInIdleState() && checkNetwork()) {
            prepareAndPlay();
        } else if (isInPlaybackState()) {
            startPlaying();
        }
    }

    /**
     * 播放器资源释放
     */
    public void release() {
        ELog.i(TAG, "...release...");
        cancelBufferTimer(); //取消缓冲计时
        cancelHeartbeat();
        playBufferFlag.reset();
        // The player is released only when it is non-null and not IDLE; setting it to null
        // afterwards makes isInIdleState true.
        if (!isInIdleState()) {
            player.release();
            player = null;
            setPlayerState(State.IDLE);
        }
        handler.removeMessages(1);
    }

    /**
     * 重放
     */
    public void replay(long position) {
        // Reuses the current player through reset and prepareAsync, so a player must already
        // exist; onPrepared seeks to the given position.
        playBufferFlag.reset();
        seekPosition = position;
        player.reset();
        player.setDataSource(playUrl);
        player.prepareAsync();
        setPlayerState(State.PREPARING);
    }

    /**
     * 重新开始
     */
    public void resume() {
        // The heartbeat starts before playback resumes; nothing happens when the player is not
        // prepared or is already playing.
        if (isInPlaybackState() && !player.isPlaying()) {
            startHeartbeat();
            player.start();
            setPlayerState(State.PLAYING);
            ELog.i(TAG, "DWReplayPlayer.pause()");
        }
    }

    /**
     * seek到指定进度
     */
    public void seekTo(long timeMs) {
        if (isInPlaybackState()) {
            ELog.i(TAG, "...seekTo=" + timeMs);
            // Flags the seek so that any buffering it causes can be told apart in the statistics.
            playBufferFlag.setSeek(true);
            player.seekTo(timeMs);    // 从指定位置开始播放
        }
    }

    public void setBufferTimeout(int bufferTimeout) {
        // Seconds to milliseconds, e.g. 15 becomes 15000, which makes the prepare timeout 25000.
        this.bufferTimeout = bufferTimeout * 1000;
    }

    public void setFirstPlay(boolean firstPlay) {
        this.firstPlay = firstPlay;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    public void setPlayerStateChangeListener(PlayStateChangeListener playerStateChangeListener) {
        this.playerStateChangeListener = playerStateChangeListener;
    }

    /**
     * 设置播放速度
     */
    public void setSpeed(float speed) {
        if (player == null) {
            return;
        }
        player.setSpeed(speed);
    }

    public void setSpeedListener(ReplaySpeedListener listener) {
        this.speedListener = listener;
    }

    /**
     * 设置音量
     */
    public void setVolume(float left, float right) {
        if (player == null) {
            return;
        }
        player.setVolume(left, right);
    }

    /**
     * 开始播放
     */
    public void start() {
        playBufferFlag.reset();
        // A call from the user gets a full retry budget again.
        retryCount = 0;
        if (isInIdleState() && checkNetwork()) {
            prepareAndPlay();
        } else if (isInPlaybackState()) {
            startPlaying();
        } else if (playerState == State.PLAYBACK_COMPLETED) {
            startPlaying();
        }
    }

    /**
     * 本地回放使用，不检查网络
     */
    public void startLocal() {
        // No network check, no retryCount reset and no branch for the completed state.
        if (isInIdleState()) {
            prepareAndPlay();
        } else if (isInPlaybackState()) {
            startPlaying();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        release();
    }

    /**
     * surface更新
     */
    public void updateSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * 检查网络,没有网络时回调
     */
    private boolean checkNetwork() {
        // On no network the error listener gets code 2, and the caller skips preparing.
        if (!NetworkUtils.isNetworkAvailable(DWLiveEngine.getInstance().getContext())) {
            if (errorListener != null) {
                errorListener.onError(null, 2, 0);
            }
            return false;
        }
        return true;
    }

    private void sendReplayReport() {
        // firstPlay is cleared right after the task is queued, so the login and play reports are
        // tried once even if the task later returns early.
        if (firstPlay && NetworkUtils.isNetworkAvailable(DWLiveEngine.getInstance().getContext())) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new LinkedHashMap<>();
                    // The task runs on a pool thread and gives up silently when any of userid,
                    // roomid or recordid is missing.
                    if (statisticsParams == null) {
                        return;
                    }
                    String userid = statisticsParams.get("userid");
                    if (userid == null) {
                        return;
                    }
                    String roomid = statisticsParams.get("roomid");
                    if (roomid == null) {
                        return;
                    }
                    String recordid = statisticsParams.get("recordid");
                    if (recordid == null) {
                        return;
                    }
                    params.put("userid", userid);
                    params.put("roomid", roomid);
                    params.put("recordid", recordid);
                    params.put("viewerid", "viewerid");
                    params.put("upid", "upid");
                    ReportHelper.sendReplayLoginReport(params);

                    Map<String, String> params2 = new LinkedHashMap<>();
                    params2.put("userid", userid);
                    params2.put("roomid", roomid);
                    params2.put("recordid", recordid);
                    params2.put("upid", "upid");
                    params2.put("viewerid", "viewerid");
                    params2.put("result", "0");
                    ReportHelper.sendReplayPlayReport(params2);

                    ThreadPoolManager.getInstance().cancel(this);
                }
            });
            firstPlay = false;
        }
    }

    private void startHeartbeat() {
        if (!reportEnabled) return;
        // Resume and render start can both call this; the check keeps a single heartbeat chain.
        if (handler.hasMessages(2)) {
            return;
        }
        handler.sendEmptyMessageDelayed(2, 60 * 1000L);
    }

    /**
     * 开始播放
     */
    private void startPlaying() {
        playBufferFlag.reset();
        // Callers reach this only when a player exists, in a playback state or completed.
        player.start();
        setPlayerState(State.PLAYING);
    }

    /**
     * 播放器初始化
     */
    private void prepareAndPlay() {
        ELog.i(TAG, "...startPlay...");
        playBufferFlag.reset();
        // A new IjkPlayer is built each time, using the current surface and playUrl.
        createPlayer();
        player.setDataSource(playUrl);
        player.prepareAsync();
        // PREPARING counts as a state in which onBufferTimeout acts.
        setPlayerState(State.PREPARING);

        // 准备阶段的超时时间比缓冲超时多10秒
        scheduleBufferTimeout(bufferTimeout + 10 * 1000);
    }

    /**
     * 设置播放地址
     */
    void setPlayUrl(String playUrl) {
        ELog.i(TAG, "set play url:" + playUrl);
        this.playUrl = playUrl;
        if (player != null) {
            player.setDataSource(playUrl);
        }
    }

    String getPlayUrl() {
        return playUrl;
    }

    void createPlayer() {
        player = new IjkPlayer();
        player.initPlayer();
        // A surface set earlier through updateSurface is applied here, so it can be set before
        // start.
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setPlayerEventListener(this);
    }

    /**
     * In video mode the start is complete only when both the audio and the video flags are set; in
     * audio-only mode the audio flag is enough.
     */
    private void handleRenderStart(boolean isVideoRender) {
        if (!reportEnabled) return;
        if (isVideoRender) {
            playStartFlag.setVideoStart(true);
        } else {
            playStartFlag.setAudioStart(true);
        }

        if (DWLiveReplay.getInstance().isPlayVideo()) {
            ReportLogUtils.getInstance().setLiveStartTime(String.valueOf(System.currentTimeMillis()));
            if (playStartFlag.isVideoStart() && playStartFlag.isAudioStart()) {
                startHeartbeat();

                // Both flags are cleared, so a later start-play needs both render events again.
                playStartFlag.setAudioStart(false);
                playStartFlag.setVideoStart(false);

                // The start-play report is sent only once for each instance, because reportSuccess
                // is only ever set to true here.
                if (!playStartFlag.isReportSuccess()) {
                    ReportLogUtils.getInstance().reportStartPlay(playUrl, retryCount, null);
                    playStartFlag.setReportSuccess(true);
                    ReportLogUtils.getInstance().setHasReportFirst(true);
                }
            }

        } else {
            // In audio-only mode the start time is recorded only when the audio flag is set,
            // whereas video mode records it on every render event.
            if (playStartFlag.isAudioStart()) {
                ReportLogUtils.getInstance().setLiveStartTime(String.valueOf(System.currentTimeMillis()));
                startHeartbeat();

                playStartFlag.setAudioStart(false);
                playStartFlag.setVideoStart(false);

                if (!playStartFlag.isReportSuccess()) {
                    ReportLogUtils.getInstance().reportStartPlay(playUrl, retryCount, null);
                    playStartFlag.setReportSuccess(true);
                    ReportLogUtils.getInstance().setHasReportFirst(true);
                }
            }
        }
    }

    void setSeekPosition(long seekPosition) {
        // Setting both keeps a prepare and a retry pointing at the same position.
        this.seekPosition = seekPosition;
        this.lastPosition = seekPosition;
    }

    void resetState() {
        // Changes only the field: the listener is not told and the player is not touched.
        playerState = State.IDLE;
    }

    boolean isPaused() {
        return isInPlaybackState() && !player.isPlaying();
    }

    private void setPlayerState(State state) {
        playerState = state;
        // Reaching PLAYING restores the full retry budget.
        if (state == State.PLAYING) {
            retryCount = 0;
        }
        if (playerStateChangeListener != null) {
            playerStateChangeListener.onPlayStateChange(state);
        }
    }

    private void scheduleBufferTimeout(int timeout) {
        // The Timer runs the task on its own thread, so the timeout is posted through the event
        // bus and handled on the main thread.
        cancelBufferTimer();
        bufferTimer = new Timer();
        bufferTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                // 通知缓冲超时
                CCEventBus.getDefault().post(new PlayMessage(4));
            }
        };
        bufferTimer.schedule(bufferTimeoutTask, timeout);
    }
    void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void resetStatisticsParams() {
    }

    /**
     * Called on the main thread about once a second, from onPrepared until release or completion
     * stops message 1.
     */
    public interface ReplaySpeedListener {
        void onBufferSpeed(float speed);
    }
    public enum State {
        ERROR, IDLE, PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED, BUFFERING, BUFFERED;
    }
}
