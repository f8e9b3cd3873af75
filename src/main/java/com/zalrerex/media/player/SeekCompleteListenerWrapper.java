/*
 * Wraps a caller's seek-complete listener. After a seek it sets the reporter back to playing or
 * paused, depending on isPlaying(), which replaces the seeking state set by TFVideoPlayer.seekTo.
 * The caller's listener, if set, runs afterwards.
 */
package com.zalrerex.media.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class SeekCompleteListenerWrapper implements IMediaPlayer.OnSeekCompleteListener {

    private IMediaPlayer.OnSeekCompleteListener listener;
    private TFVideoPlayer player;

    SeekCompleteListenerWrapper(TFVideoPlayer player, IMediaPlayer.OnSeekCompleteListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public final void onSeekComplete(IMediaPlayer mp) {
        // 1: 播放中, 2: 暂停
        if (player.isPlaying()) {
            player.reporter.changeState(1);
        } else {
            player.reporter.changeState(2);
        }
        if (listener != null) {
            listener.onSeekComplete(mp);
        }
    }
}
