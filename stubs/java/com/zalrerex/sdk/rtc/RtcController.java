// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.rtc;

public final class RtcController {
    public interface RtcDesktopSwitchListener {
        void onDesktopSuccess();

        void startRtcDesktop();

        void stopRtcDesktop();

        void videoModeSwitchSuccess();
    }

    private RtcController() {
    }
}
