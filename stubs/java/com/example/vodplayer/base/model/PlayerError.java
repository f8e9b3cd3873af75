// Stand-in for the absent classes of the vodplayer wrapper (com.example.vodplayer, partly in the
// tree): a player error as the controllers receive it, with the engine's own error object as extra.
package com.example.vodplayer.base.model;

public class PlayerError {
    private final int code;
    private final String msg;
    private final Object extra;

    public PlayerError(int code, String msg, Object extra) {
        this.code = code;
        this.msg = msg;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "PlayerError{" + code + ", " + msg + "}";
    }
}
