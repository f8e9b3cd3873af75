/*
 * Player event message; type 1 reports a player exception and type 2 the start of preparation,
 * with an optional message.
 */
package com.bokecc.sdk.mobile.live.message;

public class PlayerMsg extends EventMessage {

    /**
     * 直播SDK的异常
     */
    public static final int PLAYER_ERROR = 1;
    
    public static final int START_PREPARE = 2;

    public PlayerMsg() {
        super();
    }

    public PlayerMsg(int type) {
        super(type);
    }

    public PlayerMsg(int type, String msg) {
        super(type, msg);
    }

}
