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

    void setOption(int option, Object cmd);

    Object getValue(int what);

    void setLooping(boolean isLooping);

    boolean isReady();

    boolean isPlaying();

    boolean isCompleted();

    long getCurrentPosition();

    long getDuration();

    boolean setLoopRange(long start, long end);

    void setSpeed(float speed);

    boolean isPrepared();

    void start();

    int getState();

    void reset();

    Object getView();

    void setOnProgressListener(OnProgressListener listener);
    void setOnPauseListener(OnPauseListener listener);
    void setOnTrackListener(OnTrackListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnRenderStartListener(OnRenderStartListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnPrepareListener(OnPrepareListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnStopListener(OnStopListener listener);
    void setOnDataListener(OnDataListener listener);

    interface OnProgressListener{
        /**
         * BaseVodView treats what 111 as a seek value and any other value as progress.
         */
        void onProgress(VideoPlayer player, int what, long progress);
    }

    interface OnPauseListener {
        void onPause(VideoPlayer player);
    }

    interface OnStopListener {
        void onStop(VideoPlayer player);
    }

    interface OnInfoListener {
        /**
         * BaseVodView forwards only what 704, 705 and 706, and id reaches its listeners as a
         * float.
         */
        void onInfo(VideoPlayer player, int what, int id, float value);
    }

    interface OnPrepareListener {
        void onPrepare(VideoPlayer player);
    }

    interface OnDataListener {
        void onData(VideoPlayer player, int what, Object data);
    }
    interface OnTrackListener {
        void onTrack(VideoPlayer player, int what, PlayerError error);
    }

    interface OnCompletionListener {
        void onCompletion(VideoPlayer player);
    }

    interface OnErrorListener {
        /**
         * BaseVodView receives what but does not pass it on to its listeners.
         */
        void onError(VideoPlayer player, int what);
    }

    interface OnRenderStartListener {
        void onRenderStart(VideoPlayer player);
    }
    interface OnSeekCompleteListener {
        void onSeekComplete(VideoPlayer player);
    }
}
