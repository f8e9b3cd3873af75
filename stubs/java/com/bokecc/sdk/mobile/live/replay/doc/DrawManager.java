// Stand-in for the CC live SDK (not served): holds the replay's drawings (none here, see ReplayDrawFactory).
package com.bokecc.sdk.mobile.live.replay.doc;

public final class DrawManager {
    private static final DrawManager INSTANCE = new DrawManager();

    public static DrawManager get() {
        return INSTANCE;
    }

    public void release() {
    }
}
