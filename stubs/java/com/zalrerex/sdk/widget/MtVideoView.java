// Stand-in for the zalrerex live SDK (not served): the view that plays a live or playback stream.
// Video is not decoded here; the view keeps the play state (0 idle, 1 playing, 2 paused, 4 stopped,
// 6 completed) and calls its listeners.
package com.zalrerex.sdk.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MtVideoView extends FrameLayout {
    public interface OnPreparedListener {
        void onPrepared(int duration);
    }

    public interface OnRenderingStartListener {
        void onAudioRederingStart();

        void onVideoRederingStart();
    }

    public interface OnVideoStateChangeListener {
        void onStateChange(int state, String info);
    }

    public interface OnDisposeTimeListener {
        void onDisposeTime(String apiTime);
    }

    private String videoPath;
    private int currentState;
    private int position;
    private int startOffset;
    private OnPreparedListener preparedListener;
    private OnRenderingStartListener renderingStartListener;
    private OnVideoStateChangeListener stateChangeListener;
    private OnDisposeTimeListener disposeTimeListener;

    public MtVideoView(Context context) {
        super(context);
    }

    public void setVideoPath(String path) {
        setVideoPath(path, true);
    }

    /**
     * In this stub no stream is opened, so onPrepared always gets a duration of 0, and with
     * autoPlay the state goes straight to playing (1).
     */
    public void setVideoPath(String path, boolean autoPlay) {
        videoPath = path;
        position = startOffset;
        if (preparedListener != null) {
            preparedListener.onPrepared(0);
        }
        if (autoPlay) {
            play();
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void play() {
        if (videoPath == null) {
            return;
        }
        setState(1);
        if (renderingStartListener != null) {
            renderingStartListener.onVideoRederingStart();
        }
    }

    public void pause() {
        setState(2);
    }

    public void stop() {
        position = 0;
        setState(4);
    }

    public void destroy() {
        stop();
        videoPath = null;
        setState(0);
    }

    public int getCurrentState() {
        return currentState;
    }

    public void resetCurrentState() {
        currentState = 0;
    }

    public boolean isVideoPlaying() {
        return currentState == 1;
    }

    public void seekTo(int msec) {
        position = Math.max(0, msec);
    }

    public void seekToByOffset(int msec) {
        seekTo(msec - startOffset);
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * This stub's body is empty, so the argument is ignored and nothing is buffered.
     */
    public void setIsBuffer(boolean isBuffer) {
    }

    /**
     * This stub's body is empty, so the argument is ignored and nothing reconnects on completion.
     */
    public void setReconnectWhenOnCompletion(boolean reconnect) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    public void setOnVideoStateChangeListener(OnVideoStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setOnDisposeTimeListener(OnDisposeTimeListener listener) {
        disposeTimeListener = listener;
    }

    private void setState(int state) {
        currentState = state;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(state, "");
        }
    }
}
