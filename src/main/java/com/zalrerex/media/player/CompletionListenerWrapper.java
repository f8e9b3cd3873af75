/*
 * Wraps a caller's completion listener: it first marks the reporter as ended and resets
 * PlaybackLayout's play state, then invokes the caller's listener if one was given.
 */
package com.zalrerex.media.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class CompletionListenerWrapper implements IMediaPlayer.OnCompletionListener {

    private IMediaPlayer.OnCompletionListener listener;
    private TFVideoPlayer player;

    CompletionListenerWrapper(TFVideoPlayer player, IMediaPlayer.OnCompletionListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public final void onCompletion(IMediaPlayer mp) {
        // 0: 播放结束
        player.reporter.changeState(0);
        PlaybackLayout.resetPlayState();
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }
}
