/*
 * Wraps a caller's error listener: it records the error state on the reporter and forwards the
 * event to the listener if one is set.
 */
package com.zalrerex.media.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class ErrorListenerWrapper implements IMediaPlayer.OnErrorListener {

    private IMediaPlayer.OnErrorListener listener;
    private TFVideoPlayer player;

    ErrorListenerWrapper(TFVideoPlayer player, IMediaPlayer.OnErrorListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public final boolean onError(IMediaPlayer mp, int what, int extra) {
        // 3: 出错
        player.reporter.changeState(3);
        if (listener != null) {
            listener.onError(mp, what, extra);
        }
        // Returning true tells the player the error was handled, whatever the wrapped listener
        // returned.
        return true;
    }
}
