// Stand-in for the CC live SDK (not served): what the replay's ijk player reports.
package com.bokecc.sdk.mobile.live.replay;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerEventListener {
    void onBufferUpdate(int percent);

    void onCompletion();

    void onError(int error);

    void onInfo(int infoId, int extra);

    void onPrepared();

    void onSeekComplete(IMediaPlayer mp);

    void onVideoSizeChanged(int width, int height);
}
