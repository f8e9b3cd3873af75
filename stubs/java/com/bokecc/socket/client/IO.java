// Stand-in for the CC live SDK (not served): opens a socket to a room (see Socket).
package com.bokecc.socket.client;

public final class IO {
    public static class Options {
    }

    private IO() {
    }

    public static Socket socket(String uri, Options options) {
        return new Socket(uri);
    }
}
