// Stand-in for the zalrerex media player library (not served): the player surface TFVideoPlayer implements.
package com.zalrerex.media.player.interfaces;

import android.view.View;
import android.widget.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayer {
    boolean isLive();

    void onPause();

    void onResum();

    void release();

    IPlayer setAccessKey(String accessKey);

    IPlayer setAppId(String appId);

    IPlayer setAutoPlay(boolean autoPlay);

    void setBufferingIndicator(View bufferingIndicator);

    void setDataSource(String url);

    IPlayer setIsLive(boolean isLive);

    void setMediaController(MediaController controller);

    void setMute(boolean isMute);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnLiveNotFoundListener(OnLiveNotFoundListener listener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setValidateFailListener(ValidateFailListener listener);

    IPlayer setVideoScaleMode(int scaleMode);

    void setVolume(float volume);

    void setVolume(float leftVolume, float rightVolume);

    void stop();
}
