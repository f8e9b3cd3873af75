// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.config;

public class VideoViewConfig {
    private int bgColor;

    public int getBgColor() {
        return bgColor;
    }
}
