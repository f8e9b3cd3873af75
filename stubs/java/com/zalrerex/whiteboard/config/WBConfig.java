// Stand-in for the zalrerex whiteboard library (not served): shared whiteboard settings.
package com.zalrerex.whiteboard.config;

import java.util.List;

public final class WBConfig {
    /** Page ids below this belong to documents; the whiteboard page and above are kept. */
    public static int WHITEBOARD_PID = 0;
    /** Counter that makes drawable ids unique within a session. */
    public static int DRAW_ID = 0;
    public static float fabricViewWidth;
    public static float fabricViewHeight;
    public static List<List<String>> hostGroup;

    private WBConfig() {
    }
}
