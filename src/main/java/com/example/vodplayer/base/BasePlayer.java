/*
 * Holds one listener for each player event and forwards events to it, so a concrete player only
 * has to call the protected notify methods when something happens. The setters store the listener.
 * Each notify method checks its slot for null and passes the player itself as the source. release
 * drops the stored references. The type parameter is carried for VideoPlayer and is not used in
 * this class.
 */
package com.example.vodplayer.base;

import com.example.vodplayer.base.model.PlayerError;

public abstract class BasePlayer<T> implements VideoPlayer<T> {


    /**
     * Each event kind holds at most one listener, so a later setter call replaces the earlier one.
     * Passing null switches that event off, because every notify method checks for null before
     * calling.
     */
    protected OnPrepareListener prepareListener;

    protected OnCompletionListener completionListener;

    protected OnInfoListener infoListener;

    protected OnPlayingListener playingListener;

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
    public void setOnPlayingListener(OnPlayingListener onPlayingListener) {
        this.playingListener = onPlayingListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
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

    protected void notifyPrepared() {
        if (prepareListener != null) {
            // BasePlayer.this is simply this here, so the listener receives the concrete subclass
            // instance that raised the event.
            prepareListener.onPlayerPrepared(BasePlayer.this);
        }
    }

    protected void notifyPlaying() {
        if (playingListener != null) {
            playingListener.onPlayerPlaying(BasePlayer.this);
        }
    }

    protected void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onPlayerComplete(BasePlayer.this);
        }
    }

    protected void notifyPaused() {
        if (pauseListener != null) {
            pauseListener.onPlayerPaused(BasePlayer.this);
        }
    }

    /**
     * what is passed through unchanged; BaseVodView reads 111 as the play position.
     */
    protected void notifyProgress(int what, long progress) {
        if (progressListener != null) {
            progressListener.onProgress(BasePlayer.this, what, progress);
        }
    }

    protected void notifyEvent(int what, Object data) {
        if (dataListener != null) {
            // data is passed on as is and untyped; the receiver must cast it according to the what
            // code.
            dataListener.onData(BasePlayer.this, what, data);
        }
    }

    /**
     * The event code comes first and the error object second, the same order onPlayerError takes
     * them; a null error is forwarded unchanged.
     */
    protected void notifyError(int event, PlayerError error) {
        if (errorListener != null) {
            errorListener.onPlayerError(BasePlayer.this, event, error);
        }
    }

    /**
     * Arguments map in order onto onPlayerLoading: what becomes status, arg1 typeValue and arg2
     * percent. So for loading progress a caller sends 706, a percent and a net speed.
     */
    protected void notifyLoading(int what, int arg1, float arg2) {
        if (infoListener != null) {
            infoListener.onPlayerLoading(BasePlayer.this, what, arg1, arg2);
        }
    }

    protected void notifySeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(BasePlayer.this);
        }
    }

    protected void notifyRenderStart() {
        if (renderStartListener != null) {
            renderStartListener.onRenderStart(BasePlayer.this);
        }
    }

    /**
     * After release, the listeners cleared below receive nothing until they are set again.
     * BaseVodView binds them only once, in its constructor.
     */
    @Override
    public void release() {
        // Only listener slots are cleared; nothing here stops playback, and a later setter call
        // makes a slot deliver events again.
        prepareListener = null;
        completionListener = null;
        playingListener = null;
        progressListener = null;
        pauseListener = null;
        errorListener = null;
        infoListener = null;
        dataListener = null;
    }
}
