// Stand-in for ijkplayer (not served): a player that decodes nothing. prepareAsync() opens the
// address (http/https, file:// or a path) and reads the duration of an MP4 file; a media without one
// (a live stream) has no end. The position then advances with the clock and the speed while
// playing. Callbacks come on the main thread: prepared, rendering start on the first start, buffering
// 100%, seek complete, completion, and errors (MEDIA_ERROR_IO with the HTTP code as extra, or
// MEDIA_ERROR_UNSUPPORTED for other schemes such as rtmp).
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import standin.MediaClock;
import standin.MediaProbe;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;
    public static final int IJK_LOG_SILENT = 8;

    private static final String TAG = "IjkMediaPlayer";
    private static int logLevel = IJK_LOG_INFO;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MediaClock clock = new MediaClock();
    private String path;
    private boolean prepared;
    private boolean started;
    private boolean rendered;
    private int generation;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (clock.ended()) {
                clock.pause();
                started = false;
                log(IJK_LOG_INFO, "completion");
                if (completionListener != null) {
                    completionListener.onCompletion(IjkMediaPlayer.this);
                }
            } else {
                main.postDelayed(this, 500);
            }
        }
    };

    public static void native_profileBegin(String libName) {
    }

    /**
     * In ijkplayer this sets the native library's log level. Here it only sets the threshold that
     * log() checks, so only this class's own lines at or above the level reach Log.println, and
     * IJK_LOG_SILENT hides all of them.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    /** There is no decoder to tune, so options change nothing. */
    public void setOption(int category, String name, String value) {
    }

    public void setOption(int category, String name, long value) {
    }

    /**
     * Unlike ijkplayer, whose setDataSource declares IOException and other exceptions, this stub
     * only stores the path. A bad or unsupported address is found only later, by prepareAsync, and
     * reported through the error listener.
     */
    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        final int gen = ++generation;
        final String uri = path;
        prepared = false;
        rendered = false;
        clock.reset();
        log(IJK_LOG_INFO, "prepare " + uri);
        new Thread(() -> {
            int extra = 0;
            try {
                boolean supported = uri != null && (MediaProbe.isHttp(uri) || uri.startsWith("file://") || !uri.contains("://"));
                if (!supported) {
                    post(gen, () -> error(MEDIA_ERROR_UNSUPPORTED, 0));
                    return;
                }
                long duration = MediaProbe.probe(uri, 15000);
                post(gen, () -> {
                    clock.setDuration(duration);
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(this);
                    }
                    if (bufferingUpdateListener != null) {
                        bufferingUpdateListener.onBufferingUpdate(this, 100);
                    }
                });
                return;
            } catch (MediaProbe.MediaException e) {
                extra = e.httpCode;
            } catch (Exception e) {
                extra = 0;
            }
            final int code = extra;
            post(gen, () -> error(MEDIA_ERROR_IO, code));
        }, "ijkplayer-standin").start();
    }

    private void error(int what, int extra) {
        prepared = false;
        started = false;
        clock.pause();
        log(IJK_LOG_ERROR, "error " + what + "/" + extra + " " + path);
        if (errorListener == null || !errorListener.onError(this, what, extra)) {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        }
    }

    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        if (clock.ended()) {
            clock.seekTo(0);
        }
        started = true;
        clock.start();
        if (!rendered) {
            rendered = true;
            post(generation, () -> {
                if (infoListener != null) {
                    infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    infoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                }
            });
        }
        main.removeCallbacks(tick);
        main.post(tick);
    }

    @Override
    public void pause() {
        started = false;
        clock.pause();
        main.removeCallbacks(tick);
    }

    @Override
    public void stop() {
        generation++;
        pause();
        prepared = false;
    }

    @Override
    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        bufferingUpdateListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
    }

    @Override
    public void reset() {
        stop();
        path = null;
        clock.reset();
    }

    @Override
    public void seekTo(long msec) {
        clock.seekTo(msec);
        post(generation, () -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return clock.position();
    }

    @Override
    public long getDuration() {
        return Math.max(0, clock.duration());
    }

    @Override
    public boolean isPlaying() {
        return started;
    }

    public boolean isPlayable() {
        return prepared;
    }

    public void setSpeed(float speed) {
        clock.setSpeed(speed);
    }

    public float getSpeed(float defaultSpeed) {
        return prepared ? clock.speed() : defaultSpeed;
    }

    /** Nothing is streamed while playing. */
    public long getTcpSpeed() {
        return 0;
    }

    /** Nothing is decoded, so no frame is dropped. */
    public float getDropFrameRate() {
        return 0f;
    }

    /** The whole media counts as cached once opened. */
    public long getAudioCachedDuration() {
        return prepared ? Math.max(0, getDuration() - getCurrentPosition()) : 0;
    }

    /** Nothing is decoded, so the video has no size. */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * The surface is ignored here, while ijkplayer renders decoded video onto it.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * Volume is ignored here, while ijkplayer applies the two gains to its audio output.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        // The listener is stored but never called here, whereas ijkplayer calls it once the video
        // size is known.
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    private void post(final int gen, final Runnable r) {
        main.post(() -> {
            if (gen == generation) {
                r.run();
            }
        });
    }

    private static void log(int level, String line) {
        if (level >= logLevel) {
            Log.println(level, TAG, line);
        }
    }
}
