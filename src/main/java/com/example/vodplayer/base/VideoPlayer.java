package com.example.vodplayer.base;

import android.view.Surface;

import com.example.vodplayer.base.model.PlayerError;

/**
 * Playback engine contract. Each setOn...Listener takes one callback per event type, and T is the
 * type parameter carried through BaseVodView and BasePlayer.
 */
public interface VideoPlayer<T> {

    void setDataSource(Object dataSource);

    void setSurface(Surface surface);

    Object getDataSource();

    void prepare(boolean startOnPrepared);

    /**
     * Commands: 2 selects a track by index, 4 turns engine logging on or off, 5 asks for the
     * preview picture at a position, 6 gives the preview-picture index address.
     */
    void setOption(int option, Object cmd);

    /**
     * 1 is the track list, 2 the current track, 3 the speed.
     */
    Object getOption(int what);

    boolean isPaused();

    boolean isPlaying();

    boolean pause();

    long getCurrentPosition();

    long getDuration();

    /**
     * Seeks to position; a target within offset of either end is refused.
     */
    boolean seekTo(long position, long offset);

    void setSpeed(float speed);

    void setVolume(float volume);

    boolean isPrepared();

    boolean start();

    void stop();

    void release();

    int getStage();

    void reset();

    void setOnProgressListener(OnProgressListener listener);
    void setOnPauseListener(OnPauseListener listener);
    void setOnPlayingListener(OnPlayingListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnRenderStartListener(OnRenderStartListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnPrepareListener(OnPrepareListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnDataListener(OnDataListener listener);

    interface OnProgressListener{
        /**
         * what 111 is the play position, 110 the buffered position.
         */
        void onProgress(VideoPlayer player, int what, long progress);
    }

    interface OnPauseListener {
        void onPlayerPaused(VideoPlayer player);
    }

    interface OnInfoListener {
        /**
         * Loading: status 704 begins, 706 progresses (typeValue percent, percent the net speed),
         * 705 ends.
         */
        void onPlayerLoading(VideoPlayer player, int status, int typeValue, float percent);
    }

    interface OnPrepareListener {
        void onPlayerPrepared(VideoPlayer player);
    }

    interface OnDataListener {
        void onData(VideoPlayer player, int what, Object data);
    }
    interface OnPlayingListener {
        void onPlayerPlaying(VideoPlayer player);
    }

    interface OnCompletionListener {
        void onPlayerComplete(VideoPlayer player);
    }

    interface OnErrorListener {
        /**
         * event -111 is a timeout, -110 any other error, -112 a failed track switch.
         */
        void onPlayerError(VideoPlayer player, int event, PlayerError error);
    }

    interface OnRenderStartListener {
        void onRenderStart(VideoPlayer player);
    }
    interface OnSeekCompleteListener {
        void onSeekComplete(VideoPlayer player);
    }
}
