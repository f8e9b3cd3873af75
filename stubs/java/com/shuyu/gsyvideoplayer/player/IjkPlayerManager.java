// Stand-in for GSYVideoPlayer (not served): the ijkplayer manager's log level, handed on to the
// ijkplayer stand-in.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerManager {
    public static void setLogLevel(int logLevel) {
        IjkMediaPlayer.native_setLogLevel(logLevel);
    }
}
