/*
 * Wraps a caller's prepared listener so the reporter switches to state 1, the value start() uses
 * for playing, as soon as the media is prepared and before the caller's listener runs.
 */
package com.zalrerex.media.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class PreparedListenerWrapper implements IMediaPlayer.OnPreparedListener {

    private IMediaPlayer.OnPreparedListener listener;
    private TFVideoPlayer player;

    PreparedListenerWrapper(TFVideoPlayer player, IMediaPlayer.OnPreparedListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public final void onPrepared(IMediaPlayer mp) {
        player.reporter.changeState(1);
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }
}
