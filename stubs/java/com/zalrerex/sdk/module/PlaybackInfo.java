// Stand-in for the zalrerex live SDK (not served): the playback being watched.
package com.zalrerex.sdk.module;

public final class PlaybackInfo {
    private static final PlaybackInfo INSTANCE = new PlaybackInfo();
    private long durationLong;

    public static PlaybackInfo getInstance() {
        return INSTANCE;
    }

    /** Whole seconds. */
    public long getDurationLong() {
        return durationLong;
    }

    public void setDurationLong(long durationLong) {
        this.durationLong = durationLong;
    }
}
