/*
 * Playback event message built only from a type code: 1 is a player error, 2 a network error, 3
 * completion and 4 a buffer timeout. The message starts as null.
 */
package com.bokecc.sdk.mobile.live.message;

public class PlayMessage extends EventMessage {

    /**
     * 直播SDK的异常
     */
    public static final int PLAYER_ERROR = 1;

    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 2;

    /**
     * 播放完成
     */
    public static final int PLAYER_COMPLETE = 3;

    public static final int BUFFER_TIMEOUT = 4;

    public PlayMessage(int type) {
        super(type);
    }

}
