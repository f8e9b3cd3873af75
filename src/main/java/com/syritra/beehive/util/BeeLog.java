package com.syritra.beehive.util;

import android.util.Log;

/**
 * Beehive's own logcat output, off unless enabled.
 */
public class BeeLog {
    private static final BeeLog INSTANCE = new BeeLog();

    private String tag = "Beehive";
    private boolean enable;
    private boolean debugMode;

    private BeeLog() {
    }

    public static BeeLog getInstance() {
        return INSTANCE;
    }

    /**
     * An empty tag keeps the default one.
     */
    public BeeLog setTag(String tag) {
        if (tag != null && tag.length() > 0) {
            this.tag = tag;
        }
        return this;
    }

    public BeeLog setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public BeeLog setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    /**
     * Writes the parts, joined by spaces, at debug level when logging is on.
     */
    public static void log(Object... parts) {
        if (!INSTANCE.enable) return;
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(part);
        }
        Log.d(INSTANCE.tag, sb.toString());
    }

    /**
     * Warnings are written when logging is on or in debug mode.
     */
    public static void warn(String message) {
        if (INSTANCE.enable || INSTANCE.debugMode) {
            Log.w(INSTANCE.tag, message);
        }
    }
}
