/*
 * Plays one audio source at a time through a single shared MediaPlayer and reports progress to a
 * caller-supplied callback. play tears down any earlier player, builds a fresh one, takes
 * transient audio focus and starts asynchronous preparation. It marks the player as wanting to
 * play, so onPrepared starts playback once preparation finishes. The flags released, stopped,
 * prepared and playing record the player's state and decide what stop, release and startPlayback
 * do; losing focus or reaching the end abandons focus and reports onStopped.
 */
package com.syritra.qukeduo.basebusiness.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;

/**
 * 音频播放器，统一App中音频播放的管理
 */

public class AudioPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener
        ,MediaPlayer.OnSeekCompleteListener{

    private static AudioPlayer instance;

    public static AudioPlayer getInstance() {
        if (instance == null) instance = new AudioPlayer();
        return instance;
    }

    /**
     * Every method is a no-op, so callers override only the events they need.
     */
    public static class PlaybackCallback {
        public void onStarted(AudioPlayer audioPlayer) {
        }

        public void onStopped(AudioPlayer audioPlayer) {
        }

        public void onPrepared2(AudioPlayer audioPlayer) {
        }

        public void onSeekCompleted(AudioPlayer audioPlayer) {
        }
    }

    /**
     * released starts true, so the first play creates a MediaPlayer, and seekPosition -1 means no
     * pending seek.
     */
    private AudioPlayer() {
        volume = 1.0f;
        defaultVolume = 1.0f;
        released = true;
        stopped = true;
        prepared = false;
        playing = false;
        seekPosition = -1;
    }

    private boolean released;
    private boolean stopped;
    private boolean prepared;
    private boolean playing;
    private boolean useEarpiece;

    private MediaPlayer player;

    private String dataSource;
    private Object tag;
    private PlaybackCallback callback;
    private int seekPosition;

    private double volume;
    private float defaultVolume;

    /**
     * stop and release run first, so released is always true here and a new player is built every
     * time. A data source that cannot be read throws a RuntimeException from applyDataSource after
     * focus has already been requested.
     */
    public void play(String dataSource, Object tag,  PlaybackCallback callback) {
        //先检测是否在播放，如果有播放，则停止播放
        this.stop();
        this.release();

        this.dataSource = dataSource;
        this.tag = tag;
        this.callback = callback;

        this.stopped = false;

        if (this.released) {
            this.player = this.createPlayer();
            this.released = false;
        }
        // Any focus loss stops playback through stop, which also reports onStopped.
        AudioFocusManager.getInstance().requestFocus(Utils.getApp(), new AudioFocusManager.AudioFocusListener() {
            @Override public void onFocusLost() {
                AudioPlayer.this.stop();
            }
        });
        this.applyDataSource(dataSource);
        this.player.setVolume((float) volume, (float) volume);
        this.player.setLooping(false);
        this.player.prepareAsync();

        // prepared is false at this point, so this only sets playing. The actual start happens in
        // onPrepared.
        this.startPlayback();
    }

    public void stop() {
        // Does nothing once released or already stopped, so a repeated stop does not call
        // onStopped twice.
        if (this.released || this.stopped) return;
        stopped = true;
        prepared = false;
        playing = false;
        AudioFocusManager.getInstance().abandonFocus(Utils.getApp());
        player.stop();
        player.reset();
        if (callback!=null) {
            callback.onStopped(this);
        }
    }

    /**
     * The callback and dataSource are kept, and only tag is cleared.
     */
    public void release() {
        if (this.released) return;
        if (playing)
            player.stop();
        player.reset();
        this.player.release();
        this.player = null;
        this.prepared = false;
        this.released = true;
        this.playing = false;
        this.stopped = true;
        this.tag = null;
    }

    public String getDataSource() {
        return dataSource;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Both flags are needed because playing is set before asynchronous preparation completes.
     */
    public boolean isPlaying() {
        return this.playing && this.prepared;
    }
    //region Playback

    void startPlayback() {
        this.playing = true;
        if (released) {
            this.released = false;
            this.player = this.createPlayer();
            this.applyDataSource(dataSource);
            this.player.prepareAsync();
        } else if (this.prepared) {
            this.player.start();
            if (this.callback != null) {
                this.callback.onStarted(this);
            }
        }
    }

    //endregion

    //region Listener

    @Override public void onPrepared(MediaPlayer mp) {
        this.prepared = true;
        if (this.callback != null) {
            this.callback.onPrepared2(this);
        }

        // Starts playback here when play or startPlayback asked for it before preparation
        // finished.
        if (this.playing) {
            this.startPlayback();
        }

        // A non-negative seekPosition is applied once, after preparation, and then reset to -1.
        if (this.seekPosition >= 0) {
            this.player.seekTo(this.seekPosition);
            this.seekPosition = -1;
        }
    }

    @Override public void onCompletion(MediaPlayer mp) {
        // playing is cleared and focus abandoned with or without a callback. stopped stays false,
        // so a later stop still resets the player.
        this.playing = false;
        AudioFocusManager.getInstance().abandonFocus(Utils.getApp());
        if (this.callback != null) {
            callback.onStopped(this);
        }
    }

    @Override public void onSeekComplete(MediaPlayer mp) {
        if (this.callback != null) {
            this.callback.onSeekCompleted(this);
        }
    }

    //endregion

    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        this.configureAudio(player);
        player.setVolume((float) volume, (float) volume);
        player.setLooping(false);
        return player;
    }

    // Sets the given path as the media player's data source
    private void applyDataSource(String path) {
        try {
            this.player.setDataSource(path);
        } catch (IOException e) {
            throw new RuntimeException("Unable to access resource", e);
        }
    }

    // Configures the media player to play ringtone or music streams, depending on useEarpiece
    private void configureAudio(MediaPlayer player) {
        // AudioAttributes require API 21. Older devices select the stream type directly, using
        // ring or music based on useEarpiece.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(this.useEarpiece ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE : AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } else {
            player.setAudioStreamType(this.useEarpiece ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC);
        }
    }
}
