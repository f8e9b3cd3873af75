// Stand-in for the zalrerex live SDK (not served): the connection of the live room's socket.
package com.zalrerex.sdk.event;

public interface OnSocketConnectListener {
    void onConnect();

    void onDisconnect();
}
