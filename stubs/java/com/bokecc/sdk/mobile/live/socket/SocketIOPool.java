// Stand-in for the CC live SDK (not served): the SDK's one socket to its room.
package com.bokecc.sdk.mobile.live.socket;

import com.bokecc.socket.client.IO;
import com.bokecc.socket.client.Socket;

public final class SocketIOPool {
    private static Socket socket;

    private SocketIOPool() {
    }

    /** Opens a socket to the url, leaving the previous one. */
    public static synchronized Socket getSocketIO(String url, IO.Options options) {
        disConnectSocket();
        socket = IO.socket(url, options);
        return socket;
    }

    public static synchronized void disConnectSocket() {
        if (socket != null) {
            socket.disconnect();
            socket.off();
            socket = null;
        }
    }
}
