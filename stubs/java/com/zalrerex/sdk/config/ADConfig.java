// Stand-in for the zalrerex live SDK (not served): what an ad before a playback lasts.
package com.zalrerex.sdk.config;

public class ADConfig {
    private int duration;
    private boolean skipAD;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSkipAD(boolean skipAD) {
        this.skipAD = skipAD;
    }
}
