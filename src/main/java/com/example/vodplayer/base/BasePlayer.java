package com.example.vodplayer.base;

import com.example.vodplayer.base.model.PlayerError;

/**
 * Holds one listener per event type; a setter replaces any previous listener, and null clears it.
 * Subclasses fire events through the dispatch methods, which drop the event when no listener is
 * set and pass this player as the source.
 */
public abstract class BasePlayer<T> implements VideoPlayer<T> {


    /**
     * No dispatch method here calls prepareListener, so subclasses must invoke it themselves.
     */
    protected OnPrepareListener prepareListener;

    protected OnCompletionListener completionListener;

    protected OnInfoListener infoListener;

    protected OnTrackListener trackListener;

    protected OnStopListener stopListener;

    protected OnProgressListener progressListener;

    protected OnPauseListener pauseListener;

    protected OnErrorListener errorListener;

    protected OnSeekCompleteListener seekCompleteListener;

    protected OnDataListener dataListener;

    protected OnRenderStartListener renderStartListener;

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    @Override
    public void setOnPrepareListener(OnPrepareListener onPrepareListener) {
        this.prepareListener = onPrepareListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    @Override
    public void setOnTrackListener(OnTrackListener onTrackListener) {
        this.trackListener = onTrackListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    @Override
    public void setOnStopListener(OnStopListener onStopListener) {
        this.stopListener = onStopListener;
    }

    @Override
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.progressListener = onProgressListener;
    }

    @Override
    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.pauseListener = onPauseListener;
    }

    @Override
    public void setOnDataListener(OnDataListener onDataListener) {
        this.dataListener = onDataListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnRenderStartListener(OnRenderStartListener onRenderStartListener) {
        this.renderStartListener = onRenderStartListener;
    }

    protected void dispatchCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(BasePlayer.this);
        }
    }

    protected void dispatchPause() {
        if (pauseListener != null) {
            pauseListener.onPause(BasePlayer.this);
        }
    }

    /**
     * what is passed through unchanged; BaseVodView reads 111 as a seek value.
     */
    protected void dispatchProgress(int what, long progress) {
        if (progressListener != null) {
            progressListener.onProgress(BasePlayer.this, what, progress);
        }
    }

    protected void dispatchStop() {
        if (stopListener != null) {
            stopListener.onStop(BasePlayer.this);
        }
    }

    protected void dispatchData(int what, Object data) {
        if (dataListener != null) {
            dataListener.onData(BasePlayer.this, what, data);
        }
    }

    protected void dispatchTrack(int tag, PlayerError error) {
        if (trackListener != null) {
            trackListener.onTrack(BasePlayer.this, tag, error);
        }
    }

    protected void dispatchInfo(int what, int arg1, float arg2) {
        if (infoListener != null) {
            infoListener.onInfo(BasePlayer.this, what, arg1, arg2);
        }
    }

    protected void dispatchError(int code) {
        if (errorListener != null) {
            errorListener.onError(BasePlayer.this, code);
        }
    }

    protected void dispatchSeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(BasePlayer.this);
        }
    }

    protected void dispatchRenderStart() {
        if (renderStartListener != null) {
            renderStartListener.onRenderStart(BasePlayer.this);
        }
    }

    /**
     * After reset, the listeners cleared below receive nothing until they are set again.
     * BaseVodView binds them only once, in its constructor.
     */
    @Override
    public void reset() {
        prepareListener = null;
        completionListener = null;
        trackListener = null;
        stopListener = null;
        progressListener = null;
        pauseListener = null;
        errorListener = null;
        infoListener = null;
        dataListener = null;
    }
}
