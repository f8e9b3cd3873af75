/*
 * Wraps the AliPlayer SDK behind BasePlayer, turning BasePlayer calls into SDK calls and SDK
 * callbacks into BasePlayer notifications. Playback state is kept in the integer stage, not read
 * back from the SDK, together with the prepared and loading flags. The SDK player is created
 * lazily in prepare(), which then binds the stored listeners, applies the data source and surface,
 * and prepares with autoplay off. Seeks requested before preparation finishes are parked in
 * willSeekPosition and seekOffset and replayed from the onPrepared callback. The prepared,
 * seek-complete, track-change and loading-end callbacks call start() or pause() again according to
 * stage, so the SDK follows the adapter's state.
 */
package com.example.vodplayer.alivodplayer;

import android.content.Context;
import android.view.Surface;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.LogLevel;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;
import com.aliyun.thumbnail.ThumbnailBitmapInfo;
import com.aliyun.thumbnail.ThumbnailHelper;
import com.example.vodplayer.base.BasePlayer;
import com.example.vodplayer.base.VideoPlayer;
import com.example.vodplayer.base.model.PlayerError;
import com.example.vodplayer.base.model.VideoSize;
import com.example.vodplayer.util.Logger;

import java.util.List;

public class AliPlayerAdapter extends BasePlayer<AliPlayer> {
    private Context context;
    private AliPlayer player;
    private Object dataSource;
    private Surface surface;
    /**
     * Only 0 (isIdle), 1 (isPlaying), 2 (isPaused) and 4 (isPreparing) are ever assigned.
     */
    private int stage = 0;
    /**
     * Last position pushed by the SDK's CurrentPosition info, served by getCurrentPosition instead
     * of asking the SDK.
     */
    private long currentPosition;
    /**
     * Pending seek target, -1 for none; onPrepared replays only values above 0, and the position
     * handler shows it instead of currentPosition while loading.
     */
    private long willSeekPosition = -1;
    /**
     * Edge margin paired with willSeekPosition and passed on to seekWithinDuration when the
     * pending seek is replayed.
     */
    private long seekOffset = 0;
    private ThumbnailHelper thumbnailHelper;
    /**
     * True from a thumbnail request until its success or fail callback; option 5 requests made
     * meanwhile are dropped.
     */
    private boolean thumbnailFetching;
    private boolean loading = false;
    /**
     * Remembered so prepare() can apply the log setting to a freshly created SDK player.
     */
    private boolean logEnabled;
    private boolean prepared = false;

    public AliPlayerAdapter(Context context) {
        // Keeps the application context, so the Context passed in by a caller is not retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setDataSource(Object path) {
        if (path == null) {
            Logger.logError("dataSource不能为空");
            return;
        }
        // Stored before the player check, so prepare() can apply it again once it has created the
        // player; unsupported types are stored too.
        this.dataSource = path;
        if (player == null) {
            Logger.logError("请先创建播放器");
        } else {
            if (path instanceof String) {
                UrlSource source = new UrlSource();
                source.setUri(String.valueOf(path));
                player.setDataSource(source);
            } else if (path instanceof VidMps) {
                player.setDataSource((VidMps) path);
            } else if (path instanceof VidSts) {
                player.setDataSource((VidSts) path);
            } else if (path instanceof VidAuth) {
                player.setDataSource((VidAuth) path);
            } else {
                Logger.logError("不支持的dataSource");
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
            // Redraws after the surface swap so the current frame appears on the new surface.
            player.redraw();
        }
    }

    @Override
    public void prepare(boolean startOnPrepared) {
        // stop() and reset() set stage to 0 and clear prepared, currentPosition and
        // willSeekPosition, so any seek stored before this call is discarded.
        stop();
        reset();
        if (dataSource == null) {
            return;
        }
        // Stage 4 makes isPreparing() true until a start, pause or render-start callback changes
        // it.
        stage = 4;
        if (player == null) {
            player = AliPlayerFactory.createAliPlayer(context);
        }

        // Listeners bound before the player existed were only stored, because each bind method
        // returns early while the player is null. They are attached here once the player exists.
        //绑定播放事件
        if (null != completionListener) {
            setOnCompletionListener(completionListener);
        }

        // Bound even when no listener is stored, because its SDK wrapper sets prepared, replays
        // the pending seek and restores play or pause.
        setOnPrepareListener(prepareListener);

        if (null != progressListener) {
            setOnProgressListener(progressListener);
        }

        if (null != infoListener) {
            setOnInfoListener(infoListener);
        }

        if (null != renderStartListener) {
            setOnRenderStartListener(renderStartListener);
        }

        if (null != seekCompleteListener) {
            setOnSeekCompleteListener(seekCompleteListener);
        }

        if (null != dataListener) {
            setOnDataListener(dataListener);
        }

        enableLog(logEnabled);

        // This SDK info listener is bound only here; setOnInfoListener binds the loading status
        // listener instead, so position progress exists only after prepare().
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                switch (infoBean.getCode()) {
                    case BufferedPosition:
                        notifyProgress(110, infoBean.getExtraValue());
                        break;
                    case CurrentPosition:
                        currentPosition = infoBean.getExtraValue();
                        // Example: during loading with a parked seek of 5000 and an SDK report of
                        // 1200, progress 111 carries 5000, so the UI does not jump back while the
                        // seek waits.
                        if (isLoading() && willSeekPosition > 0) {
                            notifyProgress(111, willSeekPosition);
                        } else {
                            notifyProgress(111, currentPosition);
                        }
                        break;
                        default:
                        break;
                }
            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.logError("onError=" + errorInfo.getCode() + "、" + errorInfo.getMsg());
                // pause() reports a pause and sets stage 2 unless idle or already paused, then
                // stop() drops stage to 0 and halts the SDK.
                pause();
                stop();
                prepared = false;
                ErrorCode code = errorInfo.getCode();
                // The five listed timeout codes are reported as -111; every other code as -110,
                // each carrying the SDK code, message and ErrorInfo.
                switch (code) {
                    case ERROR_ARTP_ARTP_MEDIA_INFO_TIMEOUT:
                    case ERROR_ARTP_PACKET_RECV_TIMEOUT:
                    case ERROR_NETWORK_CONNECT_TIMEOUT:
                    case ERROR_LOADING_TIMEOUT:
                    case ERROR_ARTP_PLAY_TIMEOUT:
                        notifyError(-111, new PlayerError(errorInfo.getCode().getValue(), errorInfo.getMsg(), errorInfo));
                        break;
                        default:
                            notifyError(-110, new PlayerError(errorInfo.getCode().getValue(), errorInfo.getMsg(), errorInfo));
                        break;
                }
            }
        });
        // With autoplay off, playback starts only through start() or the onPrepared callback.
        player.setAutoPlay(false);
        if (dataSource != null) {
            // Applies the stored source to the player, which may have just been created.
            setDataSource(dataSource);
        }
        if (surface != null) {
            player.setSurface(surface);
        }
        Logger.logInfo("prepare");
        Logger.logInfo("prepare2");
        player.prepare();
        Logger.logInfo("prepare end");
        if (startOnPrepared) {
            // Here stage is 4, so start() calls the SDK start, sets stage 1 and notifies playing;
            // onPrepared later sees stage 1 and starts again.
            start();
        }
    }

    @Override
    public boolean start() {
        if (dataSource == null) {
            return false;
        }
        // From idle this prepares again, and prepare(true) sets the stage to 1. The nested start()
        // then skips this branch and only starts the player again, while this outer call returns
        // false.
        if (isIdle() && dataSource != null) {
            setDataSource(dataSource);
            prepare(true);
            start();
            return false;
        }
        if (player != null) {
            Logger.logInfo("call start");
            player.start();
        }
        if (!isPlaying()) {
            // Stage changes even when no SDK player exists yet.
            stage = 1;
            Logger.logInfo("onPlaying");
            notifyPlaying();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean pause() {
        if (isIdle()) {
            return false;
        }

        if (player != null) {
            Logger.logInfo("call pause");
            player.pause();
        }
        if (!isPaused()) {
            Logger.logInfo("onPaused");
            stage = 2;
            notifyPaused();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void stop() {
        // Leaves prepared unchanged; reset() is what clears it.
        stage = 0;
        if (player != null) {
            Logger.logInfo("call stop");
            player.stop();
        }
    }

    @Override
    public boolean seekTo(long seekPosition, long offset) {
        Logger.logInfo("seekTo seekPosition=" + seekPosition + "、offset=" + offset);
        if (player == null) {
            willSeekPosition = seekPosition;
            Logger.logInfo("seek fai vod player=null");
            return false;
        }
        // A new request replaces any parked seek before one of the paths below stores its own.
        willSeekPosition = -1;
        seekOffset = 0;
        if (prepared) {
            Logger.logInfo("seek when prepared , stage = " + stage);
            return seekWithinDuration(seekPosition, offset);
        } else {
            Logger.logInfo("seek when preparing , stage = " + stage);
            // Not yet prepared but preparing, playing or paused: the target waits for onPrepared.
            if (isPaused() || isPreparing() || isPlaying()) {
                willSeekPosition = seekPosition;
                seekOffset = offset;
            } else if (isIdle() && dataSource != null) {
                setDataSource(dataSource);
                prepare(true);
                start();
                // Stored after prepare(true), since prepare's reset would otherwise clear it.
                willSeekPosition = seekPosition;
                seekOffset = offset;
            }
        }
        return false;
    }

    /**
     * Clamps to [0, duration], then requires the target to be at least offset away from both ends.
     * Example: duration 60000, offset 3000: 10000 seeks accurately and returns true; 70000 clamps
     * to 60000, which exceeds 57000, so nothing happens. A duration of 0 or less always returns
     * false.
     */
    private boolean seekWithinDuration(long seekPosition, long offset) {
        long duration = getDuration();
        if (duration > 0) {
            long target = Math.max(0, Math.min(seekPosition, getDuration()));
            if (target >= offset && target <= (duration - offset)) {
                player.seekTo(target, IPlayer.SeekMode.Accurate);
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        // BasePlayer's release runs first; then the SDK player is released and nulled so the next
        // prepare() creates a new one.
        super.release();
        Logger.logInfo("release");
        reset();
        if (player != null) {
            player.release();
            player = null;
        }
        surface = null;
        // With dataSource null, prepare() returns early until a new source is set.
        dataSource = null;
    }

    /**
     * Clears stage, position, the parked seek and prepared, but keeps dataSource, surface and
     * listeners so prepare() can start again.
     */
    public void reset() {
        stage = 0;
        if (player != null) {
            player.reset();
        }
        currentPosition = 0;
        willSeekPosition = -1;
        prepared = false;
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) {
            // Speed is clamped to [0, 2]: 3.5 becomes 2.0 and -1 becomes 0; event 3 reports the
            // clamped value. Without a player the call is ignored.
            speed = Math.max(0, Math.min(speed, 2.0f));
            player.setSpeed(speed);
            notifyEvent(3, speed);
        }
    }

    @Override
    public void setOption(int option, Object value) {
        // Option 6 builds a thumbnail helper from the value's string, 5 requests a thumbnail at a
        // position parsed as long, 4 toggles logging for a Boolean, and 2 selects a track for an
        // Integer; other options are ignored.
        switch (option) {
            case 6: {
                prepareThumbnail(value.toString());
                break;
            }
            case 5: {
                Logger.logInfo("requestBitmapAtPosition = " + value.toString());
                if (thumbnailHelper != null && !thumbnailFetching) {
                    thumbnailFetching = true;
                    thumbnailHelper.requestBitmapAtPosition(Long.parseLong(value.toString()));
                }
                break;
            }
            case 4: {
                if (value instanceof Boolean) {
                    boolean enableLog = (Boolean) value;
                    enableLog(enableLog);
                }
                break;
            }
            case 2: {
                if (value instanceof Integer) {
                    selectTrack(Integer.parseInt(value.toString()));
                }
                break;
            }
        }
    }

    @Override
    public Object getOption(int option) {
        if (player == null) {
            return null;
        }
        // Option 1 gives the track list (null when there is none), 2 the current VOD track, 3 the
        // speed; anything else gives null.
        switch (option) {
            case 1:
                return getTrackList();
            case 2:
                return player.currentTrack(TrackInfo.Type.TYPE_VOD);
            case 3:
                return player == null ? null : player.getSpeed();
            default:
                return null;
        }
    }

    @Override
    public void setOnPrepareListener(VideoPlayer.OnPrepareListener preparedListener) {
        super.setOnPrepareListener(preparedListener);
        if (player == null) {
            return;
        }
        // The SDK prepared callback is bound only once a player exists; prepare() rebinds it after
        // creating one.
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Logger.logInfo("onPrepared stage =" + stage + "、willSeekPosition=" + willSeekPosition);
                prepared = true;
                if (willSeekPosition > 0) {
                    // prepared is already true, so seekTo takes the seekWithinDuration path with
                    // the stored offset.
                    seekTo(willSeekPosition, seekOffset);
                }
                // The stage is normally still 4 here, which leads to pause(). It is 1 only if
                // start() was called during preparation, as prepare(true) does.
                if (isPlaying()) {
                    start();
                } else {
                    pause();
                }
                notifyPrepared();
            }
        });
    }

    @Override
    public void setOnCompletionListener(VideoPlayer.OnCompletionListener completionListener) {
        super.setOnCompletionListener(completionListener);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Logger.logInfo("onComplete");
                notifyCompletion();
                // Resetting to stage 0 means the next start() prepares again from the stored
                // source.
                reset();
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(VideoPlayer.OnSeekCompleteListener seekCompleteListener) {
        super.setOnSeekCompleteListener(seekCompleteListener);
        if (player == null) {
            return;
        }
        player.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                Logger.logInfo("onSeekComplete");
                notifySeekComplete();
                // Restores play or pause after the seek, going by stage instead of the SDK's own
                // state.
                if (isPlaying()) {
                    start();
                } else {
                    pause();
                }
            }
        });
    }

    @Override
    public void setOnDataListener(VideoPlayer.OnDataListener videoSizeListener) {
        super.setOnDataListener(videoSizeListener);
        if (player == null) {
            return;
        }
        // Size changes go out as event 0 with a VideoSize; this method also binds the track-change
        // callbacks.
        player.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                notifyEvent(0, new VideoSize(width, height));
            }
        });
        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
                Logger.logInfo("track suc:、stage" + stage);
                // Event 2 carries the new track, then play or pause is restored from stage.
                notifyEvent(2, trackInfo);
                if (isPlaying()) {
                    start();
                } else {
                    pause();
                }
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
                Logger.logInfo("切换流失败 msg = " + errorInfo.getMsg());
                // Track switch failures are reported as -112 and carry the requested TrackInfo
                // instead of the ErrorInfo.
                notifyError(-112, new PlayerError(errorInfo.getCode().getValue(), errorInfo.getMsg(), trackInfo));
            }
        });
    }

    @Override
    public void setOnInfoListener(VideoPlayer.OnInfoListener loadingListener) {
        super.setOnInfoListener(loadingListener);
        if (player == null) {
            return;
        }
        // Loading begin, progress and end go out as 704, 706 and 705; the loading flag also steers
        // the position reports in prepare().
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                Logger.logInfo("onLoadingBegin");
                loading = true;
                notifyLoading(704, 0, 0f);
            }

            @Override
            public void onLoadingProgress(int i, float v) {
                notifyLoading(706, i, v);
            }

            @Override
            public void onLoadingEnd() {
                Logger.logInfo("onLoadingEnd");
                loading = false;
                notifyLoading(705, 100, 0f);
                // Loading end restores play or pause from stage, like the other SDK completion
                // callbacks.
                if (isPlaying()) {
                    start();
                } else {
                    pause();
                }
            }
        });
    }

    @Override
    public void setOnRenderStartListener(VideoPlayer.OnRenderStartListener renderingStartListener) {
        super.setOnRenderStartListener(renderingStartListener);
        if (player == null) {
            return;
        }
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // Rendering start forces stage 1 whatever the stage was before.
                stage = 1;
                notifyRenderStart();
            }
        });
    }

    @Override
    public void setOnProgressListener(VideoPlayer.OnProgressListener lessons) {
        // Only stores the listener; progress reports come from the SDK info listener set in
        // prepare().
        super.setOnProgressListener(lessons);
    }

    @Override
    public long getCurrentPosition() {
        // Returns the cached position from the info callback, and 0 once the player is released.
        if (player != null) {
            return currentPosition;
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPlaying() {
        return stage == 1;
    }

    @Override
    public boolean isPaused() {
        return stage == 2;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPreparing() {
        return stage == 4;
    }

    @Override
    public Object getDataSource() {
        return dataSource;
    }

    public boolean isIdle() {
        return stage == 0;
    }

    @Override
    public int getStage() {
        return stage;
    }

    private void selectTrack(int index) {
        List<TrackInfo> trackList = getTrackList();
        if (trackList == null)
            return;

        // Indices outside the track list are ignored, as is any index when there are no tracks.
        if (index >= 0 && index < trackList.size()) {
            player.selectTrack(index);
        }
    }

    /**
     * Returns null with no player, no media info, or no tracks, so callers never receive an empty
     * list.
     */
    private List<TrackInfo> getTrackList() {
        if (player == null)
            return null;
        MediaInfo mediaInfo = player.getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }
        List<TrackInfo> trackInfoList = mediaInfo.getTrackInfos();
        if (trackInfoList == null || trackInfoList.isEmpty()) {
            return null;
        }
        return trackInfoList;
    }

    private void enableLog(boolean enableLog) {
        // Stored even without a player so prepare() applies it later; when enabled, SDK logs at
        // info level go out as event 4.
        logEnabled = enableLog;
        if (player != null) {
            if (enableLog) {
                player.enableLog(true);
                player.setLogCallback(LogLevel.AF_LOG_LEVEL_INFO, new IPlayer.OnLogCallback() {
                    @Override
                    public void onLog(LogLevel logLevel, String logContent) {
                        notifyEvent(4, logContent);
                    }
                });
            } else {
                player.enableLog(false);
            }
        }
    }

    private void prepareThumbnail(String thumbnailUrl) {
        Logger.logInfo("thumbnailUrl = " + thumbnailUrl);
        // Each call replaces the helper; its prepare callbacks only log.
        thumbnailHelper = new ThumbnailHelper(thumbnailUrl);
        thumbnailHelper.setOnPrepareListener(new ThumbnailHelper.OnPrepareListener() {
            @Override
            public void onPrepareSuccess() {
                Logger.logInfo("thumbnail prepare suc");
            }

            @Override
            public void onPrepareFail() {
                Logger.logInfo("thumbnail prepare fai");
            }
        });
        thumbnailHelper.setOnThumbnailGetListener(new ThumbnailHelper.OnThumbnailGetListener() {
            @Override
            public void onThumbnailGetSuccess(long positionMs, ThumbnailBitmapInfo thumbnailBitmapInfo) {
                Logger.logInfo("thumbnail get suc = " + thumbnailBitmapInfo.toString());
                // Clearing the flag lets the next option 5 request through; success also sends
                // event 5 with the bitmap info.
                thumbnailFetching = false;
                notifyEvent(5, thumbnailBitmapInfo);
            }

            @Override
            public void onThumbnailGetFail(long positionMs, String errorInfo) {
                thumbnailFetching = false;
                Logger.logInfo("thumbnail get fai = " + errorInfo);
            }
        });
        thumbnailHelper.prepare();
    }
}
