/*
 * Network event message; type 1 signals that a connection is up, using only the inherited type and
 * message fields.
 */
package com.bokecc.sdk.mobile.live.message;

public class NetMsg extends EventMessage {

    /**
     * 网络已连接
     */
    public static final int NET_CONNECTED = 1;

    public NetMsg() {
        super();
    }

    public NetMsg(int type) {
        super(type);
    }

    public NetMsg(int type, String msg) {
        super(type, msg);
    }

}
