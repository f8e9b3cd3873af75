// Stand-in for the zalrerex live SDK (not served): the current video mode as a set of feature bits.
package com.zalrerex.sdk.config;

public final class VideoModeManager {
    private static int currentMode;

    private VideoModeManager() {
    }

    public static synchronized int getCurrentMode() {
        return currentMode;
    }

    public static synchronized void setCurrentMode(int mode) {
        currentMode = mode;
    }

    /** The current mode with the given feature bits added. */
    public static synchronized int orModeFeature(int feature) {
        return currentMode | feature;
    }
}
