// Stand-in for the zalrerex media player library (not served): the view that renders a stream.
// No video is decoded here; it keeps the play state and calls the listeners the player sets.
package com.zalrerex.media.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlaybackLayout extends FrameLayout {
    private static boolean playing;

    public boolean touchEnabled = true;
    private String videoPath;
    private boolean autoPlay = true;
    private boolean isLive;
    private int position;
    private View bufferingIndicator;
    private MediaController mediaController;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    public PlaybackLayout(Context context) {
        super(context);
    }

    public static void resetPlayState() {
        playing = false;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        position = 0;
        if (preparedListener != null) {
            preparedListener.onPrepared(null);
        }
        if (autoPlay) {
            start();
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isInPlaybackState() {
        return videoPath != null;
    }

    public void start() {
        if (videoPath != null) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
    }

    public void releasePlayer() {
        stopPlayback();
        videoPath = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int msec) {
        position = isLive ? 0 : Math.max(0, msec);
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return 0;
    }

    public int getBufferPercentage() {
        return 0;
    }

    public int getAudioSessionId() {
        return 0;
    }

    public boolean canPause() {
        return !isLive;
    }

    public boolean canSeekBackward() {
        return !isLive;
    }

    public boolean canSeekForward() {
        return !isLive;
    }

    public void toggleMediaControlsVisiblity() {
        if (mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }

    public void setVolume(float left, float right) {
    }

    public void setVideoScaleMode(int scaleMode) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
    }
}
