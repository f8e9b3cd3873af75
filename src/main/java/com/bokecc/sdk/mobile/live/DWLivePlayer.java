/*
 * Wraps an IjkMediaPlayer for live playback and adds retry with line switching, adaptive catch-up
 * speed and playback reporting. The constructor installs wrapper listeners; after prepareAsync,
 * PreparedListenerWrapper starts the one-second STATE_CHANGE loop and, through startPrepare, a
 * Timer that sets playback speed from the cached audio duration and restarts a stream stuck
 * loading. InfoListenerWrapper turns rendering and buffering events into the state field,
 * start-report flags and the 60-second HEARTBEAT loop. ErrorListenerWrapper posts up to three
 * RetryPlayTask runs that advance lineParams and restart through DWLive. Handler work runs on the
 * main looper, while speed-control ticks run on the Timer's thread and share the counters and
 * state.
 */
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.ErrorCode;
import com.bokecc.sdk.mobile.live.logging.ELog;
import com.bokecc.sdk.mobile.live.pojo.LiveLineParams;
import com.bokecc.sdk.mobile.live.pojo.LivePlayUrlInfo;
import com.bokecc.sdk.mobile.live.pojo.PlayInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.util.NetworkUtils;
import com.bokecc.sdk.mobile.live.util.ReportHelper;
import com.bokecc.sdk.mobile.live.util.ThreadPoolManager;
import com.bokecc.sdk.mobile.live.util.report.PlayBufferFlag;
import com.bokecc.sdk.mobile.live.util.report.PlayStartFlag;
import com.bokecc.sdk.mobile.live.util.report.ReportLogUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 对MediaPlayer的封装.
 */
public class DWLivePlayer {

    private static final String TAG = "DWLivePlayer";
    /**
     * Error code that the speed-control watchdog passes to the error wrapper when the stream keeps
     * loading while the network is offline; onError hands it straight to the caller's listener
     * without retrying.
     */
    public static int MEDIA_ERROR_TIMEOUT = -110;
    /**
     * Handler message codes: STATE_CHANGE drives the one-second speed callback and HEARTBEAT the
     * 60-second report. Each handler case re-posts itself, so a loop runs until removeMessages is
     * called.
     */
    private static final int STATE_CHANGE = 1;
    private static final int HEARTBEAT    = 2;

    /**
     * When true, the first successful prepare, or a -10000 error before prepare, sends the login
     * and play reports once and clears it.
     */
    private boolean firstPlay; // 是否为第一次播放.
    private Context context; // 上下文参数
    /**
     * Set false by prepareAsync and true in onPrepared; onError checks it so the failure report is
     * sent only for errors before preparation.
     */
    private boolean prepared; // 是否准备好
    private boolean retryEnabled = true; // 是否可以重试
    /**
     * Counts retries since the last rendering start; onError retries while it is below 3, release
     * zeroes it, and it is sent with start and failure reports.
     */
    private int retryCount = 0; // 重试次数
    // 控制重试任务
    private RetryPlayTask retryTask;
    // 错误信息监听
    private ErrorListenerWrapper errorListenerWrapper;
    /**
     * reportTickCount counts playing timer ticks toward the 10-tick statistics report,
     * loadingTickCount counts consecutive ticks in PLAY_LOADING, and networkErrorCount counts
     * offline checks once loading has lasted 15 ticks.
     */
    private int reportTickCount, loadingTickCount, networkErrorCount;
    /**
     * Sum of getDropFrameRate samples over the current 10-tick report window; it is divided by 10
     * to report an average.
     */
    private float dropFrameTotal;
    /**
     * 开播流程上报状态
     */
    private PlayStartFlag playStartFlag;
    /**
     * 卡顿状态记录对象
     */
    private PlayBufferFlag playBufferFlag;
    // statistics params
    private Map<String, String> statisticsParams;
    /**
     * Written on the main thread by listeners and public calls, and read by the speed-control
     * Timer thread to detect a stream stuck loading.
     */
    private PlayerState state = PlayerState.IDLE; // 当前播放器状态
    /**
     * 直播播放手段
     */
    private DWLive.PlayMode playMode = DWLive.PlayMode.VIDEO;
    /**
     * 播放线路
     */
    private LiveLineParams lineParams;
    /**
     * 播放数据源
     */
    private PlayInfo playInfo;
    /**
     * Buffering-end events since the last statistics report, sent as the block field.
     */
    private int bufferCount = 0;
    /**
     * Sequence number sent with each heartbeat report; resetHeartbeatCount clears it.
     */
    private int heartbeatCount = 0;
    /**
     * 播放状态监听
     */
    private DWLiveListener liveListener;
    /**
     * 播放器
     */
    private IjkMediaPlayer mediaPlayer;
    /**
     * 视频链接渲染载体
     */
    private Surface surface;
    /**
     * Bound to the main looper, so heartbeat reports, speed callbacks, retry tasks and posted
     * restarts all run on the main thread whichever thread posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEARTBEAT:
                    heartbeatCount++;
                    // 若当前处于卡顿中, 先结束本时段的卡顿记录
                    boolean createNextPeriod = playBufferFlag.getStartBufferTime() > 0;
                    if (createNextPeriod) {
                        playBufferFlag.bufferEnd();
                    }
                    // 上报故障排查埋点
                    ReportLogUtils.getInstance().reportHeartbeat(getCurrentStreamUrl(),
                            playBufferFlag, heartbeatCount, mediaPlayer.isPlaying() ? 1 : 0, null);
                    // 清空上报记录
                    playBufferFlag.reset();
                    // 创建下一时段的卡顿记录
                    if (createNextPeriod) {
                        playBufferFlag.bufferStart(false);
                    }
                    // Re-posting repeats the heartbeat every 60 seconds until stopHeartbeat
                    // removes it.
                    handler.sendEmptyMessageDelayed(HEARTBEAT, 60 * 1000);
                    break;
                case STATE_CHANGE:
                    // Skipped while no listener is set, though the loop keeps re-posting; the
                    // value passed on equals getTcpSpeed() as a float because the two factors of
                    // 1000 cancel.
                    if (speedListener != null && mediaPlayer != null) {
                        // 1000 - 转换比例
                        // 1000 - ms -> s
                        float tcpSpeed = 1000f * mediaPlayer.getTcpSpeed() / 1000f;
                        speedListener.onBufferSpeed(tcpSpeed);
                    }
                    // Repeats once per second from onPrepared until prepareAsync, stop, reset,
                    // release or an error removes it.
                    handler.sendEmptyMessageDelayed(STATE_CHANGE, 1000);
                    break;
            }
        }
    };

    /**
     * Timer-定时器
     */
    private Timer speedControlTimer;
    /**
     * 测速控制任务
     */
    private TimerTask speedControlTask;
    /**
     * 速度监听
     */
    private LiveSpeedListener speedListener;

    /**
     * Creates the player and installs default no-op prepared and info listeners so the wrapper
     * logic runs even if the caller never sets its own; the error wrapper exists only after
     * setOnErrorListener.
     */
    public DWLivePlayer(Context context) {
        this.mediaPlayer = new IjkMediaPlayer();
        this.context = context;
        initDefaultListeners();
        this.playStartFlag = new PlayStartFlag();
        this.playBufferFlag = new PlayBufferFlag(); // 卡顿状态记录对象
    }

    /**
     * 设置视频链接渲染载体
     */
    public void setSurface(Surface surface) {
        // Kept so resetVideo can restart the stream onto the same surface; without a surface,
        // resetVideo does nothing.
        this.surface = surface;
        mediaPlayer.setSurface(surface);
    }

    /**
     * 获取视频链接渲染载体
     */
    public Surface getSurface() {
        return this.surface;
    }

    /**
     * 获取视频显示高度
     *
     * @return
     */
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /**
     * 获取视频显示宽度
     *
     * @return
     */
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    /**
     * 初始化统计参数.
     *
     * @param params - 参数
     */
    public void initStatisticsParams(Map<String, String> params) {
        this.statisticsParams = params;
    }

    public boolean isFirstPlay() {
        return firstPlay;
    }

    /**
     * 是否正在播放.
     *
     * @return boolean - 是否播放
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * set profile begin mark,used in profile
     *
     * @param msg profile info
     */
    public void native_profileBegin(String msg) {
        IjkMediaPlayer.native_profileBegin(msg);
    }

    /**
     * 若使用prepareAsync，则用此方法添加监听器.
     *
     * @param listener - 监听器
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // The caller's listener is wrapped so prepare bookkeeping, the first-play report and the
        // speed timer start happen around its callback; each call replaces the previous wrapper.
        mediaPlayer.setOnPreparedListener(new PreparedListenerWrapper(listener));
    }

    /**
     * 用于设置Option.
     *
     * @param category - 类型
     * @param name     - 名称
     * @param value    - 值
     */
    public void setOption(int category, String name, String value) {
        mediaPlayer.setOption(category, name, value);
    }

    /**
     * 用于设置Option.
     * @param category - 类型
     * @param name     - 名称
     * @param value    - 参数
     */
    public void setOption(int category, String name, long value) {
        mediaPlayer.setOption(category, name, value);
    }

    /**
     * 设置播放数据源
     *
     * @param playInfo - 播放数据源
     */
    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    /**
     * 设置播放手段 声音/视频
     *
     * @param playMode - 播放类型
     */
    public void setPlayMode(DWLive.PlayMode playMode) {
        this.playMode = playMode;
    }

    /**
     * 设置是否需要重试
     *
     * @param retry - 是否需要重试
     */
    public void setRetry(boolean retry) {
        this.retryEnabled = retry;
    }

    /**
     * 设置Info监听
     *
     * @param listener - 监听
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        // Wrapped so rendering and buffering events update state and reports before the caller's
        // listener sees them and supplies the return value.
        mediaPlayer.setOnInfoListener(new InfoListenerWrapper(listener));
    }

     /**
     * 给播放器设置错误监听.
     *
     * @param listener - 监听
     */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        // The wrapper is also kept in a field so the speed-control watchdog can raise a timeout
        // error through it.
        errorListenerWrapper = new ErrorListenerWrapper(listener);
        mediaPlayer.setOnErrorListener(errorListenerWrapper);
    }

    /**
     * 暂停播放.
     */
    public void pause() {
        // State becomes PLAY_PAUSE before the native pause; the speed timer and heartbeat stop,
        // but the STATE_CHANGE loop keeps running. An IllegalStateException is logged and
        // swallowed.
        try {
            if (mediaPlayer != null) {
                this.setState(PlayerState.PLAY_PAUSE);
                mediaPlayer.pause();
            }
            stopSpeedControlTimer();
            stopHeartbeat();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Catch IllegalStateException, When Call " + TAG + " Pause");
        }
    }

    /**
     * 设置播放速度监听
     *
     * @param listener
     */
    public void setSpeedListener(LiveSpeedListener listener) {
        this.speedListener = listener;
    }

    /**
     * 准备 - 异步
     */
    public void prepareAsync() {

        // Clearing prepared lets onError recognise a failure before preparation; stopping the
        // heartbeat and STATE_CHANGE loop and resetting buffer stats keeps the previous session
        // out of this one's reports. The speed timer starts later, from onPrepared.
        this.prepared = false;
        this.setState(PlayerState.PREPARING);

        stopHeartbeat();
        handler.removeMessages(STATE_CHANGE); // 移除监听
        playBufferFlag.reset(); // 重置播放统计

        mediaPlayer.prepareAsync();
    }

    /**
     * 释放播放器.
     */
    public void release() {
        // statisticsParams becomes null here, so initStatisticsParams has to be called again
        // before any report path that reads it.
        stopSpeedControlTimer();
        mediaPlayer.release();
        playBufferFlag.reset();
        statisticsParams = null;
        this.setState(PlayerState.IDLE);
        retryCount = 0;

        // Removing the pending retry keeps a RetryPlayTask from restarting the stream after
        // release.
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
        }
        handler.removeMessages(STATE_CHANGE);
        stopHeartbeat();
    }

    /**
     * 重置播放器.
     */
    public void reset() {
        // Unlike stop, leaves state and the speed timer as they are; only the native player,
        // buffer stats and both handler loops are reset.
        mediaPlayer.reset();
        playBufferFlag.reset();
        stopHeartbeat();
        handler.removeMessages(STATE_CHANGE);

    }

    /**
     * 废弃的方法
     *
     * @param quality - 视频质量
     * @deprecated
     */
    @Deprecated
    public void setQuality(int quality) {
        // no impl, unsupport now
    }

    /**
     * 这个地方要处理以下线路 是一个list
     *
     * @param lineParams 播放线路
     */
    public void setCurrentPlaySourceIndex(LiveLineParams lineParams) {

        // Only line number and quality are copied into this player's own LiveLineParams, so
        // retries that advance the line change that object and not the argument; a null argument
        // keeps the current values.
        if (this.lineParams == null) {
            this.lineParams = new LiveLineParams();
        }
        if (lineParams != null) {
            this.lineParams.setLineNum(lineParams.getLineNum());
            this.lineParams.setQuality(lineParams.getQuality());
        }

    }

    /**
     * 废弃的方法
     *
     * @param index - 播放线路索引
     * @deprecated
     */
    @Deprecated
    public void setCurrentPlaySourceIndex(int index) {
        // no impl, unsupport now
    }

    /**
     * 设置数据源.
     *
     * @param uri - 数据源地址
     */
    public void setDataSource(String uri) {
        mediaPlayer.setDataSource(uri);
    }

    /**
     * 是否第一次播放.
     *
     * @param firstPlay - true为第一次播放
     */
    public void setFirstPlay(boolean firstPlay) {
        this.firstPlay = firstPlay;
    }

    /**
     * 设置video size变化监听
     *
     * @param listener
     */
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    /**
     * set playback volume.
     *
     * @param leftVolume  左边音量
     * @param rightVolume 右边音量
     */
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * 开始播放.
     */
    public void start() {
        ELog.i(TAG, "......player start: ......");
        // Buffer stats are cleared before starting; an IllegalStateException from the player is
        // logged and swallowed, leaving state unchanged.
        playBufferFlag.reset();
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            ELog.e(TAG, "Catch IllegalStateException, When Call " + TAG + " Start");
        }
    }

    /**
     * 停止播放.
     */
    public void stop() {
        try {
            // State returns to IDLE after the native stop, then the speed timer, STATE_CHANGE loop
            // and heartbeat are stopped.
            if (mediaPlayer != null) {
                playBufferFlag.reset();
                mediaPlayer.stop();
                this.setState(PlayerState.IDLE);
            }
            stopSpeedControlTimer();
            handler.removeMessages(STATE_CHANGE);
            stopHeartbeat();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Catch IllegalStateException, When Call " + TAG + " Stop");
        }
    }

    /**
     * Finds the URL of the line being played, for reports, or returns an empty string when the
     * play info lacks it. Sound mode takes the audio entry at lineParams' line number; video mode
     * scans entries of matching quality, and if several match, the last one's stream at that line
     * wins. A null lineParams is first replaced by a default instance.
     */
    private String getCurrentStreamUrl() {
        String streamUrl = "";

        if (lineParams == null) {
            lineParams = new LiveLineParams();
        }

        if (playMode == DWLive.PlayMode.SOUND) {

            if (playInfo != null && playInfo.getLivePlayUrlInfo() != null && playInfo.getLivePlayUrlInfo().getAudios() != null) {

                streamUrl = playInfo.getLivePlayUrlInfo().getAudios().get(lineParams.getLineNum()).getAudioStream();
            }

        } else {
            if (playInfo != null && playInfo.getLivePlayUrlInfo() != null && playInfo.getLivePlayUrlInfo().getVideos() != null && playInfo.getLivePlayUrlInfo().getVideos().size() > 0) {

                for (int i = 0; i < playInfo.getLivePlayUrlInfo().getVideos().size(); i++) {


                    if (playInfo.getLivePlayUrlInfo().getVideos().get(i).getQuality() == lineParams.getQuality()) {
                        streamUrl = playInfo.getLivePlayUrlInfo().getVideos().get(i).getVideoStream().get(lineParams.getLineNum());
                    }

                }
            }
        }
        return streamUrl;
    }

    private void startPrepare() {

        // Called from onPrepared: resets the tick counters, then starts the speed timer in
        // low-delay mode when the room's delay time is 0, and in normal mode otherwise, including
        // when room info is null.
        reportTickCount = 0;
        loadingTickCount = 0;

        RoomInfo roomInfo = DWLive.getInstance().getRoomInfo();
        if (roomInfo != null && roomInfo.getDelayTime() == 0) {
            ELog.d(TAG, "prepareAsync——低延迟模式");
            startSpeedControlTimer(true);
        } else {
            ELog.d(TAG, "prepareAsync——普通模式");
            startSpeedControlTimer(false);
        }
    }

    private void postResetVideo() {
        // Called from the speed Timer thread; posting moves the restart onto the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetVideo();
            }
        });
    }

    private void resetVideo() {
        // Restarts through DWLive on the stored surface; the heartbeat stops first and is
        // scheduled again at the next rendering start. A failed restart reaches the live listener
        // as PLAY_URL_FAILED.
        if (surface != null) {
            try {
                Log.e(TAG, "DWLivePlayer resetVideo...");
                stopHeartbeat();
                DWLive.getInstance().restartVideo(surface);
            } catch (IOException | DWLiveException e) {
                ELog.e(TAG, String.format("resetVideo:%s", e.toString()));
                if (liveListener != null) {
                    liveListener.onException(new DWLiveException(ErrorCode.PLAY_URL_FAILED, "播放失败"));
                }
            }
        }
    }

    private void scheduleHeartbeat() {
        // Returns early when a heartbeat is already pending, so repeated rendering-start events
        // don't stack loops.
        if (this.handler.hasMessages(HEARTBEAT)) {
            return;
        }
        this.handler.sendEmptyMessageDelayed(HEARTBEAT, 60 * 1000);
    }

    private void stopHeartbeat() {
        // Also resets buffer stats, so a stall in progress is dropped rather than reported.
        playBufferFlag.reset();
        handler.removeMessages(HEARTBEAT);
    }

    private void stopSpeedControlTimer() {
        // Cancels and nulls both task and Timer, which makes isSpeedControlRunning false and lets
        // startSpeedControlTimer build new ones; does nothing when neither exists.
        if (speedControlTask != null) {
            speedControlTask.cancel();
            speedControlTask = null;
        }
        if (speedControlTimer != null) {
            speedControlTimer.cancel();
            speedControlTimer = null;
        }
    }

    private void switchToNextLine() {
        if (playInfo.getLivePlayUrlInfo().getVideos() != null) {
            int maxIndex = -1;
            for (int i = 0; i < playInfo.getLivePlayUrlInfo().getVideos().size(); i++) {

                if (playInfo.getLivePlayUrlInfo().getVideos().get(i).getQuality() == lineParams.getQuality()) {
                    maxIndex = playInfo.getLivePlayUrlInfo().getVideos().get(i).getVideoStream().size() - 1;
                }
            }

            int newLineNumIndex = lineParams.getLineNum() + 1;
            lineParams.setLineNum(newLineNumIndex <= maxIndex ? newLineNumIndex : 0);
        }
    }

    private void runSpeedControl(boolean lowDelay) {
        // Runs on the Timer thread once a second. While playing, ticks 1 to 10 gather drop-rate
        // samples and the next tick sends them with the buffering count and starts a new window;
        // then the cached audio duration picks the playback speed.
        if (mediaPlayer.isPlaying()) {
            if (reportTickCount >= 10 && NetworkUtils.isNetworkAvailable(context)) {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("userid", statisticsParams.get("userid"));
                params.put("roomid", statisticsParams.get("roomid"));
                params.put("liveid", statisticsParams.get("liveid"));
                params.put("upid", statisticsParams.get("upid"));
                params.put("viewerid", statisticsParams.get("viewerid"));
                // vdrop is the 10-sample sum divided by 10 and truncated; samples summing to 25.0
                // give 2.
                params.put("vdrop", "" + (int)(dropFrameTotal / 10));
                params.put("avgbytes", "" + -1);
                params.put("block", "" + bufferCount);
                ReportHelper.sendLivePlayHeartBeat(params);
                bufferCount = 0;
                reportTickCount = 0;
                dropFrameTotal = 0;
            }
            reportTickCount++;
            dropFrameTotal += (float) mediaPlayer.getDropFrameRate();
        }

        long bufferTime = mediaPlayer.getAudioCachedDuration();

        if (mediaPlayer.isPlaying()) {
            if (lowDelay) {
                if (bufferTime > 10000) {
                    ELog.e(TAG, "LOWDELAY_CACHE_TIME_TOO_MUCH RELOAD VIDEO");
                    // Posted to the main handler so the restart runs on the main thread. The speed
                    // step below still runs on this tick.
                    postResetVideo();
                }
                // Low-delay tiers: above 5000 plays at 1.5x, 501 to 5000 at 1.2x, 500 or less at
                // 1.0x, so a cache of 3000 gives 1.2x. Each branch calls setSpeed only when the
                // current speed differs.
                if (bufferTime > 5000 && mediaPlayer.getSpeed(1.0f) != 1.5f) {
                    mediaPlayer.setSpeed(1.5f);
                } else if (bufferTime > 500 && bufferTime <= 5000 && mediaPlayer.getSpeed(1.0f) != 1.2f) {
                    mediaPlayer.setSpeed(1.2f);
                } else if (bufferTime <= 500 && mediaPlayer.getSpeed(1.0f) != 1.0f) {
                    mediaPlayer.setSpeed(1.0f);
                }
            } else {
                if (bufferTime > 10000) {
                    ELog.e(TAG, "NORMAL_CACHE_TIME_TOO_MUCH RELOAD VIDEO");
                    postResetVideo();
                }
                // Normal tiers: above 5000 gives 1.5x, 2501 to 5000 gives 1.2x, 2500 or less 1.0x;
                // a cache of 2000 plays at 1.0x here but at 1.2x in low-delay mode. Above 10000 a
                // restart is posted and 1.5x is still set on this tick.
                if (bufferTime > 5000 && mediaPlayer.getSpeed(1.0f) != 1.5f) {
                    mediaPlayer.setSpeed(1.5f);
                } else if (bufferTime > 2500 && bufferTime <= 5000 && mediaPlayer.getSpeed(1.0f) != 1.2f) {
                    mediaPlayer.setSpeed(1.2f);
                } else if (bufferTime <= 2500 && mediaPlayer.getSpeed(1.0f) != 1.0f) {
                    mediaPlayer.setSpeed(1.0f);
                }
            }
        } else {
            // When the player is not playing, the timer cancels itself; the rest of this task run
            // still executes, but no further ticks come until startSpeedControlTimer runs again.
            ELog.d(TAG, "runSpeedControlTask-->stopSpeedControlTimer");
            stopSpeedControlTimer();
        }
    }

    /**
     * True while a speed-control Timer and task exist; stopSpeedControlTimer nulls both together.
     */
    boolean isSpeedControlRunning() {
        return speedControlTimer != null && speedControlTask != null;
    }

    private void startSpeedControlTimer(final boolean lowDelay) {
        // Any running timer is cancelled first, so at most one speed-control task is scheduled per
        // player.
        if (this.speedControlTimer != null) {
            ELog.d(TAG, "startSpeedControlTimer-->stopSpeedControlTimer");
            stopSpeedControlTimer();
        }
        ELog.d(TAG, "startSpeedControlTimer");

        // Resets the report window and buffering count; loadingTickCount was already reset by
        // startPrepare.
        reportTickCount = 0;
        bufferCount = 0;
        // A fresh Timer is needed each time because a cancelled java.util.Timer cannot schedule
        // again.
        this.speedControlTimer = new Timer("speed-control-timer");
        this.speedControlTask = new TimerTask() {
            @Override
            public void run() {
                runSpeedControl(lowDelay);

                // Loading watchdog: loadingTickCount grows on each tick in PLAY_LOADING and resets
                // in any other state. From the 15th tick on, each further loading tick either
                // posts a restart when online or counts an offline check.
                if (state == PlayerState.PLAY_LOADING) {
                    loadingTickCount++;
                    if (loadingTickCount >= 15) {
                        // When online, the offline count restarts and a restart is posted to the
                        // main thread, where it runs only if the player still reports playing and
                        // playable.
                        if (NetworkUtils.isNetworkOnline()) {
                            networkErrorCount = 0;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer.isPlaying() && mediaPlayer.isPlayable()) {
                                        try {
                                            ELog.i(TAG, "speedControlTimerTask restartVideo");
                                            stopHeartbeat();
                                            DWLive.getInstance().restartVideo();
                                        } catch (IOException | DWLiveException e) {
                                            ELog.e(TAG, String.format("startSpeedControlTimer restartVideo:%s", e.toString()));
                                        }
                                    }
                                }
                            });
                        } else {
                            networkErrorCount++;
                            // After 3 offline checks, such as loading ticks 15, 16 and 17 all
                            // offline, the timer and heartbeat stop and a MEDIA_ERROR_TIMEOUT
                            // error goes through the error wrapper, which skips retries. Nothing
                            // is raised while no error listener is set.
                            if (networkErrorCount >= 3 && errorListenerWrapper != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopSpeedControlTimer();
                                        stopHeartbeat();
                                        errorListenerWrapper.onError(mediaPlayer, MEDIA_ERROR_TIMEOUT, -1);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    loadingTickCount = 0;
                }
            }
        };
        // First run after one second, then every second.
        this.speedControlTimer.schedule(this.speedControlTask, 1000, 1000);
    }

    /**
     * The no-op listeners make sure the wrappers are installed from the start; the public setters
     * later replace them with wrappers around the caller's listeners.
     */
    private void initDefaultListeners() {
        // 设置默认prepared listener, 主要用于prepared状态监听,
        setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
            }
        });

        setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }
        });
    }

    /**
     * Receives loading and playing status and restart failures; nothing is notified while it is
     * null.
     */
    void setLiveListener(DWLiveListener listener) {
        this.liveListener = listener;
    }

    private void setState(PlayerState state) {
        this.state = state;
    }

    private void reportStartFailed(int what, int extra, int errCode) {
        String streamUrl = "";

        if (playMode == DWLive.PlayMode.SOUND) {
            if (playInfo != null && playInfo.getLivePlayUrlInfo() != null && playInfo.getLivePlayUrlInfo().getAudios() != null) {

                if (playInfo.getLivePlayUrlInfo().getAudios().size() > (lineParams == null ? 0 : lineParams.getLineNum())) {
                    streamUrl = playInfo.getLivePlayUrlInfo().getAudios().get(lineParams != null ? lineParams.getLineNum() : 0).getAudioStream();
                }

            }
        } else {

            if (playInfo != null && playInfo.getLivePlayUrlInfo() != null && playInfo.getLivePlayUrlInfo().getVideos() != null && playInfo.getLivePlayUrlInfo().getVideos().size() > 0) {

                for (int i = 0; i < playInfo.getLivePlayUrlInfo().getVideos().size(); i++) {


                    if (playInfo.getLivePlayUrlInfo().getVideos().get(i).getQuality() == (lineParams == null ? 0 : lineParams.getQuality())) {
                        streamUrl = playInfo.getLivePlayUrlInfo().getVideos().get(i).getVideoStream().get(lineParams != null ? lineParams.getLineNum() : 0);
                        break;
                    }

                }
            }
        }

        ReportLogUtils.getInstance().reportStartPlayFailed(errCode, streamUrl, retryCount, "what = " + what + " extra = " + extra);
        playBufferFlag.reset();
    }

    /**
     * Records which render start arrived and sends the playback-start report once every needed
     * part is in: video and audio in VIDEO mode, audio alone in sound mode. The first complete set
     * sends the report and sets isReportSuccess; the part flags are cleared after each complete
     * set, so a restart must gather them again.
     */
    private void reportStartProgress(boolean video) {
        if (video) {
            playStartFlag.setVideoStart(true);
        } else {
            playStartFlag.setAudioStart(true);
        }
        if (!playStartFlag.isReportSuccess()) {
            if (playMode == DWLive.PlayMode.VIDEO) {
                if (playStartFlag.isVideoStart() && playStartFlag.isAudioStart()) {
                    String streamUrl = getCurrentStreamUrl();
                    ReportLogUtils.getInstance().setLiveStartTime(String.valueOf(System.currentTimeMillis()));
                    ReportLogUtils.getInstance().reportStartPlay(streamUrl, retryCount, null);
                    ReportLogUtils.getInstance().setHasReportFirst(true);
                    playStartFlag.setReportSuccess(true);
                    playStartFlag.setAudioStart(false);
                    playStartFlag.setVideoStart(false);
                }
            } else {
                if (playStartFlag.isAudioStart()) {
                    String streamUrl = getCurrentStreamUrl();
                    ReportLogUtils.getInstance().setLiveStartTime(String.valueOf(System.currentTimeMillis()));
                    ReportLogUtils.getInstance().reportStartPlay(streamUrl, retryCount, null);
                    ReportLogUtils.getInstance().setHasReportFirst(true);
                    playStartFlag.setReportSuccess(true);
                    playStartFlag.setAudioStart(false);
                    playStartFlag.setVideoStart(false);
                }
            }
        } else {
            // After the start report, complete sets only clear the part flags and nothing is sent
            // again.
            if (playMode == DWLive.PlayMode.VIDEO) {
                if (playStartFlag.isVideoStart() && playStartFlag.isAudioStart()) {
                    playStartFlag.setAudioStart(false);
                    playStartFlag.setVideoStart(false);
                }
            } else {
                if (playStartFlag.isAudioStart()) {
                    playStartFlag.setAudioStart(false);
                    playStartFlag.setVideoStart(false);
                }
            }
        }
    }

    PlayerState getState() {
        return this.state;
    }

    /**
     * Zeroes the sequence number sent with each heartbeat report.
     */
    void resetHeartbeatCount() {
        this.heartbeatCount = 0;
    }

    /**
     * Called on the main thread once a second after preparation with getTcpSpeed() as a float.
     */
    public interface LiveSpeedListener {
        void onBufferSpeed(float kbit);
    }

    /**
     * PLAY_LOADING is the state the speed timer's watchdog watches; PLAYING is set at rendering
     * start in the matching mode and at buffering end.
     */
    enum PlayerState {
        IDLE, PREPARING, PREPARED, PLAYING, PLAY_LOADING, PLAY_PAUSE, PLAY_ERROR
    }

    private class RetryPlayTask implements Runnable {
        @Override
        public void run() {
            if (lineParams == null) {
                lineParams = new LiveLineParams();
            }

            if (playInfo != null) {
                if (playMode == DWLive.PlayMode.SOUND) {
                    if (playInfo.getLivePlayUrlInfo().getAudios() != null) {
                        int newLineNumIndex = lineParams.getLineNum() + 1;
                        if (newLineNumIndex >= playInfo.getLivePlayUrlInfo().getAudios().size() || newLineNumIndex < 0) {
                            newLineNumIndex = 0;
                        }
                        lineParams.setLineNum(newLineNumIndex);
                    }
                } else {
                    switchToNextLine();
                }

            }

            DWLive.getInstance().setCurrentLineParams(lineParams);
            resetVideo(); // 重试时, 重新获取播放地址
        }
    }

    /**
     * Turns player info events into state, start-report flags, stall timing and live status before
     * delegating to the caller's listener.
     */
    private class InfoListenerWrapper implements IMediaPlayer.OnInfoListener {
        private IMediaPlayer.OnInfoListener wrappedListener;

        private InfoListenerWrapper(IMediaPlayer.OnInfoListener listener) {
            this.wrappedListener = listener;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                // Video rendering start sets PLAYING only in VIDEO mode, but it always clears
                // retryCount, counts toward the start report and starts the heartbeat.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    ELog.i(TAG, "rendering start");
                    if (playMode == DWLive.PlayMode.VIDEO) {
                        setState(PlayerState.PLAYING);
                    }
                    retryCount = 0;

                    reportStartProgress(true);
                    scheduleHeartbeat();
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    ELog.i(TAG, "audio rendering start");
                    // In sound mode audio start plays the role that video start has in video mode;
                    // in video mode it only counts toward the start report.
                    if (playMode == DWLive.PlayMode.SOUND) {
                        setState(PlayerState.PLAYING);
                        retryCount = 0;
                        scheduleHeartbeat();
                    }

                    reportStartProgress(false);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    ELog.i(TAG, "buffering start...");
                    // Stalls are timed only after the start report succeeded, so initial loading
                    // does not count as a playback stall; PLAY_LOADING arms the speed timer's
                    // watchdog.
                    if (playStartFlag.isReportSuccess()) {
                        playBufferFlag.bufferStart(true);
                    }
                    setState(PlayerState.PLAY_LOADING);
                    if (liveListener != null) {
                        liveListener.onLiveStatus(DWLive.PlayStatus.LOADING);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Counted even before the start report; this feeds the block field of the
                    // 10-tick statistics report.
                    bufferCount++;
                    ELog.i(TAG, "buffering end...");
                    if (playStartFlag.isReportSuccess()) {
                        playBufferFlag.bufferEnd();
                    }
                    setState(PlayerState.PLAYING);
                    if (liveListener != null) {
                        liveListener.onLiveStatus(DWLive.PlayStatus.PLAYING);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    Log.d(TAG, "download rate:" + extra);

                    break;
            }

            // The caller's return value is passed through; the wrapped listener is called without
            // a null check.
            return wrappedListener.onInfo(mp, what, extra);
        }
    }

    /**
     * Chooses between retrying and surfacing an error: timeout errors go straight to the caller,
     * others are retried up to three times one second apart before the caller's listener sees
     * them.
     */
    private class ErrorListenerWrapper implements IMediaPlayer.OnErrorListener {
        private IMediaPlayer.OnErrorListener wrappedListener;

        ErrorListenerWrapper(IMediaPlayer.OnErrorListener listener) {
            this.wrappedListener = listener;
        }

        @Override
        public boolean onError(IMediaPlayer mp, final int what, int extra) {
            ELog.e(TAG, "Player:onPlayerError what :" + what + " extra:" + extra);

            if (what == -10000) { // 链接异常, 重试
                ELog.e(TAG, "read frame error, maybe need reload video");
                // 补充上报
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Only for an error before preparation on the first play: the login report and
                    // a play report with result 1 are sent on a new thread, and firstPlay is
                    // cleared so onPrepared won't report again.
                    if (!prepared && firstPlay) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> params = new LinkedHashMap<String, String>();
                                params.put("userid", statisticsParams.get("userid"));
                                params.put("roomid", statisticsParams.get("roomid"));
                                params.put("liveid", statisticsParams.get("liveid"));
                                params.put("upid", statisticsParams.get("upid"));
                                params.put("viewerid", statisticsParams.get("viewerid"));
                                ReportHelper.sendLiveLoginReport(params);
                                Map<String, String> params2 = new LinkedHashMap<String, String>();
                                params2.put("userid", statisticsParams.get("userid"));
                                params2.put("roomid", statisticsParams.get("roomid"));
                                params2.put("liveid", statisticsParams.get("liveid"));
                                params2.put("upid", statisticsParams.get("upid"));
                                params2.put("viewerid", statisticsParams.get("viewerid"));
                                params2.put("result", "1");
                                ReportHelper.sendLivePlayReport(params2);
                            }
                        }).start();
                        firstPlay = false;
                    }
                }
            }

            // Every error stops the speed callback loop and heartbeat and marks PLAY_ERROR, even
            // when a retry follows.
            handler.removeMessages(STATE_CHANGE);
            setState(PlayerState.PLAY_ERROR);
            stopHeartbeat();
            if (what == -10000) { // 链接异常, 重试
                ELog.e(TAG, "read frame error, maybe need check network and reload video");
            }

            // MEDIA_ERROR_TIMEOUT bypasses the retry count and failure reports and goes directly
            // to the caller's listener.
            if (what == MEDIA_ERROR_TIMEOUT) {
                /**如果网络超时,不在播放*/
                return wrappedListener.onError(mp, what, extra);
            }

            // With retryCount 0, 1 and 2 the error becomes retries 1 to 3, each reported with 402
            // and replacing any pending retry task; a fourth error before a rendering start
            // reports 401. Returning false hides retried errors from the caller.
            if (retryEnabled && retryCount < 3) {
                retryCount++;
                reportStartFailed(what, extra, 402);
                if (retryTask != null) {
                    handler.removeCallbacks(retryTask);
                }

                retryTask = new RetryPlayTask();
                handler.postDelayed(retryTask, 1000);
                return false;
            } else {
                reportStartFailed(what, extra, 401);
                ReportLogUtils.getInstance().setHasReportFirst(true);
                stopHeartbeat();
            }

            // Once retries are exhausted or disabled, the caller's listener decides the return
            // value.
            if (wrappedListener != null) {
                return wrappedListener.onError(mp, what, extra);
            }
            return false;
        }
    }

    private class PreparedListenerWrapper implements IMediaPlayer.OnPreparedListener {
        private IMediaPlayer.OnPreparedListener wrappedListener;

        PreparedListenerWrapper(IMediaPlayer.OnPreparedListener listener) {
            this.wrappedListener = listener;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // A prepare completing while state is still PLAYING is not forwarded to the caller;
            // state then becomes PREPARED and the STATE_CHANGE loop starts.
            prepared = true;
            if (getState() != PlayerState.PLAYING) {
                wrappedListener.onPrepared(mp);
            }
            handler.sendEmptyMessage(STATE_CHANGE);
            setState(PlayerState.PREPARED);

            // firstPlay is cleared before the task runs, so one report task is queued per true
            // setting; statisticsParams must be set by then because the task reads it.
            if (firstPlay && NetworkUtils.isNetworkAvailable(context)) {
                firstPlay = false;
                ThreadPoolManager.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        Map<String, String> params = new LinkedHashMap<String, String>();
                        params.put("userid", statisticsParams.get("userid"));
                        params.put("roomid", statisticsParams.get("roomid"));
                        params.put("liveid", statisticsParams.get("liveid"));
                        params.put("upid", statisticsParams.get("upid"));
                        params.put("viewerid", statisticsParams.get("viewerid"));
                        ReportHelper.sendLiveLoginReport(params);
                        Map<String, String> params2 = new LinkedHashMap<String, String>();
                        params2.put("userid", statisticsParams.get("userid"));
                        params2.put("roomid", statisticsParams.get("roomid"));
                        params2.put("liveid", statisticsParams.get("liveid"));
                        params2.put("upid", statisticsParams.get("upid"));
                        params2.put("viewerid", statisticsParams.get("viewerid"));
                        params2.put("result", "0");
                        ReportHelper.sendLivePlayReport(params2);
                    }
                });
            }

            // The speed timer starts after each prepare and replaces any one still running.
            startPrepare();
        }
    }
}
