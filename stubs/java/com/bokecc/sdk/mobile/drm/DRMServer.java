// Stand-in for the CC SDK DRM (not served): the local proxy that decrypts replay streams. The
// vendor's encrypted streams are not served here, so the proxy only holds its local port.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.ServerSocket;

public class DRMServer {
    private ServerSocket serverSocket;

    public void start() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0);
        }
    }

    public int getPort() {
        return serverSocket == null ? 0 : serverSocket.getLocalPort();
    }

    /** Drops the stream being served; the next request starts a new one. */
    public void reset() {
    }

    public void disconnectCurrentStream() {
    }

    public void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }
}
