// Stand-in for the zalrerex whiteboard library (not served): makes the id prefix of drawn shapes.
package com.zalrerex.whiteboard.util;

import com.zalrerex.sdk.rtc.DrawableIDGenerator;
import com.zalrerex.whiteboard.config.WBConfig;

public final class DrawableIDGenerateTool {
    public interface IIDGenerator {
        String generateId(Object... args);
    }

    private static IIDGenerator generator;

    private DrawableIDGenerateTool() {
    }

    public static synchronized String generateId() {
        if (generator == null) {
            generator = new DrawableIDGenerator();
        }
        return generator.generateId();
    }

    /** Drops the generator and restarts the id counter for the next session. */
    public static synchronized void release() {
        generator = null;
        WBConfig.DRAW_ID = 0;
    }
}
