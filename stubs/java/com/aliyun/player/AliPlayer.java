// Stand-in for the Aliyun VOD player SDK (not served): a player that decodes nothing. prepare()
// resolves the source (a VidAuth through the play auth the app's server answered with, or an
// address / local path), opens the media and reads its duration; then the position advances with
// the clock and the speed while playing. Callbacks (loading, prepared, rendering start, positions
// every 500 ms, seek complete, completion, errors, track changes) come on the main thread.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.PlayInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.MediaClock;
import standin.MediaProbe;

public class AliPlayer implements IPlayer {
    private static final int TICK_MS = 500;
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "aliplayer-standin");
        t.setDaemon(true);
        return t;
    });

    private enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MediaClock clock = new MediaClock();
    private Object source;
    private MediaInfo mediaInfo;
    private int trackIndex;
    private State state = State.IDLE;
    private int generation;
    private boolean autoPlay;
    private boolean rendered;
    private boolean logEnabled;
    private float volume = 1f;
    private Surface surface;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnTrackChangedListener trackChangedListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnRenderingStartListener renderingStartListener;
    private OnLogCallback logCallback;
    private LogLevel logLevel = LogLevel.AF_LOG_LEVEL_INFO;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != State.STARTED) {
                return;
            }
            reportPosition();
            if (clock.ended()) {
                clock.pause();
                state = State.COMPLETED;
                log("completion");
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            } else {
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    AliPlayer(Context context) {
    }

    public void setDataSource(UrlSource source) {
        setSource(source);
    }

    public void setDataSource(VidAuth source) {
        setSource(source);
    }

    /**
     * A VidSts or VidMps source is stored, but prepare() in this stub fails it with
     * ERROR_SERVER_VOD_UNKNOWN, unlike the SDK, which plays STS and MPS sources.
     */
    public void setDataSource(VidSts source) {
        setSource(source);
    }

    public void setDataSource(VidMps source) {
        setSource(source);
    }

    private void setSource(Object newSource) {
        source = newSource;
        mediaInfo = null;
        trackIndex = 0;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepare() {
        final int gen = ++generation;
        final Object src = source;
        main.removeCallbacks(tick);
        clock.reset();
        rendered = false;
        state = State.PREPARING;
        log("prepare " + describe(src));
        post(gen, () -> {
            if (loadingStatusListener != null) {
                loadingStatusListener.onLoadingBegin();
            }
        });
        IO.execute(() -> {
            try {
                MediaInfo info = null;
                int index = 0;
                String uri;
                if (src instanceof UrlSource) {
                    uri = ((UrlSource) src).getUri();
                } else if (src instanceof VidAuth) {
                    info = PlayInfo.resolve((VidAuth) src);
                    index = PlayInfo.indexOf(info, ((VidAuth) src).getQuality());
                    uri = info.getTrackInfos().get(index).getVodPlayUrl();
                } else {
                    throw new IllegalArgumentException("source not supported: " + describe(src));
                }
                long duration = MediaProbe.probe(uri, TIMEOUT_MS);
                final MediaInfo resolved = info;
                final int selected = index;
                post(gen, () -> onPrepared(resolved, selected, duration));
            } catch (Exception e) {
                post(gen, () -> fail(PlayInfo.errorOf(e)));
            }
        });
    }

    private void onPrepared(MediaInfo info, int index, long duration) {
        if (duration < 0) {
            ErrorInfo error = new ErrorInfo();
            error.setCode(ErrorCode.ERROR_DEMUXER_NO_VALID_STREAM);
            error.setMsg("no valid stream in " + describe(source));
            fail(error);
            return;
        }
        mediaInfo = info != null ? info : new MediaInfo();
        trackIndex = index;
        clock.setDuration(duration);
        state = State.PREPARED;
        log("prepared, duration " + duration);
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingEnd();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (autoPlay && state == State.PREPARED) {
            start();
        }
    }

    private void fail(ErrorInfo error) {
        state = State.STOPPED;
        main.removeCallbacks(tick);
        clock.pause();
        log("error " + error.getCode() + " " + error.getMsg());
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    public void start() {
        if (state == State.COMPLETED) {
            clock.seekTo(0);
        } else if (state != State.PREPARED && state != State.PAUSED) {
            return;
        }
        state = State.STARTED;
        clock.start();
        log("start");
        if (!rendered) {
            rendered = true;
            post(generation, () -> {
                if (renderingStartListener != null) {
                    renderingStartListener.onRenderingStart();
                }
            });
        }
        main.removeCallbacks(tick);
        main.post(tick);
    }

    public void pause() {
        if (state != State.STARTED) {
            return;
        }
        clock.pause();
        state = State.PAUSED;
        main.removeCallbacks(tick);
        log("pause");
        reportPosition();
    }

    public void stop() {
        generation++;
        main.removeCallbacks(tick);
        clock.pause();
        if (state != State.IDLE) {
            state = State.STOPPED;
        }
    }

    /**
     * The seek mode is ignored here and the clock always jumps to the exact position, unlike the
     * SDK, where Inaccurate seeks to a nearby key frame.
     */
    public void seekTo(long position, SeekMode mode) {
        clock.seekTo(position);
        if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        log("seek " + position);
        post(generation, () -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
            reportPosition();
        });
    }

    public void reset() {
        stop();
        source = null;
        mediaInfo = null;
        clock.reset();
        state = State.IDLE;
    }

    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        trackChangedListener = null;
        loadingStatusListener = null;
        renderingStartListener = null;
        logCallback = null;
    }

    public long getDuration() {
        return Math.max(0, clock.duration());
    }

    public float getSpeed() {
        return clock.speed();
    }

    public void setSpeed(float speed) {
        clock.setSpeed(speed);
    }

    /**
     * The volume is only stored, because this stub plays no sound, unlike the SDK, which scales
     * its audio output by it.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * The surface is only kept, and no frame is ever drawn on it, unlike the SDK, which renders
     * the decoded video onto it.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Nothing is drawn, so there is nothing to draw again. */
    public void redraw() {
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Only TYPE_VOD gets an answer here, and video, audio and subtitle types give null, unlike the
     * SDK, which returns the current track of each type.
     */
    public TrackInfo currentTrack(TrackInfo.Type type) {
        if (mediaInfo == null || type != TrackInfo.Type.TYPE_VOD || mediaInfo.getTrackInfos().isEmpty()) {
            return null;
        }
        return mediaInfo.getTrackInfos().get(trackIndex);
    }

    /** Opens the stream of another definition; the position is kept. */
    public void selectTrack(final int index) {
        if (mediaInfo == null || index < 0 || index >= mediaInfo.getTrackInfos().size()) {
            return;
        }
        final TrackInfo track = mediaInfo.getTrackInfos().get(index);
        final int gen = generation;
        IO.execute(() -> {
            try {
                MediaProbe.probe(track.getVodPlayUrl(), TIMEOUT_MS);
                post(gen, () -> {
                    trackIndex = index;
                    log("track " + track.getVodDefinition());
                    if (trackChangedListener != null) {
                        trackChangedListener.onChangedSuccess(track);
                    }
                });
            } catch (Exception e) {
                post(gen, () -> {
                    if (trackChangedListener != null) {
                        trackChangedListener.onChangedFail(track, PlayInfo.errorOf(e));
                    }
                });
            }
        });
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public void setLogCallback(LogLevel level, OnLogCallback callback) {
        logLevel = level;
        logCallback = callback;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    /**
     * This stub never calls this listener because it reads no picture size, unlike the SDK, which
     * reports the video's width and height once known.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    public void setOnTrackChangedListener(OnTrackChangedListener l) {
        trackChangedListener = l;
    }

    /**
     * The stub calls only onLoadingBegin and onLoadingEnd around prepare and never
     * onLoadingProgress, unlike the SDK, which also reports buffering progress.
     */
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        loadingStatusListener = l;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        renderingStartListener = l;
    }

    private void reportPosition() {
        if (infoListener != null) {
            infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, clock.position()));
            // The buffered position is always given as the whole duration here, unlike the SDK,
            // which reports how far the stream has actually been buffered.
            infoListener.onInfo(new InfoBean(InfoCode.BufferedPosition, getDuration()));
        }
    }

    /** Runs on the main thread unless a later prepare, stop or reset made it stale. */
    private void post(final int gen, final Runnable r) {
        main.post(() -> {
            if (gen == generation) {
                r.run();
            }
        });
    }

    private void log(String line) {
        if (logEnabled && logCallback != null && logLevel.ordinal() >= LogLevel.AF_LOG_LEVEL_INFO.ordinal()) {
            final String content = "AliPlayer: " + line;
            main.post(() -> {
                if (logCallback != null) {
                    logCallback.onLog(LogLevel.AF_LOG_LEVEL_INFO, content);
                }
            });
        }
    }

    private static String describe(Object src) {
        if (src instanceof UrlSource) {
            return ((UrlSource) src).getUri();
        }
        if (src instanceof VidAuth) {
            return "vid " + ((VidAuth) src).getVid();
        }
        return String.valueOf(src);
    }
}
