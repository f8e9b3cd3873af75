// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.module;

public final class VideoModeType {
    public static final int RTC_MODE = 2;
    public static final int DESKTOP_MODE = 1;

    private VideoModeType() {
    }
}
