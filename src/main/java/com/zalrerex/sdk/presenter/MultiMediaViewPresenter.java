/*
 * Drives one MtVideoView that follows remote play, pause, seek and stop commands and reports
 * playback status to a listener looked up in ListenerManager. Commands that arrive before
 * onPrepared are stored as pendingAction plus lastPosition, and onPrepared and the first rendering
 * callback replay them. While playing, the local position is resynced by seeking when it drifts
 * more than 2000 ms from the commanded one, and positions within 2000 ms of duration count as the
 * end. A one-second scheduled task posts progress reports to the UI thread. stopMultiMediaView
 * resets all per-media state, and release also shuts the executor down.
 */
package com.zalrerex.sdk.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.zalrerex.sdk.event.ListenerManager;
import com.zalrerex.sdk.event.OnMultiMediaStatusChangeListener;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.widget.MtVideoView;
import com.zalrerex.utils.HandlerUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MultiMediaViewPresenter implements IMultiMediaViewDispatcher,
        MtVideoView.OnPreparedListener,
        MtVideoView.OnRenderingStartListener,
        MtVideoView.OnVideoStateChangeListener {

    private Context context;
    private MtVideoView videoView;
    private ViewGroup container;
    /**
     * True only between onPrepared and the next onApplicate or stopMultiMediaView; while false,
     * play, pause and seek are queued instead of executed.
     */
    private volatile boolean prepared;
    /**
     * Set by the first rendering callback; pauses and drift seeks wait for it.
     */
    private boolean started = false;
    /**
     * 1 play, 2 pause, 3 seek, -1 after a stop; 0 until a command is queued. onRenderingReady
     * pauses for -1, keeps playing for 1 and pauses at 0 for any other value.
     */
    private int pendingAction;   // 当前需要消费的action
    /**
     * Milliseconds from onPrepared and reported divided by 1000; -1 disables the near-end check.
     */
    private int duration = -1;

    /**
     * Milliseconds. A play command with the same value is dropped as a duplicate; -1 means no
     * position is held.
     */
    private int lastPosition = -1;  // 上一次处理的时间戳

    private OnMultiMediaStatusChangeListener statusListener;
    private int mediaId;
    private int mediaType;
    private String mediaInfo;

    // 定时器
    private ScheduledFuture<?> timingFuture;
    private ScheduledExecutorService timingExecutor;

    public MultiMediaViewPresenter(Context context) {
        this.context = context;
    }

    /**
     * The listener is cached once found; while the lookup returns null it is retried on every
     * call.
     */
    private OnMultiMediaStatusChangeListener getStatusListener() {
        if (statusListener == null) {
            statusListener = (OnMultiMediaStatusChangeListener) ListenerManager.getInstance().getListener(4118);
        }
        return statusListener;
    }

    /**
     * Timing stops before the report, so no progress tick follows the pause status. The position
     * goes out in whole seconds, e.g. 65432 ms becomes 65.
     */
    private void handlePause(int position) {
        stopTiming();
        if (getStatusListener() !=null && videoView != null) {
            getStatusListener().onMultiMediaStatusChange(2, position / 1000, "");
        }
        pauseVideo();
    }

    private void pauseVideo() {
        if (videoView != null)
            videoView.pause();
    }

    /**
     * Near the end the seek is replaced by finishing: with duration 120000 and position 118500,
     * the gap is 1500 < 2000, so the view pauses and the end is reported.
     */
    private void seekToPosition(int position) {
        if (isNearDuration(position)) {
            pauseVideo();
            finishPlayback();
            return;
        }

        if (videoView != null) {
            if (getStatusListener() !=null && videoView != null) {
                getStatusListener().onMultiMediaStatusChange(3, position / 1000, "");
            }
            // 播放完成状态下先重置状态再跳转
            if (videoView.getCurrentState() == 6) {
                // Clearing lastPosition keeps the next play command at the same position from
                // being dropped as a duplicate.
                lastPosition = -1;
                videoView.resetCurrentState();
            }
            videoView.seekTo(position);
        }
    }

    /**
     * Called on the first audio or video frame. Any command queued before it is applied here
     * unless the last known position is already at the end.
     */
    private void onRenderingReady() {
        started = true;
        if (isNearDuration(lastPosition)) {
            pauseVideo();
            finishPlayback();
            return;
        }
        switch (pendingAction) {
            case -1:
                pauseVideo();
                break;
            case 1:
                break;
            default:
                handlePause(0);
        }

    }

    /**
     * Repeated and near-end positions are ignored. lastPosition is updated before the drift check.
     * Example: local 10000, commanded 13000 gives a gap of 3000 > 2000, so it seeks. State 5 and a
     * not-yet-started view skip the seek, and play() runs only when the view is not already
     * playing.
     */
    private void syncPlayback(int position) {
        ZalreRexLogger.i("getCurrentState：" + videoView.getCurrentState());
        if (videoView != null) {
            if (position == lastPosition) return;
            if (isNearDuration(position)) return;
            lastPosition = position;

            int localPosition = videoView.getCurrentPosition();

            if (videoView.getCurrentState() != 5 && started && Math.abs(localPosition-position)>2000){
                //时间差大于两秒进行跳转
                seekToPosition(position);
            }

            if (videoView.isVideoPlaying())
                return;

            videoView.play();
        }
    }


    /**
     * 判定是否接近视频结尾
     */
    private boolean isNearDuration(int position) {
        // False while duration is still -1, so nothing counts as the end before onPrepared.
        return duration != -1 && Math.abs(position - duration) < 2000;
    }


    /**
     * Reports status 5 with the full duration in seconds.
     */
    private void finishPlayback() {
        stopTiming();
        if (getStatusListener() != null) {
            getStatusListener().onMultiMediaStatusChange(5, duration / 1000, "");
        }
    }


    public void addMultiMediaViewContainer(ViewGroup container) {
        this.container = container;
    }

    public void addMultiMediaViewToContainer() {
        // The indexOfChild check keeps the same view from being added to the container twice.
        if (videoView!=null && container!=null && container.indexOfChild(videoView) < 0) {
            container.addView(videoView);
        }
    }

    @Override
    public void onApplicate(String path, int mediaId, int mediaType,String info) {
        // The view is created once and reused for later paths until stopMultiMediaView destroys
        // it; without a context none is created.
        if (context != null && videoView == null) {
            videoView = new MtVideoView(context);
            videoView.setIsBuffer(true);
            videoView.setReconnectWhenOnCompletion(false);
            videoView.setOnVideoStateChangeListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnRenderingStartListener(this);
        }
        addMultiMediaViewToContainer();
        // prepared is cleared so commands for the new media are queued until its onPrepared;
        // pendingAction is kept as it is.
        prepared = false;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaInfo = info;
        if (videoView != null)
            videoView.setVideoPath(path,true);
    }

    @Override
    public void onAudioRederingStart() {
        // For mediaType 4, readiness comes only from onVideoRederingStart.
        if (4 == mediaType) return;
        onRenderingReady();
    }

    @Override
    public void onPause(int position) {
        // A pause that arrives after prepare but before the first frame is ignored here;
        // onRenderingReady then decides from pendingAction.
        if (!prepared) {
            lastPosition = position;
            pendingAction = 2;
            return;
        }
        if (started)
            handlePause(position);
    }

    @Override
    public void onPlay(String path, int position) {
        if (!prepared) {
            lastPosition = position;
            pendingAction = 1;
            return;
        }
        syncPlayback(position);
    }

    @Override
    public void onPrepared(int duration) {
        prepared = true;
        this.duration = duration;
        if (getStatusListener() != null) {
            // The listener hears about the new media before any queued command is replayed.
            getStatusListener().onMultiMediaApplicate(mediaId, mediaType,mediaInfo,duration / 1000);
        }
        // Nothing is replayed after a stop (-1) or when the queued position equals the duration.
        if (pendingAction == -1 || (lastPosition != -1 && lastPosition == this.duration)) return;
        switch (pendingAction) {
            case 1:
                syncPlayback(lastPosition);
                break;
            case 2:
                // Other media types leave a queued pause to onRenderingReady's default branch.
                if (mediaType == 4 && started)
                    handlePause(lastPosition);
                break;
            case 3:
                onSeek(lastPosition);
                break;
        }
    }

    @Override
    public void onSeek(int position) {
        if (!prepared) {
            lastPosition = position;
            pendingAction = 3;
            return;
        }
        seekToPosition(position);
    }

    @Override
    public void onStateChange(int state, String info) {
        // State 1 starts progress ticks, 6 finishes playback, 2 and 4 stop the ticks, and 3 also
        // reports status 6 with the info text.
        switch (state) {
            case 1:
                startTiming();
                break;
            case 6:
                lastPosition = -1;
                finishPlayback();
                break;
            case 2:
            case 4:
                stopTiming();
                break;
            case 3:
                stopTiming();
                if (getStatusListener() != null)
                    getStatusListener().onMultiMediaStatusChange(6, 0, info);
                break;
        }
    }


    @Override
    public void onStop() {
        // Status 4 is reported after the view is torn down and timing has stopped.
        lastPosition = -1;
        stopMultiMediaView();
        stopTiming();
        if (getStatusListener() != null) {
            getStatusListener().onMultiMediaStatusChange(4, 0, "");
        }
    }

    @Override
    public void onVideoRederingStart() {
        onRenderingReady();
    }


    public void release() {
        this.stopMultiMediaView();
        stopTiming();
        if (timingExecutor != null) {
            timingExecutor.shutdownNow();
            timingExecutor = null;
        }

        // Without a context, a later onApplicate no longer creates a view.
        this.context = null;
        this.container = null;
        this.statusListener = null;
    }

    public void startTiming() {
        // A running task is cancelled first, so only one progress task is ever scheduled; the
        // executor is kept and reused.
        if (timingExecutor != null && !timingExecutor.isShutdown()) {//若再未停止的情况下再次开始，则先停止再开启新的任务
            stopTiming();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                reportProgress(MultiMediaViewPresenter.this);
            }
        };
        if (timingExecutor == null) {
            timingExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // The first tick comes one second after start, then one every second.
        timingFuture = timingExecutor.scheduleAtFixedRate(runnable, 1, 1, TimeUnit.SECONDS);

    }

    /**
     * The work is posted to the UI thread, and the current position is read there, in
     * milliseconds, and reported as status 1 in seconds.
     */
    static void reportProgress(final MultiMediaViewPresenter presenter) {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = 0;
                if (presenter.getStatusListener() !=null && presenter.videoView != null) {
                    position = presenter.videoView.getCurrentPosition();
                    presenter.getStatusListener().onMultiMediaStatusChange(1, position / 1000, "");
                }
            }
        });
    }

    /**
     * Removes and destroys the view and resets every per-media field; pendingAction -1 makes a
     * later onPrepared replay nothing.
     */
    public void stopMultiMediaView() {
        if (videoView == null) return;
        if (container != null) {
            container.removeView(videoView);
        }
        videoView.destroy();
        videoView = null;
        prepared = false;
        started = false;
        lastPosition = -1;
        pendingAction = -1;

        duration = -1;

        mediaId = -1;
        mediaType = -1;
        mediaInfo = "";
    }

    public void stopTiming() {
        if (timingFuture != null) {
            // cancel(true) may interrupt a running tick. The executor is left alive so startTiming
            // can reuse it.
            timingFuture.cancel(true);
        }
        timingFuture = null;
    }
}
